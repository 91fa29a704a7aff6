package com.selnotro.atwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService;
import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity;
import com.selnotro.atwork.modules.login.listener.LoginNetListener;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.services.InitializeService;
import com.selnotro.atwork.stubserver.StubServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The server stand-in the tests run against, and the ways they log in on it. */
public final class TestLogin {

    private TestLogin() {
    }

    private static StubServer sServer;

    /** starts the server stand-in and points the app at it */
    public static StubServer startServer() throws IOException {
        StubServer server = StubServer.start(0);
        System.setProperty(BeeWorks.API_URL_PROPERTY, server.apiUrl());
        sServer = server;
        return server;
    }

    /** the server stand-in the app is pointed at */
    public static StubServer server() {
        return sServer;
    }

    /** stops the server stand-in; the app's address goes back to the configured one */
    public static void stopServer(StubServer server) {
        server.stop();
        System.clearProperty(BeeWorks.API_URL_PROPERTY);
    }

    /** logs in through the login net service, as the login screen does: the login user is in memory and in shared preferences */
    public static Application login(String username, String password) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplicationLike.baseApplication = app;
        boolean[] done = new boolean[1];
        new LoginAsyncNetService(app).login(app, username, password, new LoginNetListener() {
            @Override public void loginSuccess(String data, boolean isRobot) { done[0] = true; }
            @Override public void loginDeviceNeedAuth(LoginDeviceNeedAuthResult result) { }
            @Override public void networkFail(int errorCode, String errorMsg) { done[0] = true; }
        });
        await(() -> done[0]);
        assertTrue(LoginUserInfo.getInstance().isLogin(app));
        return app;
    }

    /** as login, with the login user of before forgotten first */
    public static Application loginAfresh(String username, String password) throws InterruptedException {
        LoginUserInfo.getInstance().clear(RuntimeEnvironment.getApplication());
        return login(username, password);
    }

    /** the server's answer to a login at the login URL (its result holds the access token) */
    public static String loginAnswer(String username, String password) {
        return HttpURLConnectionComponent.getInstance().postHttp(UrlConstantManager.getInstance().getLoginUrl(),
                "{\"client_id\":\"" + username + "\",\"client_secret\":\"" + password + "\"}").result;
    }

    /** the access token of a login answer */
    public static String accessToken(String loginAnswer) throws JSONException {
        return new JSONObject(loginAnswer).getJSONObject("result").getString("access_token");
    }

    /** logs in at the login URL and keeps the token in shared preferences only (nothing of the login in memory); its access token */
    public static String saveLogin(String username, String password) throws JSONException {
        String answer = loginAnswer(username, password);
        NetGsonHelper.fromNetJson(answer, LoginTokenResponseJSON.class).saveToShared(RuntimeEnvironment.getApplication());
        return accessToken(answer);
    }

    /** types the account and password on a new login screen, taps login and waits until the screen opens the next one */
    public static ActivityController<AccountLoginActivity> onLoginScreen(String account, String password) throws InterruptedException {
        ActivityController<AccountLoginActivity> controller = Robolectric.buildActivity(AccountLoginActivity.class).setup();
        AccountLoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.etAccountInput)).setText(account);
        ((EditText) login.findViewById(R.id.etPwdInput)).setText(password);
        login.findViewById(R.id.tvBtnLogin).performClick();
        await(() -> null != shadowOf(login).peekNextStartedActivity());
        return controller;
    }

    /** logs in on the login screen (closed then) and opens the main screen it starts */
    public static MainActivity toMainScreen(String account, String password) throws InterruptedException {
        AccountLoginActivity login = onLoginScreen(account, password).get();
        android.content.Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** runs the main looper until the condition holds (the app's requests run on worker threads) */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        await(Duration.ZERO, condition);
    }

    /** as await, the main looper's clock moved on by the tick each round (for work posted a moment ahead) */
    public static void await(Duration tick, BooleanSupplier condition) throws InterruptedException {
        boolean met = waitFor(600, tick, condition);
        assertTrue("last toast: " + ShadowToast.getTextOfLatestToast(), met);
    }

    /** runs the main looper until the condition holds, for about 5 s at most; goes on either way */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(500, condition);
    }

    /** as waitFor, up to the given number of rounds of 10 ms */
    public static void waitFor(int rounds, BooleanSupplier condition) throws InterruptedException {
        waitFor(rounds, Duration.ZERO, condition);
    }

    /**
     * runs the main looper (its clock moved on by the tick; zero: only what is due) in rounds of 10 ms, up to
     * the given number or until the condition holds; whether it holds (the condition is asked once a round)
     */
    public static boolean waitFor(int rounds, Duration tick, BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < rounds && !met; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(tick);
            met = condition.getAsBoolean();
        }
        return met;
    }

    /** the intent the start started InitializeService with */
    public static Intent initializeServiceStart(Application app) {
        Intent started = shadowOf(app).getNextStartedService();
        while (null != started && !InitializeService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the start did not start InitializeService", started);
        return started;
    }

    /** the texts of one view id in the rows of a list laid out on a phone's screen (rows without it are passed over) */
    public static List<String> texts(ViewGroup list, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(viewId);
            if (text instanceof TextView) {
                texts.add(((TextView) text).getText().toString());
            }
        }
        return texts;
    }

    /** the texts shown in a view and the views in it, each followed by '|' */
    public static String shownTexts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && View.VISIBLE == view.getVisibility()) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** the contact picker the intent opens */
    public static android.app.Activity picker(Intent intent) {
        return Robolectric.buildActivity(com.selnotro.atwork.modules.group.activity.UserSelectActivity.class, intent).setup().get();
    }

    /** in the contact picker: the search typed (null: the list as it stands), then the row of the name tapped */
    public static void tick(android.app.Activity picker, String search, String name) throws InterruptedException {
        ViewGroup list = picker.findViewById(R.id.rv_contact_list);
        if (null != search) {
            ((EditText) picker.findViewById(R.id.et_search_head)).setText(search);
        }
        await(() -> texts(list, R.id.tv_title).contains(name));
        list.getChildAt(texts(list, R.id.tv_title).indexOf(name)).performClick();
    }

    /** fails unless the control shows on the laid-out screen with a size (one of 0x0 can be neither seen nor tapped) */
    public static void assertShownWithSize(View control) {
        assertTrue(control + " measures " + control.getWidth() + "x" + control.getHeight(),
                control.isShown() && 0 < control.getWidth() && 0 < control.getHeight());
    }

    /**
     * fails unless the control shows with a size and its word shows on it, in it or in the row it
     * stands in (a content description can't be seen)
     */
    public static void assertShowsWord(View control, String word) {
        assertShownWithSize(control);
        View row = control instanceof TextView || control instanceof ViewGroup ? control : (View) control.getParent();
        assertTrue(word + " not shown with " + control + ": " + shownTexts(row), showsWord(row, word));
    }

    private static boolean showsWord(View view, String word) {
        if (view instanceof TextView && view.isShown() && 0 < view.getWidth() && word.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsWord(((ViewGroup) view).getChildAt(i), word)) {
                return true;
            }
        }
        return false;
    }
}
