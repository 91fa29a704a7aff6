package com.selnotro.atwork.modules.biometricAuthentication;

import static com.selnotro.atwork.TestLogin.await;
import static com.selnotro.atwork.modules.biometricAuthentication.BiometricSettingsTest.draw;
import static com.selnotro.atwork.modules.biometricAuthentication.BiometricSettingsTest.loginToMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFingerPrintLockActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity;
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.selnotro.atwork.modules.chat.ChatDetailTest;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.dropbox.activity.DropboxActivity;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer;
import com.selnotro.atwork.modules.route.model.RouteParams;
import com.selnotro.atwork.stubserver.BiometricEndpoints;
import com.prirator.ui.transfer.DocTransferDoneFragment;
import com.velbevan.workplus.module.docs_center.DocsCenterJobTest;
import com.velbevan.workplus.module.docs_center.activity.DocTransferActivity;
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The biometric lock as the program reaches it: the app comes back to the front, the dropbox route
 * goes through the biometric router, and the lock (gesture code or fingerprint, with the password
 * login after three misses) stands before the dropbox until it is passed; the protect duration
 * keeps an unlock valid for its minutes; after the logouts each user's chats (counted once), bings and transfers stay apart and come back at the user's next login.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricLockTest extends StubServerTest {

    private static final String DROPBOX_TAG = BiometricAuthenticationProtectItemType.DROPBOX.transferToActivityTag();

    private Application app;
    private boolean openDropbox;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        openDropbox = AtworkConfig.OPEN_DROPBOX;
        AtworkConfig.OPEN_DROPBOX = true;
        BiometricAuthenticationRouter.INSTANCE.clear(-1L);
    }

    @After
    public void tearDown() {
        BiometricAuthenticationRouter.INSTANCE.clear(-1L);
        AtworkConfig.OPEN_DROPBOX = openDropbox;
    }

    private static Intent routeDropbox(Activity from) {
        shadowOf(from).clearNextStartedActivities();
        assertTrue(RouteActionConsumer.route(from, RouteParams.newRouteParams().uri(Uri.parse("workplus://dropbox")).build()));
        return shadowOf(from).getNextStartedActivity();
    }

    private static void assertDropbox(Intent intent) {
        assertEquals(DropboxActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringArrayListExtra("activity_tags").contains(DROPBOX_TAG));
    }

    /** the app goes to the background and comes back to the main screen */
    private static void backToFront(ActivityController<MainActivity> main) {
        main.pause().stop();
        main.restart().resume(); // restarting starts it again
    }

    private void protectFromTheStart() {
        PersonalShareInfo.getInstance().setBiometricAuthenticationProtectSetting(app, BiometricAuthenticationProtectSettingType.START_CLIENT.intValue());
    }

    @Test
    public void gestureLockStandsBeforeTheDropboxUntilTheCodeIsDrawnAndHoldsForItsDuration() throws Exception {
        ActivityController<MainActivity> main = loginToMain();
        // nothing protected yet: the route opens the dropbox
        assertDropbox(routeDropbox(main.get()));

        ActivityController<GestureCodeInputActivity> inputScreen = Robolectric.buildActivity(GestureCodeInputActivity.class, GestureCodeInputActivity.getIntent(app, 0)).setup();
        GestureCodeInputActivity input = inputScreen.get();
        draw(input, "14789");
        draw(input, "14789");
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        inputScreen.pause().stop().destroy();
        PersonalShareInfo.getInstance().setLockCodeSetting(app, true);
        protectFromTheStart();

        backToFront(main);
        Intent lock = routeDropbox(main.get());
        assertEquals(GestureCodeLockActivity.class.getName(), lock.getComponent().getClassName());
        ActivityController<GestureCodeLockActivity> lockController = Robolectric.buildActivity(GestureCodeLockActivity.class, lock).setup();
        GestureCodeLockActivity lockScreen = lockController.get();
        draw(lockScreen, "1236");
        assertEquals(app.getString(R.string.gesture_code_wrong, 2), ((TextView) lockScreen.findViewById(R.id.tvGestureTip)).getText().toString());
        assertFalse(lockScreen.isFinishing());
        draw(lockScreen, "14789");
        assertTrue(lockScreen.isFinishing());
        assertDropbox(shadowOf(lockScreen).getNextStartedActivity());
        lockController.pause().stop().destroy();

        // unlocked: the dropbox opens at once; five minutes of protect duration keep it so after a
        // return to the front, "instantly" does not
        assertDropbox(routeDropbox(main.get()));
        PersonalShareInfo.getInstance().setBiometricAuthenticationDuration(app, 5 * 60 * 1000L);
        backToFront(main);
        assertDropbox(routeDropbox(main.get()));
        PersonalShareInfo.getInstance().setBiometricAuthenticationDuration(app, 0L);
        backToFront(main);
        assertEquals(GestureCodeLockActivity.class.getName(), routeDropbox(main.get()).getComponent().getClassName());
    }

    @Test
    public void threeMissedFingersLeadToThePasswordLoginWhichOpensTheDropbox() throws Exception {
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        ActivityController<MainActivity> main = loginToMain();
        PersonalShareInfo.getInstance().setFingerPrintSetting(app, true);
        protectFromTheStart();

        backToFront(main);
        Intent lock = routeDropbox(main.get());
        assertEquals(BiometricAuthenticationFingerPrintLockActivity.class.getName(), lock.getComponent().getClassName());
        BiometricAuthenticationFingerPrintLockActivity lockScreen = Robolectric.buildActivity(BiometricAuthenticationFingerPrintLockActivity.class, lock).setup().get();
        fingerprints.authenticationFails();
        assertEquals(app.getString(R.string.fingerprint_not_match, 2), ShadowToast.getTextOfLatestToast());
        fingerprints.authenticationFails();
        fingerprints.authenticationFails();
        Intent fallback = shadowOf(lockScreen).getNextStartedActivity();
        assertEquals(BiometricAuthenticationFallbackLoginActivity.class.getName(), fallback.getComponent().getClassName());

        BiometricAuthenticationFallbackLoginActivity login = Robolectric.buildActivity(BiometricAuthenticationFallbackLoginActivity.class, fallback).setup().get();
        EditText password = login.findViewById(R.id.etLoginInput);
        assertFalse(login.findViewById(R.id.tvBtnLogin).isEnabled());
        password.setText("demo4321");
        login.findViewById(R.id.tvBtnLogin).performClick();
        await(() -> app.getString(R.string.account_password_invalid).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        password.setText("demo1234");
        login.findViewById(R.id.tvBtnLogin).performClick();
        await(login::isFinishing);
        assertTrue(lockScreen.isFinishing());
        assertDropbox(shadowOf(login).getNextStartedActivity());
    }

    /** a message of that user's phone (the server stand-in takes it from the user's login) */
    private void send(String token, String id, String to, String text) {
        assertTrue(HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "messages?access_token=" + token, "{\"delivery_id\":\"" + id
                + "\",\"to\":\"" + to + "\",\"to_type\":\"USER\",\"body_type\":\"TEXT\",\"body\":{\"content\":\"" + text + "\"}}").isNetSuccess());
    }

    /** the texts of the rows of the chat the main screen's row opens */
    private static String openedFrom(MainActivity main, String name) {
        ListView sessions = main.findViewById(R.id.lvMainSessions);
        int row = TestLogin.texts(sessions, R.id.tvSessionName).indexOf(name);
        sessions.performItemClick(sessions.getChildAt(row), row, row);
        ActivityController<ChatDetailActivity> chat = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
        StringBuilder texts = new StringBuilder();
        for (View message : ChatDetailTest.rows(chat.get())) {
            texts.append(TestLogin.shownTexts(message));
        }
        chat.pause().stop().destroy();
        return texts.toString();
    }

    /** logs in on the login screen given and opens the main screen it starts */
    private static MainActivity logIn(Intent loginScreen, String account, String password) throws InterruptedException {
        assertEquals(LoginWithAccountActivity.class.getName(), loginScreen.getComponent().getClassName());
        LoginWithAccountActivity login = Robolectric.buildActivity(LoginWithAccountActivity.class, loginScreen).setup().get();
        ((EditText) login.findViewById(R.id.etAccountInput)).setText(account);
        ((EditText) login.findViewById(R.id.etPwdInput)).setText(password);
        login.findViewById(R.id.tvBtnLogin).performClick();
        await(() -> null != shadowOf(login).peekNextStartedActivity());
        // a running im service receives the user's messages before the main screen opens
        TestLogin.waitFor(300, Duration.ofMillis(100), () -> 0 < PersonalShareInfo.getInstance().getLatestMessageTime(login));
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** the unread count of the main screen's chat of that name */
    private static String unread(ListView sessions, String name) {
        return TestLogin.texts(sessions, R.id.tvSessionUnread).get(TestLogin.texts(sessions, R.id.tvSessionName).indexOf(name));
    }

    /** whether the bing list lists the bing within a second or so (the list closed then) */
    private boolean bingListed(String text) throws InterruptedException {
        ActivityController<BingListActivity> list = Robolectric.buildActivity(BingListActivity.class, BingListActivity.getIntent(app, false)).setup();
        RecyclerView bings = list.get().findViewById(R.id.rv_bing_list);
        boolean listed = TestLogin.waitFor(100, Duration.ZERO, () -> TestLogin.texts(bings, R.id.tv_content).contains(text));
        list.pause().stop().destroy();
        return listed;
    }

    /** the docs center the route opens */
    private static FragmentActivity docsCenter(Activity from) {
        assertTrue(RouteActionConsumer.route(from, RouteParams.newRouteParams().uri(Uri.parse("workplus://docs-center")).build()));
        return Robolectric.buildActivity(DocsCenterActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** whether the transfer list (from the docs center's title bar) shows the doc done within a second or so */
    private static boolean transferListed(FragmentActivity center, String name) throws InterruptedException {
        center.findViewById(R.id.iv_doc_transfer_list).performClick();
        FragmentActivity transfers = DocsCenterJobTest.started(center, DocTransferActivity.class);
        ((ViewPager) transfers.findViewById(R.id.vp_doc_transfer)).setCurrentItem(2);
        return TestLogin.waitFor(100, Duration.ZERO, () -> DocsCenterJobTest.transfers(transfers, DocTransferDoneFragment.class).contains(name));
    }

    @Test
    public void eachUsersChatsStayApartAndComeBackAtTheirNextLogin() throws Exception {
        // while she is away bob sends alice a bing
        String bobToken = TestLogin.accessToken(TestLogin.loginAnswer("bob", "bob1234"));
        HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "bings?access_token=" + bobToken,
                "{\"type\":\"BING_TEXT\",\"members\":[{\"user_id\":\"u-demo-0002\",\"domain_id\":\"atwork\"}],\"body\":{\"content\":\"Call me back\"}}");
        // alice's main screen lists her chats with bob and demo
        ChatDetailTest.noImService();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(TestLogin.onLoginScreen("alice", "alice1234").get()).getNextStartedActivity()).setup();
        ChatDetailTest.runStartedImService(app);
        send(bobToken, "m-bob-lock", "u-demo-0002", "Hi");
        send(TestLogin.accessToken(TestLogin.loginAnswer("demo", "demo1234")), "m-demo-lock", "u-demo-0002", "Lunch at noon?");
        ListView sessions = main.get().findViewById(R.id.lvMainSessions);
        await(Duration.ofMillis(100), () -> TestLogin.texts(sessions, R.id.tvSessionName).containsAll(Arrays.asList("Bob", "Demo User"))
                && PersonalShareInfo.getInstance().hasBingSync(app));
        // bob's chat counts his text and his bing unread, as at her next login
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", unread(sessions, "Bob"));
        // she uploads a doc in the docs center, which her transfer list shows
        java.io.File file = new java.io.File(app.getFilesDir(), "alice-plan.txt");
        java.nio.file.Files.write(file.toPath(), "plan".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        FragmentActivity center = docsCenter(main.get());
        TestLogin.waitFor(1500, Duration.ZERO, () -> {
            center.findViewById(R.id.fab_doc).performClick();
            return DocsCenterJobTest.popUpShown(center.getSupportFragmentManager().getFragments());
        });
        DocsCenterJobTest.pick(center, center.getString(R.string.docs_upload_file));
        FileData picked = FileData.fromPath(file.getPath(), file.length());
        picked.title = file.getName();
        shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("GET_FILE_LIST_FLAG", new ArrayList<>(Collections.singletonList(picked))));
        DocsCenterJobTest.confirm();
        TestLogin.waitFor(1500, Duration.ZERO, () -> TestLogin.texts(center.findViewById(R.id.rv_my_doc), R.id.tv_docs_name).contains("alice-plan.txt"));
        assertTrue(transferListed(center, "alice-plan.txt"));
        // she reads demo's
        assertTrue(openedFrom(main.get(), "Demo User").contains("Lunch at noon?"));

        // her gesture lock missed three times: the password login, whose logout she takes
        ActivityController<GestureCodeInputActivity> inputScreen = Robolectric.buildActivity(GestureCodeInputActivity.class, GestureCodeInputActivity.getIntent(app, 0)).setup();
        draw(inputScreen.get(), "14789");
        draw(inputScreen.get(), "14789");
        inputScreen.pause().stop().destroy();
        PersonalShareInfo.getInstance().setLockCodeSetting(app, true);
        protectFromTheStart();
        backToFront(main);
        GestureCodeLockActivity lock = Robolectric.buildActivity(GestureCodeLockActivity.class, routeDropbox(main.get())).setup().get();
        for (int i = 0; i < 3; i++) {
            draw(lock, "1236");
        }
        Intent fallback = shadowOf(lock).getNextStartedActivity();
        BiometricAuthenticationFallbackLoginActivity login = Robolectric.buildActivity(BiometricAuthenticationFallbackLoginActivity.class, fallback).setup().get();
        login.findViewById(R.id.tvLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        assertTrue(login.isFinishing());

        // bob writes to carol, who logs in on the login screen it opens (her domain wants a protection set); the im
        // service runs on and receives it: none of alice's chats, bob's counted once, his chat holds only that
        BiometricEndpoints.setBiometricAuthentication(server, "force");
        send(bobToken, "m-bob-carol", "u-lab-0001", "Hello Carol");
        MainActivity carolsMain = logIn(shadowOf(login).getNextStartedActivity(), "carol", "carol1234");
        ListView carolsSessions = carolsMain.findViewById(R.id.lvMainSessions);
        TestLogin.waitFor(1500, Duration.ofMillis(10), () -> !TestLogin.texts(carolsSessions, R.id.tvSessionName).isEmpty());
        assertEquals(Collections.singletonList("Bob"), TestLogin.texts(carolsSessions, R.id.tvSessionName));
        assertEquals("1", unread(carolsSessions, "Bob"));
        // her bing list and transfer list hold none of alice's
        assertFalse(bingListed("Call me back"));
        assertFalse(transferListed(docsCenter(carolsMain), "alice-plan.txt"));
        String carolsChat = openedFrom(carolsMain, "Bob");
        assertTrue(carolsChat, carolsChat.contains("Hello Carol") && !carolsChat.contains("Hi|"));

        // she logs out from the protection's forced set-up
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        BiometricAuthenticationSettingsActivity settings = Robolectric.buildActivity(BiometricAuthenticationSettingsActivity.class,
                shadowOf(carolsMain).getNextStartedActivity()).setup().get();
        settings.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        BiometricEndpoints.setBiometricAuthentication(server, "disabled");

        // alice logs in again: her chats with bob and demo are back, the latest first, each with its
        // last message and unread count (demo's was read), and each opens with her messages
        MainActivity alicesMain = logIn(shadowOf(settings).getNextStartedActivity(), "alice", "alice1234");
        ListView alicesSessions = alicesMain.findViewById(R.id.lvMainSessions);
        await(Duration.ofMillis(100), () -> TestLogin.texts(alicesSessions, R.id.tvSessionName).equals(Arrays.asList("Demo User", "Bob")));
        assertEquals(Arrays.asList("Lunch at noon?", "Hi"), TestLogin.texts(alicesSessions, R.id.tvSessionLastMessage));
        assertEquals(Arrays.asList("0", "2"), TestLogin.texts(alicesSessions, R.id.tvSessionUnread));
        String alicesChat = openedFrom(alicesMain, "Bob");
        assertTrue(alicesChat, alicesChat.contains("Hi|") && !alicesChat.contains("Hello Carol"));
        assertTrue(openedFrom(alicesMain, "Demo User").contains("Lunch at noon?"));
        // her bing and her upload are listed again
        assertTrue(bingListed("Call me back"));
        assertTrue(transferListed(docsCenter(alicesMain), "alice-plan.txt"));
    }
}
