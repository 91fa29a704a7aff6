/*
 * Shows the login user's name and username, read once in onCreate from LoginUserInfo, with a back
 * button that closes the screen.
 */
package com.selnotro.atwork.modules.aboutme.activity

import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.support.AtworkBaseActivity

/** The login user's account: name and username. */
class MyAccountActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_account)
        findViewById<android.view.View>(R.id.iv_my_account_back).setOnClickListener { finish() }
        // When no basic info comes back, the safe calls give null and both text views stay empty.
        val basic = LoginUserInfo.getInstance().getLoginUserBasic(this)
        findViewById<TextView>(R.id.tv_my_account_name).text = basic?.mName
        findViewById<TextView>(R.id.tv_my_account_username).text = basic?.mUsername
    }
}
