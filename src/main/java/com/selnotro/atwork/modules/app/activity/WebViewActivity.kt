package com.selnotro.atwork.modules.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import org.apache.cordova.ConfigXmlParser
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaWebView
import org.apache.cordova.CordovaWebViewImpl

/**
 * The light-app host: opens the url of a WebViewControlAction in a Cordova web view whose plugins
 * are the features of res/xml/config.xml. A light app reaches them through cordova.exec.
 */
class WebViewActivity : AppCompatActivity() {

    companion object {
        const val DATA_WEBVIEW_CONTROL_ACTION = "DATA_WEBVIEW_CONTROL_ACTION"

        @JvmStatic
        fun getIntent(context: Context?, webViewControlAction: WebViewControlAction): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(DATA_WEBVIEW_CONTROL_ACTION, webViewControlAction)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val action = intent.getParcelableExtra<WebViewControlAction>(DATA_WEBVIEW_CONTROL_ACTION)
        // Without an action (or its url) there is nothing to show.
        if (null == action || action.mUrl.isNullOrEmpty()) {
            finish()
            return
        }
        title = action.mTitle ?: ""
        if (null == savedInstanceState) {
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, WebViewFragment.newInstance(action.mUrl!!))
                    .commitNow()
        }
    }

    private fun webViewFragment(): WebViewFragment? = supportFragmentManager.findFragmentById(android.R.id.content) as? WebViewFragment

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webViewFragment()?.cordovaInterface?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        webViewFragment()?.cordovaInterface?.onRequestPermissionResult(requestCode, arrayOf(*permissions), grantResults)
    }

    override fun onBackPressed() {
        val webView = webViewFragment()?.cordovaWebView
        // Back goes back in the light app's history first.
        if (webView != null && webView.canGoBack()) {
            webView.backHistory()
            return
        }
        super.onBackPressed()
    }

    /**
     * Holds the Cordova web view; it is the fragment that plugins get from CordovaInterface.
     */
    class WebViewFragment : Fragment() {

        companion object {
            private const val KEY_URL = "url"

            fun newInstance(url: String) = WebViewFragment().apply {
                arguments = Bundle().apply { putString(KEY_URL, url) }
            }
        }

        var cordovaInterface: CordovaInterfaceImpl? = null
        var cordovaWebView: CordovaWebView? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val activity = requireActivity() as AppCompatActivity
            val parser = ConfigXmlParser()
            parser.parse(activity)
            val preferences = parser.preferences
            preferences.setPreferencesBundle(activity.intent.extras)

            val hostFragment = this
            val cordova = object : CordovaInterfaceImpl(activity) {
                override fun getFragment(): Fragment = hostFragment
            }
            val webView = CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, preferences))
            webView.init(cordova, parser.pluginEntries, preferences)
            cordova.onCordovaInit(webView.pluginManager)
            cordovaInterface = cordova
            cordovaWebView = webView

            webView.loadUrlIntoView(requireArguments().getString(KEY_URL), true)
            return webView.view
        }

        override fun onResume() {
            super.onResume()
            cordovaWebView?.handleResume(true)
        }

        override fun onPause() {
            super.onPause()
            cordovaWebView?.handlePause(true)
        }

        override fun onDestroy() {
            super.onDestroy()
            cordovaWebView?.handleDestroy()
        }
    }
}
