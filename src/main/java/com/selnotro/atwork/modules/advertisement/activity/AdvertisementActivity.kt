package com.selnotro.atwork.modules.advertisement.activity

import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.BaseActivity

/**
 * The advertisement shown as the app starts; "skip" closes it. The biometric lock never shows over
 * it.
 */
class AdvertisementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setText(R.string.advertisement_skip)
            setOnClickListener { finish() }
        })
    }
}
