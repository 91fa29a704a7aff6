/*
 * Hosts RobotSwitchFragment as the screen's only fragment, and getIntent builds a plain explicit
 * Intent with no extras so the screen can be started from any Context.
 */
package com.selnotro.atwork.modules.robot.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.robot.fragment.RobotSwitchFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class RobotSwitchActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return RobotSwitchFragment()
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, RobotSwitchActivity::class.java)
        }
    }


}
