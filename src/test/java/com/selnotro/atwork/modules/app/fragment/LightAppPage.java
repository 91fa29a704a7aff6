package com.selnotro.atwork.modules.app.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What cordova.js in a light app's page does: it opens the bridge with a prompt ("gap_init"),
 * calls a plugin with a prompt ("gap:[secret, service, action, callbackId]", the arguments as the
 * message) and reads the answers the host queued ("gap_poll").
 */
public final class LightAppPage {
    private final WebViewFragment fragment;
    private final WebView webView;
    private final WebChromeClient chrome;
    private final String origin;
    private final int secret;
    private int callbacks;

    LightAppPage(WebViewFragment fragment, String origin) {
        this.fragment = fragment;
        webView = (WebView) fragment.getCordovaWebView().getView();
        chrome = shadowOf(webView).getWebChromeClient();
        this.origin = origin;
        secret = Integer.parseInt(prompt("", "gap_init:0"));
    }

    private String prompt(String message, String defaultValue) {
        final String[] answer = new String[1];
        chrome.onJsPrompt(webView, origin, message, defaultValue,
                new JsPromptResult(result -> answer[0] = ((JsPromptResult) result).getStringResult()));
        return answer[0];
    }

    /** Opens the light app at url as the program does: WebViewActivity.getIntent(context, action). */
    public static LightAppPage open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(WebViewActivity.getIntent(app, WebViewControlAction.newAction().setUrl(url).setTitle("app")));
        Intent started = shadowOf(app).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebViewFragment fragment = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return new LightAppPage(fragment, url);
    }

    /** The light-app host showing the page. */
    public androidx.fragment.app.FragmentActivity activity() {
        return fragment.requireActivity();
    }

    /** Calls service.action(args) and returns what the host answered at once (may be ""). */
    public String exec(String service, String action, String argsJson) {
        String callbackId = service + (++callbacks);
        return prompt(argsJson, "gap:" + new JSONArray().put(secret).put(service).put(action).put(callbackId));
    }

    /** The answers queued since, after the main looper ran what was posted. */
    public String poll() {
        ShadowLooper.idleMainLooper();
        return prompt("0", "gap_poll:" + secret);
    }

    /** "S" (success) or "F" (error) and the payload of the first answer of an encoded batch. */
    public static String[] first(String encoded) {
        int space = encoded.indexOf(' ');
        int length = Integer.parseInt(encoded.substring(0, space));
        String frame = encoded.substring(space + 1, space + 1 + length);
        String afterStatus = frame.substring(frame.indexOf(' ') + 1);
        return new String[] {frame.substring(0, 1), afterStatus.substring(afterStatus.indexOf(' ') + 1)};
    }
}
