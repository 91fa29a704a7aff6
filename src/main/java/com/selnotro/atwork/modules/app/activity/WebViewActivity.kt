/*
 * Hosts a light app. onCreate checks the intent's WebViewControlAction, applies its title and
 * orientation, and adds a WebViewFragment for its url. Activity results, permission answers and
 * back presses are then passed to that fragment and its Cordova interface, which are found again
 * by their container id.
 */
package com.selnotro.atwork.modules.app.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.fragment.WebViewFragment

/**
 * The light-app host: opens the url of a WebViewControlAction in a WebViewFragment, whose Cordova
 * web view offers the plugins of res/xml/config.xml to the light app.
 */
class WebViewActivity : AppCompatActivity() {

    companion object {
        const val DATA_WEBVIEW_CONTROL_ACTION = "DATA_WEBVIEW_CONTROL_ACTION"

        @JvmStatic
        fun getIntent(context: Context?, webViewControlAction: WebViewControlAction): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(DATA_WEBVIEW_CONTROL_ACTION, webViewControlAction)
            // Starting an activity from a context that is not an Activity, such as the application
            // context, needs a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val action = intent.getParcelableExtra<WebViewControlAction>(DATA_WEBVIEW_CONTROL_ACTION)
        // Without an action (or its url) there is nothing to show.
        val url = action?.mUrl
        if (null == url || url.isEmpty()) {
            finish()
            return
        }
        title = action.mTitle ?: ""
        // A value of 1 locks the screen to portrait and 2 to landscape; any other value keeps the
        // default orientation.
        when (action.mOrientation) {
            1 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            2 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        // After a recreation the fragment manager restores the fragment itself, so it is added
        // only on a first start; commitNow attaches it before onCreate returns.
        if (null == savedInstanceState) {
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, WebViewFragment.newInstance(url))
                    .commitNow()
        }
    }

    private fun webViewFragment() = supportFragmentManager.findFragmentById(android.R.id.content) as? WebViewFragment

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are handed to the Cordova interface so the plugin waiting for them receives
        // them; without the fragment the call is skipped.
        webViewFragment()?.cordovaInterface?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // arrayOf(*permissions) copies the Array<out String> into the Array<String> that the
        // Cordova method takes.
        webViewFragment()?.cordovaInterface?.onRequestPermissionResult(requestCode, arrayOf(*permissions), grantResults)
    }

    override fun onBackPressed() {
        // The system back runs only when the fragment is missing or its web history has no page to
        // go back to.
        if (webViewFragment()?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }
}
