package com.selnotro.atwork.modules.aboutatwork.activity

import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.support.BaseActivity

/**
 * The notice that a newer version of the app is out, naming the version running. The biometric
 * lock never shows over it.
 */
class AppUpgradeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = getString(R.string.upgrade_app_version, AppUtil.getVersionName(this@AppUpgradeActivity))
        })
    }
}
