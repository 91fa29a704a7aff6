package com.selnotro.atwork.modules.location.manager.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.location.manager.fragment.LocationFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * The location calibration: the map whose location service the app uses (Amap, or Baidu when the
 * BeeWorks configuration offers it), tried here for the device's position and saved.
 */
class LocationActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context) = Intent(context, LocationActivity::class.java)
    }

    override fun createFragment(): Fragment = LocationFragment()
}
