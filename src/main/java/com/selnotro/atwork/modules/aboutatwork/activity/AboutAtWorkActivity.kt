/*
 * Shows the About screen: the title comes from the opening intent's "aboutName" extra or the
 * default about string, followed by the app name and the running version, with a back button that
 * closes the screen.
 */
package com.selnotro.atwork.modules.aboutatwork.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.support.AtworkBaseActivity

/** About the app: its name and version, under the title the opener gives ("aboutName"). */
class AboutAtWorkActivity : AtworkBaseActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, AboutAtWorkActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_atwork)
        // When the extra is absent, getStringExtra gives null and the default about title is used.
        findViewById<TextView>(R.id.tv_about_title).text = intent.getStringExtra("aboutName") ?: getString(R.string.about)
        findViewById<TextView>(R.id.tv_about_app_name).text = getString(R.string.app_name)
        // The version name from AppUtil fills the placeholder of the about_app_version string.
        findViewById<TextView>(R.id.tv_about_version).text = getString(R.string.about_app_version, AppUtil.getVersionName(this))
        findViewById<android.view.View>(R.id.iv_about_back).setOnClickListener { finish() }
    }
}
