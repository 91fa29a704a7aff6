/*
 * Robolectric tests that drive the chat screens against a stub server started once for the class.
 * Helpers post messages to that server and start the im socket service so the app takes them into
 * its message store. Other helpers open the chat screen through the chat route from the main
 * screen and lay out its message list to read the rows. The tests then send text and voice, use
 * long-press menu items (pin, favorite, translate, to text), check red-envelope and doc rows, and
 * follow session unread counts. The server and the app's stores last across tests, so each test
 * talks with its own peer user or uses ids unique to the run. A message must be received before
 * the chat is opened, since rows are read from what the list laid out.
 */
package com.selnotro.atwork.modules.chat;

import static com.selnotro.atwork.TestLogin.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTextTranslate;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.chat.LeftFileChatDetailView;
import com.selnotro.atwork.modules.chat.component.chat.LeftImageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftTextChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightTextChatItemView;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer;
import com.selnotro.atwork.modules.route.model.RouteParams;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.stubserver.MessageEndpoints;
import com.selnotro.atwork.stubserver.StubServer;
import com.selnotro.atwork.stubserver.TranslateStandIn;
import com.selnotro.translate.Translator;
import com.velbevan.db.service.repository.MessageRepository;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat route opens the chat screen of a session: the messages alice sent (text, image, file)
 * are drawn by the rows of their kind, and a text typed and sent reaches the server and shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDetailTest {
    /**
     * One server for every test of the class; the class hooks set it, and sentTo, bobSends and
     * createDoc read it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test, so every test and helper sees the same server state,
        // including messages earlier tests left.
        server = TestLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestLogin.stopServer(server);
    }

    /**
     * A message of the user sent to the logged-in user: the server stand-in takes it, the app's im service
     * receives it into the chat (each test talks with another, as the app's store outlives a test).
     */
    public static ChatPostMessage fromUser(Application app, String userId, String id, String bodyType, String body) throws InterruptedException {
        // The logged-in user is the recipient, so the session the message lands in is keyed by
        // userId.
        return received(app, userId, LoginUserInfo.getInstance().getLoginUserId(app), id, bodyType, body);
    }

    /** A message between the two that the server stand-in took (from another phone), once the app's im service received it. */
    public static ChatPostMessage received(Application app, String from, String to, String id, String bodyType, String body) throws InterruptedException {
        // Built by concatenation: body is inserted as raw JSON object text, and the ids are
        // inserted unescaped, so none of them may hold a quote.
        String json = "{\"delivery_id\":\"" + id + "\",\"from\":\"" + from + "\",\"from_type\":\"USER\",\"to\":\"" + to
                + "\",\"to_type\":\"USER\",\"body_type\":\"" + bodyType + "\",\"body\":" + body + "}";
        // The server gets a parsed JsonObject, while the raw string is kept for the app's own
        // converter on the next step.
        MessageEndpoints.send(TestLogin.server(), new Gson().fromJson(json, JsonObject.class));
        // the id it is kept under (a bing's is its bing id)
        String keptId = MessageCovertUtil.covertJsonToMessage(json).deliveryId;
        // The session is the other party. When the logged-in id equals from (a message from the
        // user's own other phone), it is to; otherwise it is from. For received(app,
        // "u-demo-0001", "u-demo-0011", ...) with u-demo-0001 logged in, the session is
        // u-demo-0011.
        return awaitReceived(app, LoginUserInfo.getInstance().getLoginUserId(app).equals(from) ? to : from, keptId);
    }

    /** The message of the session, once the app's im service (started as DaemonService starts it) received it from the server. */
    public static ChatPostMessage awaitReceived(Application app, String session, String id) throws InterruptedException {
        // the phone had the bings that came while away already (no roaming sync redraws the bing screens that earlier tests left)
        com.selnotro.atwork.infrastructure.shared.PersonalShareInfo.getInstance().updateBingSyncFinish(app);
        // A new service instance is created and started with start id 1, so the pending message is
        // received on this call.
        Robolectric.buildService(ImSocketService.class).create().startCommand(0, 1);
        ChatPostMessage[] kept = new ChatPostMessage[1];
        // Polls every 100 ms until the repository returns the message with this id in the session.
        // Long.MAX_VALUE puts no time bound on the query, and the one-slot array carries the found
        // message out of the lambda.
        TestLogin.await(Duration.ofMillis(100), () -> null != (kept[0] = MessageRepository.getInstance().queryMessageBeforeTime(app, session, id, Long.MAX_VALUE)));
        return kept[0];
    }

    /** The chat route, taken from the main screen. */
    public static ChatDetailActivity openChat(Application app, String identifier) throws InterruptedException {
        // A set-up main screen gives the route an activity to start the chat from.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(RouteActionConsumer.route(main, RouteParams.newRouteParams().uri(Uri.parse("workplus://chat?from=" + identifier)).build()));
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes one recorded intent per call. Any intent for another
        // activity is passed over, and waiting goes on until the chat detail one appears.
        TestLogin.await(() -> null != (started[0] = shadowOf(main).getNextStartedActivity())
                && ChatDetailActivity.class.getName().equals(started[0].getComponent().getClassName()));
        // Robolectric only records the start, so the activity is built from that intent and made
        // visible for its views to be laid out.
        return Robolectric.buildActivity(ChatDetailActivity.class, started[0]).setup().visible().get();
    }

    /**
     * Returns the rows the list has as children after one forced layout, top to bottom, which is
     * message order for this chat.
     */
    public static List<View> rows(ChatDetailActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv_chat_detail_messages);
        // Without an explicit measure and layout the list has no children. The 8000 px height lets
        // every row of a short chat be bound, and rows that fall below it would not be returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    /**
     * Depth-first search that returns the first ImageView whose drawable is a BitmapDrawable.
     * ImageViews drawing anything else are passed over, and null means no such view in the tree.
     */
    static ImageView firstImage(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chatRouteShowsTheSessionsMessagesAndSendsText() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");
        // All four messages come from the same peer, so they share one session and appear in the
        // order sent.
        fromUser(app, "u-demo-0012", "m-route-text", "TEXT", "{\"content\":\"lunch at 12? see https://example.org/menu\"}");
        // a 2x2 PNG as the image's thumbnail
        fromUser(app, "u-demo-0012", "m-route-image", "IMAGE", "{\"media_id\":\"media-1\",\"width\":2,\"height\":2,\"size\":70,\"content\":\""
                + "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAFklEQVR4nGP8z8DAwMDAxMDAwMDAAAANHQEDasKb6QAAAABJRU5ErkJggg==\"}");
        fromUser(app, "u-demo-0012", "m-route-file", "FILE", "{\"name\":\"report.pdf\",\"size\":2048,\"media_id\":\"media-2\"}");
        // a bing shows as the bing row
        fromUser(app, "u-demo-0012", "m-route-bing", "BING_TEXT", "{\"content\":\"urgent\",\"bing_id\":\"b-1\",\"members\":[{\"user_id\":\"u-demo-0001\"}]}");

        ChatDetailActivity activity = openChat(app, "u-demo-0012");
        List<View> rows = rows(activity);
        // Exactly four rows holds only while no other test writes to the chat with u-demo-0012.
        assertEquals(4, rows.size());
        assertTrue(rows.get(0) instanceof LeftTextChatItemView);
        assertTrue(shownTexts(rows.get(0)), shownTexts(rows.get(0)).contains("lunch at 12? see https://example.org/menu"));
        assertTrue(rows.get(1) instanceof LeftImageChatItemView);
        // A width of 2 shows the decoded 2x2 thumbnail is drawn rather than a placeholder picture.
        assertEquals("the thumbnail is drawn", 2, bubblePicture(rows.get(1)).getWidth());
        assertTrue(rows.get(2) instanceof LeftFileChatDetailView);
        assertTrue(shownTexts(rows.get(2)), shownTexts(rows.get(2)).contains("report.pdf"));
        assertTrue(rows.get(3) instanceof com.selnotro.atwork.modules.chat.component.chat.LeftBingTextChatItemView);
        assertTrue(shownTexts(rows.get(3)), shownTexts(rows.get(3)).contains("urgent"));

        // an empty text is not sent; a typed one is
        EditText input = activity.findViewById(R.id.et_chat_input);
        View send = activity.findViewById(R.id.tv_chat_input_send);
        // Whitespace only: this click must send nothing, which the single-message check below
        // confirms.
        input.setText("   ");
        send.performClick();
        input.setText("yes, see you there");
        send.performClick();
        // sentTo waits for the first message to u-demo-0012, so the count of 1 proves the blank
        // input was dropped.
        List<JsonObject> sent = sentTo("u-demo-0012");
        assertEquals(1, sent.size());
        assertEquals("u-demo-0012", sent.get(0).get("to").getAsString());
        assertEquals("yes, see you there", sent.get(0).getAsJsonObject("body").get("content").getAsString());
        rows = rows(activity);
        // The four received rows plus the user's own text, drawn on the right.
        assertEquals(5, rows.size());
        assertTrue(rows.get(4) instanceof RightTextChatItemView);
        assertTrue(shownTexts(rows.get(4)).contains("yes, see you there"));
        // The input is emptied after a successful send.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aReceivedReplyToAnAnnotatedFileIsDrawnOnTheLeft() {
        // Builds a row straight from the view factory for the LEFT_REFERENCED_FILE_ANNO view type,
        // with a bare Activity and an empty Session and no message list.
        View row = com.selnotro.atwork.modules.chat.util.MessageChatViewFactory.getMsgChatView(Robolectric.setupActivity(android.app.Activity.class), null,
                new com.selnotro.atwork.infrastructure.model.Session(), com.selnotro.atwork.modules.chat.util.MessageChatViewBuild.LEFT_REFERENCED_FILE_ANNO);
        assertTrue(row instanceof com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView);
    }

    /** bob's phone sends a message to alice (the server stand-in takes it from bob's login) */
    static void bobSends(String bobToken, String id, String bodyType, String body) {
        // Posts as the token's owner with no from field, so the server fills in the sender. The
        // recipient is fixed to u-demo-0002, and id and body are inserted unescaped.
        assertTrue(com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "messages?access_token=" + bobToken,
                "{\"delivery_id\":\"" + id + "\",\"to\":\"u-demo-0002\",\"to_type\":\"USER\",\"body_type\":\"" + bodyType + "\",\"body\":" + body + "}").isNetSuccess());
    }

    /** bob's phone sends alice a bing */
    static void bobBings(String bobToken, String content) {
        // A BING_TEXT to u-demo-0002 through the bings endpoint; content is inserted unescaped, so
        // it must not hold a quote.
        assertTrue(com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "bings?access_token=" + bobToken,
                "{\"type\":\"BING_TEXT\",\"members\":[{\"user_id\":\"u-demo-0002\"}],\"body\":{\"content\":\"" + content + "\"}}").isNetSuccess());
    }

    /** Ends the im service an earlier test left running: the phone starts without one. */
    public static void noImService() {
        // Called before each fresh login so the service the program starts is the only one
        // running.
        Robolectric.buildService(ImSocketService.class).create().destroy();
    }

    /** Runs the im service the program started (Robolectric only records a start). */
    public static void runStartedImService(Application app) {
        // Started-service intents are taken in order, and those for other services are dropped
        // until the im service one is found.
        Intent started = shadowOf(app).getNextStartedService();
        while (null != started && !ImSocketService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // started is null when the queue ran out without an im service start.
        assertNotNull("nothing started the im service", started);
        // Built from the recorded intent so the service sees whatever the program put on it.
        Robolectric.buildService(ImSocketService.class, started).create().startCommand(0, 1);
    }

    /** The picture a row's bubble shows. */
    public static android.graphics.Bitmap bubblePicture(View row) {
        // Throws if the row has no fl_chat_content or nothing in it draws a bitmap, so a row still
        // showing a non-bitmap loading image fails here.
        return ((BitmapDrawable) firstImage(row.findViewById(R.id.fl_chat_content)).getDrawable()).getBitmap();
    }

    @Test
    public void bobsMessagesReachAliceWhoseReplyReachesBob() throws Exception {
        // Only the token is needed: the second account's phone is simulated by direct HTTP calls
        // with it.
        String bobToken = TestLogin.accessToken(TestLogin.loginAnswer("bob", "bob1234"));
        // The four-row and unread counts below rely on this chat holding only what this test
        // sends.
        com.selnotro.atwork.modules.wallet.WalletTestSupport.forgetChats("u-demo-0003");
        // nanoTime in base 36 makes delivery ids unique to the run (123456789 becomes "21i3v9"),
        // so repeated runs never reuse an id the server already holds.
        String run = Long.toString(System.nanoTime(), 36);
        bobSends(bobToken, "m-bob-1-" + run, "TEXT", "{\"content\":\"Are you in today?\"}");
        // a red 2x2 picture
        bobSends(bobToken, "m-bob-3-" + run, "IMAGE", "{\"media_id\":\"media-b\",\"width\":2,\"height\":2,\"size\":70,\"content\":\""
                + "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAFklEQVR4nGP8z8DAwMDAxMDAwMDAAAANHQEDasKb6QAAAABJRU5ErkJggg==\"}");
        // a bing, and a moment later his last text
        bobBings(bobToken, "Call me");
        // A short pause so the last text is later than the bing and becomes the session's last
        // message.
        Thread.sleep(5);
        bobSends(bobToken, "m-bob-2-" + run, "TEXT", "{\"content\":\"The review moved to 3pm\"}");

        // the start: alice logs in on the login screen; her main screen starts the im service
        noImService();
        // The login screen's next started intent is the main screen, built and set up as after a
        // real login.
        org.robolectric.android.controller.ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class,
                shadowOf(TestLogin.onLoginScreen("alice", "alice1234").get()).getNextStartedActivity()).setup();
        MainActivity main = mainScreen.get();
        Application app = main.getApplication();
        com.selnotro.atwork.infrastructure.model.Session before = ChatSessionDataWrap.getInstance().getSession("u-demo-0003", null);
        // Unread is read before the service runs so the check below counts only this test's
        // messages; with no session yet it starts at 0.
        int unread = null == before ? 0 : before.unread;
        runStartedImService(app);
        // the pull takes his messages in before the bing sync (its answers come through the main looper) takes the bing
        for (int i = 0; i < 500 && null == MessageRepository.getInstance().queryMessageBeforeTime(app, "u-demo-0003", "m-bob-2-" + run, Long.MAX_VALUE); i++) {
            Thread.sleep(10);
        }
        android.widget.ListView sessions = main.findViewById(R.id.lvMainSessions);
        // once the bing is in too: the chat with bob, named as he is on the server, with his four unread (the bing among them) and his last text
        int[] row = new int[1];
        // Waits until a session named Bob exists, shows unread + 4 (two texts, the picture and the
        // bing; from 0 that is "4"), and the bing sync is marked done.
        TestLogin.await(Duration.ofMillis(100), () -> 0 <= (row[0] = TestLogin.texts(sessions, R.id.tvSessionName).indexOf("Bob"))
                && String.valueOf(unread + 4).equals(((TextView) sessions.getChildAt(row[0]).findViewById(R.id.tvSessionUnread)).getText().toString())
                && com.selnotro.atwork.infrastructure.shared.PersonalShareInfo.getInstance().hasBingSync(app));
        // Runs pending main-looper work so the list is final; the row is looked up again because
        // the order may have changed.
        shadowOf(Looper.getMainLooper()).idle();
        row[0] = TestLogin.texts(sessions, R.id.tvSessionName).indexOf("Bob");
        assertEquals("The review moved to 3pm", TestLogin.texts(sessions, R.id.tvSessionLastMessage).get(row[0]));

        // Clicking the session records the chat start; the main screen is paused and stopped as
        // when it is left.
        sessions.performItemClick(sessions.getChildAt(row[0]), row[0], row[0]);
        mainScreen.pause().stop();
        org.robolectric.android.controller.ActivityController<ChatDetailActivity> chatScreen = Robolectric.buildActivity(ChatDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible();
        ChatDetailActivity chat = chatScreen.get();
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.title_bar_chat_detail_name)).getText().toString());
        List<View> rows = rows(chat);
        // Two texts, the picture and the bing; the texts are found by content because their
        // positions are not checked.
        assertEquals(4, rows.size());
        assertTrue(rowWith(rows, "Are you in today?") instanceof LeftTextChatItemView);
        assertTrue(rowWith(rows, "The review moved to 3pm") instanceof LeftTextChatItemView);
        // The picture was the second message sent, so it is the second row.
        assertTrue(rows.get(1) instanceof LeftImageChatItemView);
        // the picture itself, not the loading image
        assertEquals(2, bubblePicture(rows.get(1)).getWidth());
        assertEquals(android.graphics.Color.RED, bubblePicture(rows.get(1)).getPixel(0, 0));

        // one more while the chat is open shows there
        bobSends(bobToken, "m-bob-4-" + run, "TEXT", "{\"content\":\"Still there?\"}");
        // Polls the whole list's texts every 100 ms until the new message has been received and
        // drawn.
        TestLogin.await(Duration.ofMillis(100), () -> shownTexts(chat.findViewById(R.id.rv_chat_detail_messages)).contains("Still there?"));
        assertTrue(rowWith(rows(chat), "Still there?") instanceof LeftTextChatItemView);

        // alice's reply: bob's phone gets it from the server the same way
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("Yes, see you at 3");
        chat.findViewById(R.id.tv_chat_input_send).performClick();
        String[] bobs = new String[1];
        // Polls the server's message list of u-demo-0003 with the other account's token until the
        // reply shows up in the raw JSON answer.
        TestLogin.await(() -> (bobs[0] = com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl()
                + "users/u-demo-0003/messages?begin=0&access_token=" + bobToken).result).contains("Yes, see you at 3"));
        // The reply's sender on the server is the logged-in user, u-demo-0002.
        assertTrue(bobs[0], bobs[0].contains("\"from\":\"u-demo-0002\""));

        // the chat's info names bob too
        chat.findViewById(R.id.title_bar_chat_detail_info).performClick();
        android.app.Activity info = Robolectric.buildActivity(com.selnotro.atwork.modules.chat.activity.ChatInfoActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals("Bob", ((TextView) info.findViewById(R.id.tv_chat_info_name)).getText().toString());

        // back on the main screen: what was read in the chat is not counted
        chat.findViewById(R.id.title_bar_chat_detail_back).performClick();
        // Back only finishes the activity; the lifecycle steps below are driven by hand because
        // Robolectric runs none of them itself.
        assertTrue(chat.isFinishing());
        chatScreen.pause().stop().destroy();
        // Restarting and resuming the main screen makes the session list show the current counts;
        // a read chat hides its unread view rather than showing 0.
        mainScreen.restart().resume();
        int bob = TestLogin.texts(sessions, R.id.tvSessionName).indexOf("Bob");
        assertEquals(View.GONE, sessions.getChildAt(bob).findViewById(R.id.tvSessionUnread).getVisibility());

        // away again, bob sends a text and a bing: her next login counts both; once she has opened the chat, the one after counts 0
        bobSends(bobToken, "m-bob-5-" + run, "TEXT", "{\"content\":\"Lunch?\"}");
        bobBings(bobToken, "Call me now");
        // Two logins in turn. The first expects "2" (the text and the bing), and opening and
        // closing the chat marks them read, so the second expects "0". Each pass ends the old
        // service, logs in, runs the started service and opens the chat.
        for (String count : new String[]{"2", "0"}) {
            noImService();
            MainActivity later = TestLogin.toMainScreen("alice", "alice1234");
            runStartedImService(app);
            android.widget.ListView list = later.findViewById(R.id.lvMainSessions);
            // Polls every 100 ms until Bob's row shows the expected count.
            TestLogin.await(Duration.ofMillis(100), () -> count.equals(TestLogin.texts(list, R.id.tvSessionUnread).get(TestLogin.texts(list, R.id.tvSessionName).indexOf("Bob"))));
            int at = TestLogin.texts(list, R.id.tvSessionName).indexOf("Bob");
            list.performItemClick(list.getChildAt(at), at, at);
            Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(later).getNextStartedActivity()).setup().pause().stop().destroy();
        }
    }

    /** The messages the server took for the user, waiting a while for the first. */
    static List<JsonObject> sentTo(String userId) throws InterruptedException {
        // Earlier polls find nothing and add nothing, so the list holds exactly the matches of the
        // first scan that found any; messages taken later are not counted.
        List<JsonObject> sent = new ArrayList<>();
        TestLogin.waitFor(() -> {
            for (JsonObject message : MessageEndpoints.sentMessages(server)) {
                if (userId.equals(message.get("to").getAsString())) {
                    sent.add(message);
                }
            }
            return !sent.isEmpty();
        });
        // Lets the send's main-thread updates run so callers laying out rows next see the sent
        // message.
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    /** The row showing text (other tests of the run may have left rows of their own in this chat). */
    public static View rowWith(List<View> rows, String text) {
        // The first matching row wins, so a text repeated in several rows returns the top one.
        for (View row : rows) {
            if (shownTexts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError(text + " is in no row");
    }

    /**
     * The bubble is the first child of the row's fl_chat_content; the failure message names the
     * row's class and texts.
     */
    static View bubble(View row) {
        ViewGroup content = row.findViewById(R.id.fl_chat_content);
        assertNotNull("no bubble in the row " + row.getClass().getSimpleName() + " " + shownTexts(row), content);
        return content.getChildAt(0);
    }

    /** Long-presses the message's bubble and picks the menu item of that text. */
    public static void pickFromMenu(View row, String item) {
        // The long press must be handled, and it must open an AppCompat AlertDialog, which becomes
        // the latest dialog.
        assertTrue(bubble(row).performLongClick());
        android.widget.ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Items are compared by their exact string value, and the click uses the list's child at
        // the same index, which holds while every item is laid out.
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(item + " is not in the menu");
    }

    @Test
    public void aMessagePinnedFromTheChatShowsOnThePinScreen() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");
        // a message kept on this phone only
        ChatSessionDataWrap.getInstance().asyncReceiveMessage((ChatPostMessage) MessageCovertUtil.covertJsonToMessage("{\"delivery_id\":\"m-local\",\"delivery_time\":"
                + (System.currentTimeMillis() - 1000) + ",\"from\":\"u-demo-0003\",\"from_type\":\"USER\",\"to\":\"u-demo-0001\",\"to_type\":\"USER\","
                + "\"body_type\":\"TEXT\",\"body\":{\"content\":\"only on this phone\"}}"), false);
        // The local message never passed through the server. Its delivery time is a second back,
        // so it sorts before the text sent next.
        ChatDetailActivity activity = openChat(app, "u-demo-0003");
        EditText input = activity.findViewById(R.id.et_chat_input);
        input.setText("the plan is in the wiki");
        activity.findViewById(R.id.tv_chat_input_send).performClick();
        // Waits until the server has taken the typed text, so it can be pinned.
        TestLogin.await(() -> MessageEndpoints.sentMessages(server).toString().contains("the plan is in the wiki"));
        List<View> rows = rows(activity);

        // a message the server never took is refused; the one sent is pinned
        pickFromMenu(rowWith(rows, "only on this phone"), "Pin");
        pickFromMenu(rowWith(rows, "the plan is in the wiki"), "Pin");
        // A condition that is never true makes this a plain wait of the given bound for the pin
        // requests to finish.
        TestLogin.waitFor(300, () -> false);

        activity.findViewById(R.id.title_bar_chat_detail_pins).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.selnotro.atwork.modules.chat.activity.PinMessagesActivity.class.getName(), started.getComponent().getClassName());
        android.app.Activity pins = Robolectric.buildActivity(com.selnotro.atwork.modules.chat.activity.PinMessagesActivity.class, started).setup().visible().get();
        RecyclerView list = pins.findViewById(R.id.rv_pin_message_list);
        // The pin list loads asynchronously, so this waits until its adapter exists and holds an
        // entry.
        TestLogin.waitFor(300, () -> null != list.getAdapter() && 0 != list.getAdapter().getItemCount());
        // One entry: only the message the server took was pinned.
        assertEquals(1, list.getAdapter().getItemCount());
        // Laid out by hand so its first child exists to be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertTrue(shownTexts(list.getChildAt(0)), shownTexts(list.getChildAt(0)).contains("the plan is in the wiki"));
        // With a pin shown, the empty-list text is hidden.
        assertEquals(View.GONE, pins.findViewById(R.id.tv_no_pin_messages).getVisibility());
    }

    @Test
    public void messagesFavoritedFromTheChatAreKeptOnTheServerAndOnThePhone() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");
        String userId = LoginUserInfo.getInstance().getLoginUserId(app);
        fromUser(app, "u-demo-0007", "m-fav-1", "TEXT", "{\"content\":\"the budget is approved\"}");
        fromUser(app, "u-demo-0007", "m-fav-2", "FILE", "{\"name\":\"budget.xlsx\",\"size\":4096,\"media_id\":\"media-fav\"}");
        ChatDetailActivity activity = openChat(app, "u-demo-0007");
        List<View> rows = rows(activity);

        pickFromMenu(rowWith(rows, "the budget is approved"), "Favorite");
        pickFromMenu(rowWith(rows, "budget.xlsx"), "Favorite");
        // the same message again is kept once
        pickFromMenu(rowWith(rows, "the budget is approved"), "Favorite");
        List<JsonObject> kept = new ArrayList<>();
        // Polls the server's favorites of the user, counting those with ids starting m-fav-, until
        // both are there.
        TestLogin.waitFor(() -> {
            kept.clear();
            for (JsonObject favorite : com.selnotro.atwork.stubserver.FavoriteEndpoints.favorites(server, userId)) {
                if (favorite.get("delivery_id").getAsString().startsWith("m-fav-")) {
                    kept.add(favorite);
                }
            }
            return kept.size() >= 2;
        });
        // A further pause so a late duplicate would be counted in the recount below.
        TestLogin.waitFor(100, () -> false);
        kept.clear();
        for (JsonObject favorite : com.selnotro.atwork.stubserver.FavoriteEndpoints.favorites(server, userId)) {
            if (favorite.get("delivery_id").getAsString().startsWith("m-fav-")) {
                kept.add(favorite);
            }
        }
        assertEquals(2, kept.size());
        // The favorites' order is not fixed, so the text one is picked by its delivery id.
        JsonObject text = "m-fav-1".equals(kept.get(0).get("delivery_id").getAsString()) ? kept.get(0) : kept.get(1);
        assertEquals("TEXT", text.get("body_type").getAsString());
        assertEquals("the budget is approved", text.getAsJsonObject("body").get("content").getAsString());
        // the sender of a one-to-one chat is the favorite's source
        assertEquals("u-demo-0007", text.get("source_id").getAsString());
        // The latest toast is the favorite confirmation.
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());

        // the phone keeps them too, for the favorites screen
        List<String> stored = new ArrayList<>();
        // Waits for the phone's own favorite store to hold both messages; entries without a
        // message id are skipped.
        TestLogin.waitFor(300, () -> {
            stored.clear();
            for (com.w6s.model.favorite.Favorite favorite : com.velbevan.db.service.repository.FavoriteRepository.getInstance().queryFavorites()) {
                if (null != favorite.getMessageId() && favorite.getMessageId().startsWith("m-fav-")) {
                    stored.add(favorite.getMessageId());
                }
            }
            return stored.size() >= 2;
        });
        assertEquals(2, stored.size());
    }

    @Test
    public void aRedEnvelopeSentShowsAsItsCardAndOpensItsDetail() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");
        // sent from demo's other phone
        received(app, "u-demo-0001", "u-demo-0011", "m-red", "RED_ENVELOP",
                "{\"transaction_id\":\"t-red-1\",\"envelop_type\":\"RANDOM\",\"envelop_remark\":\"Happy new year\"}");
        ChatDetailActivity activity = openChat(app, "u-demo-0011");
        View row = rowWith(rows(activity), "Happy new year");
        assertTrue(row instanceof com.selnotro.atwork.modules.chat.component.chat.RightRedEnvelopeChatItemView);

        // the sender's own envelope opens its detail
        row.findViewById(R.id.view_red_envelope_in_chat).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aRedEnvelopeReceivedShowsOnTheSendersSide() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");
        // Received from u-demo-0011, so the envelope row is a left-side user row.
        fromUser(app, "u-demo-0011", "m-red-in", "RED_ENVELOP",
                "{\"transaction_id\":\"t-red-2\",\"envelop_type\":\"RANDOM\",\"envelop_remark\":\"Thanks for the help\"}");
        View row = rowWith(rows(openChat(app, "u-demo-0011")), "Thanks for the help");
        assertTrue(row instanceof com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView);
    }

    /** an item made in demo's own volume (e-1) of org-demo on the server, its id */
    static String createDoc(Application app, String parentId, String name, boolean dir) throws Exception {
        // A create call on volume e-1 of owner org-demo with the user's token. is_dir is 1 for a
        // folder and 0 otherwise, and an empty parentId creates the item at the volume's top.
        String url = server.apiUrl() + "volumes/e-1?ops=create&is_dir=" + (dir ? 1 : 0) + "&volume_type=employee&owner_code=org-demo&access_token="
                + LoginUserInfo.getInstance().getLoginUserAccessToken(app);
        String answer = com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent.getInstance().postHttp(url,
                "{\"name\":\"" + name + "\",\"parent_id\":\"" + parentId + "\"}").result;
        // The new item's id is read from result.id of the server's answer; a missing field throws.
        return new Gson().fromJson(answer, JsonObject.class).getAsJsonObject("result").get("id").getAsString();
    }

    static String docBody(String id, String name) {
        // A DOC body for a folder at the volume's top, whose path is "/" plus the name, so "Shared
        // plans" gives "/Shared plans".
        return "{\"id\":\"" + id + "\",\"volume_id\":\"e-1\",\"volume_type\":\"employee\",\"owner_code\":\"org-demo\",\"parent_id\":\"\","
                + "\"name\":\"" + name + "\",\"name_path\":\"/" + name + "\",\"is_dir\":true,\"item_type\":\"directory\"}";
    }

    @Test
    public void aFolderSentInTheChatOpensWithItsDocs() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");
        String plans = createDoc(app, "", "Shared plans", true);
        createDoc(app, plans, "roadmap.txt", false);
        // One DOC names the folder just made, which holds roadmap.txt, and the other an id the
        // volume does not hold.
        fromUser(app, "u-demo-0008", "m-doc", "DOC", docBody(plans, "Shared plans"));
        fromUser(app, "u-demo-0008", "m-doc-gone", "DOC", docBody("no-such-item", "Old plans"));
        ChatDetailActivity activity = openChat(app, "u-demo-0008");
        List<View> rows = rows(activity);
        assertTrue(rows.get(0) instanceof com.selnotro.atwork.modules.chat.component.chat.LeftDocChatItemView);
        // Expects the row to show the name, its path and the open-folder label in that order.
        assertTrue(shownTexts(rows.get(0)), shownTexts(rows.get(0)).contains("Shared plans|/Shared plans|Open folder|"));

        rows.get(0).findViewById(R.id.tv_open_dir).performClick();
        Intent[] started = new Intent[1];
        // Polls until the open click records an activity start.
        TestLogin.await(() -> null != (started[0] = shadowOf(activity).getNextStartedActivity()));
        assertEquals(com.velbevan.workplus.module.docs_center.activity.DocDirActivity.class.getName(), started[0].getComponent().getClassName());
        android.app.Activity dir = Robolectric.buildActivity(com.velbevan.workplus.module.docs_center.activity.DocDirActivity.class, started[0]).setup().get();
        RecyclerView docs = dir.findViewById(R.id.rv_my_doc);
        String[] shown = new String[1];
        // The folder's items load asynchronously, so each poll lays out the list again before
        // reading its texts.
        TestLogin.waitFor(() -> {
            docs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            docs.layout(0, 0, 1080, 4000);
            return (shown[0] = shownTexts(docs)).contains("roadmap.txt");
        });
        assertTrue(shown[0], shown[0].contains("roadmap.txt"));

        // an item the volume does not hold: no rights on it, nothing opens
        ShadowToast.reset();
        rows.get(1).findViewById(R.id.tv_open_dir).performClick();
        TestLogin.waitFor(() -> null != ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.doc_ops_no_auth), ShadowToast.getTextOfLatestToast());
        // No activity was started for the unknown item.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** The BeeWorks configuration's textTranslate section, set up as the app's start does with it. */
    static void configureTranslate(Application app, TranslateStandIn standIn, String key) {
        // Gson reads this lenient JSON, with unquoted keys and single quotes; the key argument
        // goes in as the appSecret and the URL points at the local translate server.
        String json = "{enable:true, sdk:'youdao', youdao:{appId:'" + TranslateStandIn.APP_ID + "', appSecret:'" + key
                + "', translateUrl:'" + standIn.url() + "'}}";
        BeeWorks.getInstance().config.beeWorkTextTranslate = new Gson().fromJson(json, BeeWorksTextTranslate.class);
        // The order matters: the config section is set first, init reads it, and the translator's
        // SDK is then chosen from the result and initialized with its key.
        AtworkConfig.init(app);
        Translator.getInstance().setSdk(AtworkConfig.TEXT_TRANSLATE_SDK.getSdkType());
        Translator.getInstance().getTranslator().init(app, AtworkConfig.TEXT_TRANSLATE_SDK.getKey());
    }

    static String awaitDialogMessage(android.app.Dialog before) throws InterruptedException {
        // Waits until the latest dialog is a new one. The result is null if none appeared;
        // otherwise it is the text of the new dialog's message view.
        TestLogin.waitFor(300, () -> before != ShadowDialog.getLatestDialog());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return before == dialog ? null : String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    @Test
    public void aTextIsTranslatedByTheConfiguredService() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");
        TranslateStandIn standIn = TranslateStandIn.start();
        try {
            fromUser(app, "u-demo-0004", "m-zh", "TEXT", "{\"content\":\"今天 会议\"}");
            fromUser(app, "u-demo-0004", "m-file-zh", "FILE", "{\"name\":\"会议.pdf\",\"size\":10,\"media_id\":\"media-9\"}");
            // Configured after the messages arrive and before the chat opens, so the menu offers
            // Translate.
            configureTranslate(app, standIn, TranslateStandIn.APP_SECRET);
            ChatDetailActivity activity = openChat(app, "u-demo-0004");
            List<View> rows = rows(activity);

            pickFromMenu(rows.get(0), "Translate");
            // The menu dialog is the latest one when this is called, so the translation dialog is
            // the next new one.
            assertEquals("today meeting", awaitDialogMessage(ShadowDialog.getLatestDialog()));
            // a file has no text to translate: its menu holds only the pin and the favorite
            assertTrue(bubble(rows.get(1)).performLongClick());
            // The file row's menu has two items, with no Translate among them.
            assertEquals(2, ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());

            // a wrong key: the service refuses and the chat says the text could not be translated
            configureTranslate(app, standIn, "not-the-secret");
            ShadowToast.reset();
            pickFromMenu(rows.get(0), "Translate");
            TestLogin.waitFor(300, () -> null != ShadowToast.getTextOfLatestToast());
            assertEquals("The text could not be translated", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stops the server and clears the translate section, then reads the config again so
            // later tests run without translation.
            standIn.stop();
            BeeWorks.getInstance().config.beeWorkTextTranslate = null;
            AtworkConfig.init(app);
        }
    }

    static void touch(View view, int action, float y) {
        // A single-pointer event at x 10 and the given y, with down time 0 and the current time as
        // event time; it is recycled after dispatch.
        android.view.MotionEvent event = android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aVoiceHeldLongEnoughIsSentOthersAreNot() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");
        ChatDetailActivity activity = openChat(app, "u-demo-0005");
        // Switches the input to voice mode, which shows the hold-to-talk view.
        activity.findViewById(R.id.iv_chat_input_voice_switch).performClick();
        View holdToTalk = activity.findViewById(R.id.tv_chat_input_hold_to_talk);
        assertEquals(View.VISIBLE, holdToTalk.getVisibility());

        // a tap is too short; a press slid up is cancelled
        ShadowToast.reset();
        touch(holdToTalk, android.view.MotionEvent.ACTION_DOWN, 50);
        // Released at once: too short, and nothing is sent.
        touch(holdToTalk, android.view.MotionEvent.ACTION_UP, 50);
        assertEquals("Too short to send", ShadowToast.getTextOfLatestToast());
        touch(holdToTalk, android.view.MotionEvent.ACTION_DOWN, 50);
        Thread.sleep(1200);
        // Released after 1.2 s at 9950 px above the view, which counts as a slide-up cancel, so
        // nothing is sent.
        touch(holdToTalk, android.view.MotionEvent.ACTION_UP, 50 - 10000);

        // held for more than a second: a voice message of its seconds goes out and shows
        touch(holdToTalk, android.view.MotionEvent.ACTION_DOWN, 50);
        // A 1.6 s hold; the duration check below expects at least 2 seconds from it.
        Thread.sleep(1600);
        touch(holdToTalk, android.view.MotionEvent.ACTION_UP, 50);
        List<JsonObject> sent = sentTo("u-demo-0005");
        assertEquals(1, sent.size());
        assertEquals("VOICE", sent.get(0).get("body_type").getAsString());
        assertTrue(sent.get(0).getAsJsonObject("body").get("duration").getAsInt() >= 2);
        List<View> rows = rows(activity);
        // One row: neither the tap nor the cancelled press left a message.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0) instanceof com.selnotro.atwork.modules.chat.component.chat.RightVoiceChatItemView);
    }

    @Test
    public void aVoiceMessageIsTurnedToTextByTheConfiguredService() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");
        // Lenient JSON for the voice section naming the SDK and its keys; init then reads it into
        // the app's voice configuration.
        String json = "{enabled:true, sdk:'aliyun', aliyun:{keyId:'ak-id', keySecret:'ak-secret', appKey:'app-key'}}";
        BeeWorks.getInstance().config.beeworksVoice = new Gson().fromJson(json, com.selnotro.atwork.infrastructure.beeworks.voice.BeeworksVoice.class);
        AtworkConfig.init(app);
        try {
            fromUser(app, "u-demo-0006", "m-voice", "VOICE", "{\"media_id\":\"voice-1\",\"duration\":3}");
            fromUser(app, "u-demo-0006", "m-voice-silent", "VOICE", "{\"media_id\":\"voice-2\",\"duration\":2}");
            // Each voice message gets a small file at its audio path, so the chat finds the audio
            // on the phone without a download.
            for (String id : new String[]{"m-voice", "m-voice-silent"}) {
                java.io.File file = new java.io.File(com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage.getAudioPath(app, id));
                file.getParentFile().mkdirs();
                java.nio.file.Files.write(file.toPath(), ("#!AMR\n" + id).getBytes());
            }
            // Cleared, then given one phrase: the first request hears it, and the second hears
            // nothing.
            com.alibaba.idst.util.SpeechStandIn.clear();
            com.alibaba.idst.util.SpeechStandIn.hear("see you at noon");
            ChatDetailActivity activity = openChat(app, "u-demo-0006");

            // The first row is m-voice, received first.
            pickFromMenu(rows(activity).get(0), "To text");
            String[] shown = new String[1];
            TestLogin.waitFor(() -> (shown[0] = shownTexts(rows(activity).get(0))).contains("see you at noon"));
            assertTrue(shown[0], shown[0].contains("see you at noon"));

            // nothing is heard in the second: the chat says it could not be turned to text
            ShadowToast.reset();
            pickFromMenu(rows(activity).get(1), "To text");
            TestLogin.waitFor(() -> null != ShadowToast.getTextOfLatestToast());
            assertEquals("The voice could not be turned to text", ShadowToast.getTextOfLatestToast());
            // The first row keeps its text after the second attempt fails.
            assertTrue(shownTexts(rows(activity).get(0)).contains("see you at noon"));
        } finally {
            // Clears the voice section and reads the config again so later tests see no voice
            // service.
            BeeWorks.getInstance().config.beeworksVoice = null;
            AtworkConfig.init(app);
            // (a configuration without a voice section keeps the service named before)
            AtworkConfig.VOICE_CONFIG.setSdk(com.selnotro.atwork.infrastructure.support.VoiceTypeSdk.UNKNOWN);
        }
    }
}
