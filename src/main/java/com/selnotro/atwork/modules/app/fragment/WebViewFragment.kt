/*
 * Builds a Cordova web view in onCreateView from the plugins and preferences of config.xml plus
 * the hosting activity's intent extras, then loads the url argument into it. The fragment's
 * resume, pause and destroy are passed on to the web view. The host activity reaches the web view
 * and the Cordova interface through the read-only properties to forward results, permissions and
 * back presses.
 */
package com.selnotro.atwork.modules.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.apache.cordova.ConfigXmlParser
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.CordovaWebView
import org.apache.cordova.CordovaWebViewImpl

/**
 * Runs a light app in a Cordova web view whose plugins are the features of res/xml/config.xml.
 * It is the fragment the plugins get from CordovaInterface (to show their dialogs on).
 */
class WebViewFragment : Fragment() {

    companion object {
        private const val KEY_URL = "url"

        @JvmStatic
        fun newInstance(url: String) = WebViewFragment().apply {
            arguments = Bundle().apply { putString(KEY_URL, url) }
        }
    }

    var cordovaInterface: CordovaInterfaceImpl? = null
        private set
    var cordovaWebView: CordovaWebView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = requireActivity() as AppCompatActivity
        val parser = ConfigXmlParser()
        parser.parse(activity)
        val preferences = parser.preferences
        // The activity's intent extras are added to the preferences that the engine is created
        // with.
        preferences.setPreferencesBundle(activity.intent.extras)

        val hostFragment = this
        val cordova = object : CordovaInterfaceImpl(activity) {
            override fun getFragment(): Fragment = hostFragment
        }
        val webView = CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, preferences))
        webView.init(cordova, parser.pluginEntries, preferences)
        // onCordovaInit needs the plugin manager, which the web view has only after init, so these
        // two calls must stay in this order.
        cordova.onCordovaInit(webView.pluginManager)
        cordovaInterface = cordova
        cordovaWebView = webView

        webView.loadUrlIntoView(requireArguments().getString(KEY_URL), true)
        return webView.view
    }

    /** Back goes back in the light app's history first; false when there is none. */
    fun onBackPressed(): Boolean {
        val webView = cordovaWebView ?: return false
        // backHistory runs only when canGoBack is true, so the first page reports false and lets
        // the activity handle back.
        return webView.canGoBack() && webView.backHistory()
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
