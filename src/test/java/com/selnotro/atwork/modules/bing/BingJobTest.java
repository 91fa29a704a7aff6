/*
 * Exercises the bing screens end to end against the server StubServerTest provides: other accounts
 * post bings and messages over HTTP, ImSocketService is started to pull them, and the tests drive
 * the list, detail, new-bing and picker screens as a user would. Each activity is built by hand
 * from the intent the previous screen started, and a picker's result is handed back with
 * receiveResult. Most checks wait with waitFor because the data lands later than the click that
 * asked for it. Helpers find rows by the text they show after laying a list out at 720 by 4000
 * pixels, and read the messages the server recorded by body type.
 */
package com.selnotro.atwork.modules.bing;

import static com.selnotro.atwork.TestLogin.texts;
import static com.selnotro.atwork.TestLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.selnotro.atwork.services.ImSocketService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Bing jobs from the login user's start, against the server stand-in's bings. */
@RunWith(RobolectricTestRunner.class)
public class BingJobTest extends StubServerTest {

    /**
     * The Robolectric application, fetched again before each test in loginDemo.
     */
    private Application app;

    @Before
    public void loginDemo() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // demo's login is saved before any screen opens, so every activity built below starts as
        // demo.
        TestLogin.saveLogin("demo", "demo1234");
        // the organization the login makes current (the picker finds its colleagues)
        com.selnotro.atwork.infrastructure.shared.PersonalShareInfo.getInstance().setCurrentOrg(app, "org-demo");
        // a new process: nothing of an earlier test's bings kept in memory
        com.selnotro.atwork.manager.BingManager.getInstance().clear();
        // nor the users an earlier test fetched (the device's user table is new, the memory would skip storing them)
        java.lang.reflect.Field users = com.selnotro.atwork.manager.UserManager.class.getDeclaredField("mUsers");
        // mUsers is private, so reflection opens it; the cast assumes the field holds a Map, and
        // clearing it makes the next user fetch store users in the new user table.
        users.setAccessible(true);
        ((java.util.Map<?, ?>) users.get(com.selnotro.atwork.manager.UserManager.getInstance())).clear();
    }

    /** a finger's tap on the row */
    private static void tap(RecyclerView list, int row) {
        // row is an index among the list's laid-out children, not an adapter position, so the row
        // has to be on screen.
        View child = list.getChildAt(row);
        // getLeft and getTop are relative to the list, so this is the child's centre in the list's
        // own coordinates, where the events are dispatched.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point 50 ms apart make a click for the list's touch
        // handling.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the click posted on the main looper, such as starting the next activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the access token from the given login answer, posts body to the API path with it and
     * parses the answer as a JSON object, so a non-JSON answer throws.
     */
    private JSONObject post(String loginAnswer, String path, String body) throws Exception {
        String token = TestLogin.accessToken(loginAnswer);
        return new JSONObject(HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + path + "?access_token=" + token, body).result);
    }

    @Test
    public void bingsThatCameWhileAwayAreListed() throws Exception {
        String alice = TestLogin.loginAnswer("alice", "alice1234");
        // Both bings are posted before the service starts, so they reach demo only through the
        // pull when it connects.
        post(alice, "bings", "{\"type\":\"TEXT\",\"members\":[{\"user_id\":\"u-demo-0001\",\"domain_id\":\"atwork\"}],\"body\":{\"content\":\"Server down\"}}");
        post(alice, "bings", "{\"type\":\"TEXT\",\"members\":[{\"user_id\":\"u-demo-0001\",\"domain_id\":\"atwork\"}],\"body\":{\"content\":\"Call me\"}}");

        // create then startCommand runs the service's start path, which pulls the bings that came
        // while away.
        Robolectric.buildService(ImSocketService.class).create().startCommand(0, 1);
        // the main screen's Bing entry asks the unread count, then opens the list (the sync may land later)
        com.selnotro.atwork.modules.main.activity.MainActivity main = Robolectric.buildActivity(com.selnotro.atwork.modules.main.activity.MainActivity.class).setup().get();
        ViewGroup entries = main.findViewById(R.id.llMainAboveChatList);
        // Clicks every entry titled Bing; entries without a title view are passed over by the null
        // check.
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView title = entries.getChildAt(i).findViewById(R.id.tvFlowEntryTitle);
            if (null != title && "Bing".equals(title.getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        // peek does not consume the intent, so the get below still returns it.
        waitFor(() -> null != shadowOf(main).peekNextStartedActivity());
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(BingListActivity.class.getName(), opened.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(BingListActivity.class, opened).setup().get();
        RecyclerView bings = list.findViewById(R.id.rv_bing_list);
        // waitFor retries the check until the list shows both texts.
        waitFor(() -> texts(bings, R.id.tv_content).containsAll(List.of("Server down", "Call me")));
        assertTrue(texts(bings, R.id.tv_content).containsAll(List.of("Server down", "Call me")));

        // the search looks through the bings kept on the device
        list.findViewById(R.id.iv_bing_search).performClick();
        // Runs the posted work that shows the search dialog fragment.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment listFragment = ((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager().getFragments().get(0);
        // The search dialog is a child fragment of the list's first fragment, found by its tag
        // bingSearch.
        androidx.fragment.app.DialogFragment search = (androidx.fragment.app.DialogFragment) listFragment.getChildFragmentManager().findFragmentByTag("bingSearch");
        View searchView = search.getView();
        TestLogin.assertShowsWord(searchView.findViewById(R.id.tv_cancel), list.getString(R.string.cancel));
        // nothing typed yet: no "nothing found"
        assertFalse(searchView.findViewById(R.id.tv_no_result).isShown() || searchView.findViewById(R.id.img_no_result).isShown());
        ((android.widget.EditText) searchView.findViewById(R.id.et_search_content)).setText("Server");
        // Moves the main looper's clock on by one second so work posted with a delay after typing
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> View.VISIBLE == searchView.findViewById(R.id.vp_search_result).getVisibility());
        assertEquals(View.VISIBLE, searchView.findViewById(R.id.vp_search_result).getVisibility());
        // a harmless mistake: words that no bing holds find nothing, and say so
        ((android.widget.EditText) searchView.findViewById(R.id.et_search_content)).setText("Holiday");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(500, Duration.ofMillis(16), () -> View.VISIBLE == searchView.findViewById(R.id.tv_no_result).getVisibility());
        assertEquals(View.VISIBLE, searchView.findViewById(R.id.tv_no_result).getVisibility());
        // Compares the shown text itself with the string resource, not only its visibility.
        assertEquals(list.getString(R.string.bing_search_no_result), ((TextView) searchView.findViewById(R.id.tv_no_result)).getText().toString());
    }

    /** alice's bing to demo and bob, pulled on the connection; the list opened from the start */
    private Activity listWithABingFromAlice(String text) throws Exception {
        // Sent as BING_TEXT to demo's and bob's user ids; the service start then pulls it and the
        // list opens directly with getIntent(app, false), not from the main screen.
        post(TestLogin.loginAnswer("alice", "alice1234"), "bings", "{\"type\":\"BING_TEXT\",\"members\":[{\"user_id\":\"u-demo-0001\",\"domain_id\":\"atwork\"},"
                + "{\"user_id\":\"u-demo-0003\",\"domain_id\":\"atwork\"}],\"body\":{\"content\":\"" + text + "\"}}");
        Robolectric.buildService(ImSocketService.class).create().startCommand(0, 1);
        Activity list = Robolectric.buildActivity(BingListActivity.class, BingListActivity.getIntent(app, false)).setup().get();
        RecyclerView bings = list.findViewById(R.id.rv_bing_list);
        // Returns only once a row shows this text, so a caller can tap it at once.
        waitFor(() -> texts(bings, R.id.tv_content).contains(text));
        return list;
    }

    @Test
    public void aBingIsConfirmedOnOpeningAndRepliedTo() throws Exception {
        Activity list = listWithABingFromAlice("Deploy tonight");
        RecyclerView bings = list.findViewById(R.id.rv_bing_list);
        // indexOf over the shown texts gives the child index of the row, which is what tap
        // expects.
        tap(bings, texts(bings, R.id.tv_content).indexOf("Deploy tonight"));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(com.selnotro.atwork.modules.bing.activity.BingDetailActivity.class.getName(), open.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(com.selnotro.atwork.modules.bing.activity.BingDetailActivity.class, open).setup().get();
        waitFor(() -> "Deploy tonight".equals(((TextView) detail.findViewById(R.id.tv_bing_text)).getText().toString()));
        assertEquals("Deploy tonight", ((TextView) detail.findViewById(R.id.tv_bing_text)).getText().toString());
        // opening it confirms it: alice hears that demo did
        waitFor(() -> hasMessage("NOTICE", "u-demo-0001"));
        // The failure message prints every recorded message, which helps when the notice never
        // came.
        assertTrue(com.selnotro.atwork.stubserver.MessageEndpoints.sentMessages(server).toString(), hasMessage("NOTICE", "u-demo-0001"));
        // and demo hears it too (the app takes its own notice for its confirm)
        assertTrue(messages("NOTICE").stream().anyMatch(notice -> "u-demo-0001".equals(notice.get("to").getAsString())));
        // the im service receives it: demo's own counts follow (bob alone not confirmed, no unread mark, not new)
        TextView unconfirmed = detail.findViewById(R.id.tv_unread);
        // The format string filled with 1: one member, bob, is still unconfirmed.
        String oneLeft = detail.getString(R.string.bing_not_confirm_sum, 1);
        TestLogin.await(Duration.ofMillis(100), () -> oneLeft.equals(unconfirmed.getText().toString()));
        // demo's own confirm is a reply that says so
        RecyclerView replies = detail.findViewById(R.id.rv_reply);
        // shownConfirm lays the replies out first, so a confirm only counts once it is visible.
        waitFor(() -> null != shownConfirm(replies));
        TestLogin.assertShowsWord(shownConfirm(replies), detail.getString(R.string.confirm_received));
        // A fresh list activity reads the bing's stored state, so its Confirmed mark comes from
        // what the confirm saved.
        Activity again = Robolectric.buildActivity(BingListActivity.class, BingListActivity.getIntent(app, false)).setup().get();
        RecyclerView rows = again.findViewById(R.id.rv_bing_list);
        waitFor(() -> texts(rows, R.id.tv_content).contains("Deploy tonight"));
        View row = rows.getChildAt(texts(rows, R.id.tv_content).indexOf("Deploy tonight"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_self_confirm).getVisibility());
        assertEquals("Confirmed", ((TextView) row.findViewById(R.id.tv_self_confirm)).getText().toString());
        // The new tab leaves the confirmed bing out.
        again.findViewById(R.id.select_new_bing).performClick();
        waitFor(() -> !texts(rows, R.id.tv_content).contains("Deploy tonight"));
        assertFalse(texts(rows, R.id.tv_content).contains("Deploy tonight"));

        // the reply mentions "Everyone" picked after an @ typed (the cursor after it): the @ gives way to the mention, once
        android.widget.EditText input = detail.findViewById(R.id.et_chat_input);
        // Inserting @ at the cursor makes the detail start the mention picker for a result.
        input.getText().insert(input.getSelectionStart(), "@");
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        Activity mentioned = Robolectric.buildActivity(com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity.class, pick.intent).setup().get();
        // Waits for the picker's candidates to load before choosing Everyone.
        waitFor(() -> 0 <= rowShowing(mentioned.findViewById(R.id.rv_contact_list), "Bob"));
        mentioned.findViewById(R.id.at_all_members_layout).performClick();
        // Hands the picker's result code and intent back to the detail as if the picker had
        // finished.
        shadowOf(detail).receiveResult(pick.intent, shadowOf(mentioned).getResultCode(), shadowOf(mentioned).getResultIntent());
        assertEquals("@Everyone\u00A0", input.getText().toString());
        // The cursor sits at the end, so the appended text follows the mention.
        assertEquals(input.length(), input.getSelectionStart());
        input.append("On it");
        detail.findViewById(R.id.tv_chat_input_send).performClick();
        waitFor(() -> hasMessage("TEXT", "On it"));
        // The quotes around the expected text make the body's content exactly the mention plus the
        // reply.
        assertTrue(messages("TEXT").toString(), hasMessage("TEXT", "\"@Everyone\u00A0On it\""));

        // who read it: demo confirmed, bob not yet
        detail.findViewById(R.id.tv_unread).performClick();
        Intent readUnread = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.selnotro.atwork.modules.bing.activity.BingReadUnreadActivity.class.getName(), readUnread.getComponent().getClassName());
        Activity who = Robolectric.buildActivity(com.selnotro.atwork.modules.bing.activity.BingReadUnreadActivity.class, readUnread).setup().get();
        android.widget.ListView people = who.findViewById(R.id.group_read_un_read_list_view);
        // Waits until an adapter is set and holds at least one person.
        waitFor(() -> null != people.getAdapter() && 0 < people.getAdapter().getCount());
        assertTrue(0 < people.getAdapter().getCount());

        // alice bings again, unread: the main screen's Bing entry opens the list on "New bing", its first tab reads "All"
        String lunch = post(TestLogin.loginAnswer("alice", "alice1234"), "bings", "{\"type\":\"BING_TEXT\",\"members\":[{\"user_id\":\"u-demo-0001\",\"domain_id\":\"atwork\"}],\"body\":{\"content\":\"Lunch at one\"}}")
                .getJSONObject("result").getJSONObject("body").getString("bing_id");
        // A second service start pulls the new bing; the wait below looks its room up by the
        // bing_id taken from the post's answer.
        Robolectric.buildService(ImSocketService.class).create().startCommand(0, 1);
        waitFor(() -> null != com.selnotro.atwork.manager.BingManager.getInstance().queryBingRoomSync(app, lunch));
        com.selnotro.atwork.modules.main.activity.MainActivity main = Robolectric.buildActivity(com.selnotro.atwork.modules.main.activity.MainActivity.class).setup().get();
        // the screens opened so far are left behind
        while (null != shadowOf(main).getNextStartedActivity()) {
        }
        // Every intent started earlier has been drained above, so the next one peeked is the list
        // this click opens.
        ViewGroup entries = main.findViewById(R.id.llMainAboveChatList);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if ("Bing".contentEquals(((TextView) entries.getChildAt(i).findViewById(R.id.tvFlowEntryTitle)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        waitFor(() -> null != shadowOf(main).peekNextStartedActivity());
        Activity onNew = Robolectric.buildActivity(BingListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView newRows = onNew.findViewById(R.id.rv_bing_list);
        waitFor(() -> texts(newRows, R.id.tv_content).contains("Lunch at one"));
        // The list opens on the new tab, which shows the unread bing and leaves out the confirmed
        // one.
        assertFalse(texts(newRows, R.id.tv_content).contains("Deploy tonight"));
        TestLogin.assertShowsWord(onNew.findViewById(R.id.tv_select_all), onNew.getString(R.string.all));
        // tapped, it lists every bing, the confirmed one among them
        onNew.findViewById(R.id.select_all).performClick();
        waitFor(() -> texts(newRows, R.id.tv_content).contains("Deploy tonight"));
        assertTrue(texts(newRows, R.id.tv_content).containsAll(List.of("Lunch at one", "Deploy tonight")));
    }

    @Test
    public void aTextBingIsSentToTwoPickedColleagues() throws Exception {
        Activity list = Robolectric.buildActivity(BingListActivity.class, BingListActivity.getIntent(app, false)).setup().get();
        // The start icon opens NewBingActivity.
        list.findViewById(R.id.iv_bing_start).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(com.selnotro.atwork.modules.bing.activity.NewBingActivity.class.getName(), open.getComponent().getClassName());
        Activity newBing = Robolectric.buildActivity(com.selnotro.atwork.modules.bing.activity.NewBingActivity.class, open).setup().get();

        ((android.widget.EditText) newBing.findViewById(R.id.et_input)).setText("Meeting moved to 3pm");
        // a harmless mistake: nobody chosen yet, the bing is not sent
        newBing.findViewById(R.id.title_bar_common_right_text).performClick();
        // Sending with no receivers only shows this toast, compared with its string resource.
        assertEquals(newBing.getString(R.string.bing_member_cannot_be_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Nothing reached the server for the refused send.
        assertFalse(hasMessage("BING_TEXT", "Meeting moved to 3pm"));

        // the receivers come from the user picker
        newBing.findViewById(R.id.rl_receiver).performClick();
        // The receivers' line starts the user picker for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(newBing).getNextStartedActivityForResult();
        assertEquals(com.selnotro.atwork.modules.group.activity.UserSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // alice and bob picked: alice from the colleagues listed as it opens, bob found by part of his name; the login user is not offered
        Activity picker = TestLogin.picker(pick.intent);
        // no "@Everyone" line in a picker of receivers
        assertFalse(picker.findViewById(R.id.at_all_discussion_members_text).isShown());
        // null as the search key ticks a row from the list shown as the picker opens; "o" below
        // types a search key before ticking.
        TestLogin.tick(picker, null, "Alice Wang");
        // The login user's name is never among the candidates.
        assertFalse(texts(picker.findViewById(R.id.rv_contact_list), R.id.tv_title).contains("Demo User"));
        TestLogin.tick(picker, "o", "Bob Li");
        ((android.widget.EditText) picker.findViewById(R.id.et_search_head)).setText("demo");
        // Searching demo leaves the list empty, since the login user is left out.
        TestLogin.await(() -> texts(picker.findViewById(R.id.rv_contact_list), R.id.tv_title).isEmpty());
        picker.findViewById(R.id.tv_sure).performClick();
        // Confirming the pick finishes the picker with its result.
        assertTrue(picker.isFinishing());
        shadowOf(newBing).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // the receivers' line names the first picked and counts them all
        assertEquals("Alice Wang etc., 2 in all", ((TextView) newBing.findViewById(R.id.tv_receiver_label)).getText().toString());

        // With receivers set the same send goes out and the activity finishes.
        newBing.findViewById(R.id.title_bar_common_right_text).performClick();
        waitFor(newBing::isFinishing);
        assertTrue(newBing.isFinishing());
        assertTrue(hasMessage("BING_TEXT", "Meeting moved to 3pm"));
        // it reaches both: each finds it among their bings on the server
        for (String receiver : new String[]{"alice", "bob"}) {
            // Each receiver logs in with its name plus 1234 as password, then reads its bings from
            // the server.
            String token = TestLogin.accessToken(TestLogin.loginAnswer(receiver, receiver + "1234"));
            String bings = HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "bings?access_token=" + token).result;
            assertTrue(receiver + ": " + bings, bings.contains("Meeting moved to 3pm"));
        }

        // the list opened again holds the sent bing
        Activity again = Robolectric.buildActivity(BingListActivity.class, BingListActivity.getIntent(app, false)).setup().get();
        RecyclerView bings = again.findViewById(R.id.rv_bing_list);
        waitFor(() -> texts(bings, R.id.tv_content).contains("Meeting moved to 3pm"));
        assertTrue(texts(bings, R.id.tv_content).contains("Meeting moved to 3pm"));
    }

    /** bob picked in the user picker the new bing opened */
    private static void pickBob(Activity newBing, org.robolectric.shadows.ShadowActivity.IntentForResult pick) throws Exception {
        // Searches bob, ticks Bob Li, confirms and hands the picker's result back to newBing.
        Activity picker = TestLogin.picker(pick.intent);
        TestLogin.tick(picker, "bob", "Bob Li");
        picker.findViewById(R.id.tv_sure).performClick();
        shadowOf(newBing).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** the row of the list that shows the text somewhere in it, laid out on a phone's screen */
    private static int rowShowing(ViewGroup list, String text) {
        // Measures and lays the list out at exactly 720 by 4000 pixels so its children exist and
        // have bounds before they are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        // Returns the child index of the first row that shows the text anywhere in it, or -1 when
        // none does.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aFileRepliedToABingIsDownloadedAndOpenedInAnotherApp() throws Exception {
        // a new process: the app's folders are this one's, as its start sets them
        com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils.getInstance().initialAtworkDirPath(app);
        // demo's login answer, used for the upload token and for the file reply below.
        String demo = TestLogin.loginAnswer("demo", "demo1234");
        String content = "Steps for tonight";
        // Uploads the text as media; file_size is its length, 17 for "Steps for tonight", and the
        // answer's result is the media id.
        String mediaId = new JSONObject(HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "medias?file_name=steps.txt&file_size="
                + content.length() + "&access_token=" + TestLogin.accessToken(demo), content).result).getString("result");
        // The bing id comes from result.body.bing_id in the post's answer and becomes the reply's
        // target.
        String bingId = post(TestLogin.loginAnswer("alice", "alice1234"), "bings", "{\"type\":\"BING_TEXT\",\"members\":[{\"user_id\":\"u-demo-0001\",\"domain_id\":\"atwork\"}],"
                + "\"body\":{\"content\":\"Read the steps\"}}").getJSONObject("result").getJSONObject("body").getString("bing_id");
        // demo's file reply, sent from his other phone
        post(demo, "messages", "{\"delivery_id\":\"file-" + bingId + "\",\"to\":\"" + bingId + "\",\"to_type\":\"BING\",\"to_domain\":\"atwork\","
                + "\"from_domain\":\"atwork\",\"body_type\":\"FILE\",\"body\":{\"name\":\"steps.txt\",\"size\":" + content.length() + ",\"media_id\":\"" + mediaId + "\"}}");
        // The file reply was posted before the service starts, so it arrives with the pull.
        Robolectric.buildService(ImSocketService.class).create().startCommand(0, 1);
        Activity list = Robolectric.buildActivity(BingListActivity.class, BingListActivity.getIntent(app, false)).setup().get();
        RecyclerView bings = list.findViewById(R.id.rv_bing_list);
        waitFor(() -> texts(bings, R.id.tv_content).contains("Read the steps"));
        tap(bings, texts(bings, R.id.tv_content).indexOf("Read the steps"));
        Activity detail = Robolectric.buildActivity(com.selnotro.atwork.modules.bing.activity.BingDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView replies = detail.findViewById(R.id.rv_reply);
        // Waits until a laid-out reply row shows the file name.
        waitFor(() -> 0 <= rowShowing(replies, "steps.txt"));
        assertTrue(0 <= rowShowing(replies, "steps.txt"));

        // the reply's file opens in its dialog: downloaded, then opened in the app the user picks
        replies.getChildAt(rowShowing(replies, "steps.txt")).findViewById(R.id.fl_content).performClick();
        // Runs the posted work that shows the file dialog.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment detailFragment = ((androidx.fragment.app.FragmentActivity) detail).getSupportFragmentManager().getFragments().get(0);
        // The dialog is a child fragment of the detail's first fragment, tagged FILE_DIALOG.
        View dialog = detailFragment.getChildFragmentManager().findFragmentByTag("FILE_DIALOG").getView();
        TextView action = dialog.findViewById(R.id.tv_file_status_action);
        // The first click downloads; the wait holds until the action's text turns into the open
        // label.
        action.performClick();
        waitFor(() -> detail.getString(R.string.chat_file_open).contentEquals(action.getText()));
        // The second click opens the downloaded file with an ACTION_VIEW intent.
        action.performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // another app is given the file through the app's file provider, with leave to read it
        assertEquals("content", view.getData().getScheme());
        // The read grant has to be set, since the receiving app has no other access to the content
        // URI.
        assertTrue(0 != (view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION));
        // Reading through the content resolver shows the URI resolves to the downloaded bytes;
        // try-with-resources closes the stream.
        try (java.io.InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertEquals(content, new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /** the confirm of the first reply row that shows one, the list laid out on a phone's screen */
    private static View shownConfirm(RecyclerView replies) {
        // Lays the replies out as rowShowing does, so isShown reflects what a phone would show.
        replies.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        replies.layout(0, 0, 720, 4000);
        for (int i = 0; i < replies.getChildCount(); i++) {
            // Rows without a tv_confirm view give null and are passed over.
            View confirm = replies.getChildAt(i).findViewById(R.id.tv_confirm);
            if (null != confirm && confirm.isShown()) {
                return confirm;
            }
        }
        return null;
    }

    /** the search result's page that shows the text */
    private static RecyclerView pageShowing(ViewGroup pages, String text) {
        // Each ViewPager child holds one result RecyclerView; the first whose laid-out rows show
        // the text is returned, else null.
        for (int i = 0; i < pages.getChildCount(); i++) {
            RecyclerView page = pages.getChildAt(i).findViewById(R.id.rv_item_pager_search_result);
            if (0 <= rowShowing(page, text)) {
                return page;
            }
        }
        return null;
    }

    /**
     * Depth first: a TextView matches when its text contains the given text, a ViewGroup when any
     * descendant does, and any other view never matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aSendersBingsAreFoundByTheirNameAndAReplyMentionsAMemberPicked() throws Exception {
        // A random eight-character suffix makes this bing's text unique, so no other bing's row
        // can match it.
        String text = "Rollback " + java.util.UUID.randomUUID().toString().substring(0, 8);
        Activity list = listWithABingFromAlice(text);

        // the search's contact result: alice (kept on the device once the app fetched her), whose bings the message list shows
        list.findViewById(R.id.iv_bing_search).performClick();
        // Runs the posted work that shows the search dialog.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment listFragment = ((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager().getFragments().get(0);
        View searchView = ((androidx.fragment.app.DialogFragment) listFragment.getChildFragmentManager().findFragmentByTag("bingSearch")).getView();
        ((android.widget.EditText) searchView.findViewById(R.id.et_search_content)).setText("Alice");
        // One second of looper time so work posted with a delay after typing can run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        androidx.viewpager.widget.ViewPager pages = searchView.findViewById(R.id.vp_search_result);
        waitFor(500, Duration.ofMillis(16), () -> null != pageShowing(pages, "Alice"));
        RecyclerView results = pageShowing(pages, "Alice");
        // Taps the contact row in the result page that shows Alice.
        tap(results, rowShowing(results, "Alice"));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(com.selnotro.atwork.modules.bing.activity.BingMessageListActivity.class.getName(), open.getComponent().getClassName());
        Activity aliceBings = Robolectric.buildActivity(com.selnotro.atwork.modules.bing.activity.BingMessageListActivity.class, open).setup().get();
        // A ListView, so its row is opened with performItemClick instead of tap.
        android.widget.ListView rows = aliceBings.findViewById(R.id.search_list_view);
        waitFor(() -> 0 <= rowShowing(rows, text));
        int row = rowShowing(rows, text);
        assertTrue(0 <= row);

        // its row opens the bing
        rows.performItemClick(rows.getChildAt(row), row, rows.getItemIdAtPosition(row));
        // Reuses open for the intent the message list started.
        open = shadowOf(aliceBings).getNextStartedActivity();
        assertEquals(com.selnotro.atwork.modules.bing.activity.BingDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(com.selnotro.atwork.modules.bing.activity.BingDetailActivity.class, open).setup().get();
        waitFor(() -> text.equals(((TextView) detail.findViewById(R.id.tv_bing_text)).getText().toString()));

        // an @ typed in the reply (the cursor after it) picks whom to mention among the bing's people
        android.widget.EditText input = detail.findViewById(R.id.et_chat_input);
        input.getText().insert(input.getSelectionStart(), "@");
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity people = Robolectric.buildActivity(com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity.class, pick.intent).setup().get();
        RecyclerView candidates = people.findViewById(R.id.rv_contact_list);
        // its search above the list
        assertTrue(people.findViewById(R.id.search_bar).isShown() && people.findViewById(R.id.search_bar).getBottom() <= candidates.getTop());
        // a harmless mistake: OK (its word shown before a tick) with nobody picked is refused
        TestLogin.assertShowsWord(people.findViewById(R.id.tv_sure), people.getString(R.string.ok));
        // OK with nobody picked shows a toast and leaves the picker open.
        people.findViewById(R.id.tv_sure).performClick();
        assertEquals(people.getString(R.string.select_user_zero), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(people.isFinishing());
        waitFor(() -> 0 <= rowShowing(candidates, "Bob"));
        // No row shows Demo, so the login user is not offered as a mention.
        assertTrue(0 > rowShowing(candidates, "Demo"));
        tap(candidates, rowShowing(candidates, "Bob"));
        people.findViewById(R.id.tv_sure).performClick();
        assertTrue(people.isFinishing());
        // Hands the picker's result back to the detail, which replaces the typed @ with the
        // mention.
        shadowOf(detail).receiveResult(pick.intent, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        // the typed @ gives way to the mention, the cursor after it
        assertEquals("@Bob ", input.getText().toString());
        // The cursor lands after the mention, so appended text follows it.
        assertEquals(input.length(), input.getSelectionStart());
        input.append("please check");
        detail.findViewById(R.id.tv_chat_input_send).performClick();
        waitFor(() -> hasMessage("TEXT", "please check"));
        // The body of the first recorded TEXT message holding the text, or null when none does.
        String first = reply("please check");
        // The body must carry the mention text, bob's user id and an at_all flag of false.
        assertTrue(first, first.contains("\"@Bob please check\"") && first.contains("u-demo-0003") && first.contains("\"at_all\":false"));

        // a second reply in the same detail: the picker opens with nobody ticked, "Everyone" mentions all
        input.getText().insert(input.getSelectionStart(), "@");
        // A new picker for the second @; the check below shows its Bob row with the unticked
        // drawable, so the earlier pick does not carry over.
        org.robolectric.shadows.ShadowActivity.IntentForResult again = shadowOf(detail).getNextStartedActivityForResult();
        Activity all = Robolectric.buildActivity(com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity.class, again.intent).setup().get();
        RecyclerView rows2 = all.findViewById(R.id.rv_contact_list);
        waitFor(() -> 0 <= rowShowing(rows2, "Bob"));
        android.widget.ImageView bobTick = rows2.getChildAt(rowShowing(rows2, "Bob")).findViewById(R.id.iv_select);
        assertEquals(R.mipmap.w6s_skin_img_icon_select_no_circular, shadowOf(bobTick.getDrawable()).getCreatedFromResId());
        all.findViewById(R.id.at_all_members_layout).performClick();
        shadowOf(detail).receiveResult(again.intent, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        assertEquals("@Everyone\u00A0", input.getText().toString());
        input.append("rolled back");
        detail.findViewById(R.id.tv_chat_input_send).performClick();
        waitFor(() -> hasMessage("TEXT", "rolled back"));
        // at_all true marks the Everyone mention.
        assertTrue(reply("rolled back"), reply("rolled back").contains("\"@Everyone\u00A0rolled back\"") && reply("rolled back").contains("\"at_all\":true"));

        // a third: one person picked is that one
        input.getText().insert(input.getSelectionStart(), "@");
        org.robolectric.shadows.ShadowActivity.IntentForResult third = shadowOf(detail).getNextStartedActivityForResult();
        Activity one = Robolectric.buildActivity(com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity.class, third.intent).setup().get();
        RecyclerView rows3 = one.findViewById(R.id.rv_contact_list);
        waitFor(() -> 0 <= rowShowing(rows3, "Alice"));
        // a letter too many typed in its search, then taken back: the shorter key finds her again
        android.widget.EditText search = one.findViewById(R.id.et_search_head);
        // Typing ab and then a: the list must widen again after the key gets shorter.
        search.setText("ab");
        search.setText("a");
        // No wait: the shorter key must show her at once.
        assertTrue(0 <= rowShowing(rows3, "Alice"));
        tap(rows3, rowShowing(rows3, "Alice"));
        one.findViewById(R.id.tv_sure).performClick();
        shadowOf(detail).receiveResult(third.intent, shadowOf(one).getResultCode(), shadowOf(one).getResultIntent());
        // A person's mention ends with a plain space, unlike the non-breaking space after
        // Everyone.
        assertEquals("@Alice ", input.getText().toString());
    }

    /** the body of demo's reply that holds the text */
    private String reply(String text) {
        // Scans in the order the server recorded messages, so the first match wins.
        for (com.google.gson.JsonObject reply : messages("TEXT")) {
            if (reply.get("body").toString().contains(text)) {
                return reply.get("body").toString();
            }
        }
        return null;
    }

    @Test
    public void theListsEndAsksTheServerForOlderBings() throws Exception {
        String alice = TestLogin.loginAnswer("alice", "alice1234");
        // run tags this test's twelve bings so the counts ignore bings posted by other tests.
        String run = java.util.UUID.randomUUID().toString().substring(0, 8);
        // Twelve bings fill more than a screen, which listOfTwelve needs for load-more to be on.
        for (int i = 0; i < 12; i++) {
            post(alice, "bings", "{\"type\":\"BING_TEXT\",\"members\":[{\"user_id\":\"u-demo-0001\",\"domain_id\":\"atwork\"}],"
                    + "\"body\":{\"content\":\"Shift " + i + " " + run + "\"}}");
        }
        // connected a while ago: the bings that came while away are pulled
        Robolectric.buildService(ImSocketService.class).create().startCommand(0, 1);
        // Waits until the bing sync is marked done before opening the list.
        waitFor(() -> com.selnotro.atwork.infrastructure.shared.PersonalShareInfo.getInstance().hasBingSync(app));
        RecyclerView bings = listOfTwelve(run);
        com.selnotro.atwork.component.recyclerview.BaseQuickAdapter<?, ?> rows = (com.selnotro.atwork.component.recyclerview.BaseQuickAdapter<?, ?>) bings.getAdapter();

        // scrolled to its end, the list asks the server for bings older than its last; there are none, so paging ends
        bings.scrollToPosition(rows.getItemCount() - 1);
        // Load-more turns off once the server has nothing older than the last row.
        waitFor(500, Duration.ofMillis(16), () -> !rows.isLoadMoreEnable());
        assertFalse(rows.isLoadMoreEnable());
        // Back to the top; a count of exactly 12 shows the paging added none of the run's bings
        // twice.
        bings.scrollToPosition(0);
        assertEquals(12, texts(bings, R.id.tv_content).stream().filter(text -> text.endsWith(run)).count());
    }

    @Test
    public void theListsEndLoadsOlderBingsWithTheirReplies() throws Exception {
        String alice = TestLogin.loginAnswer("alice", "alice1234");
        String run = java.util.UUID.randomUUID().toString().substring(0, 8);
        // alice's older bings to demo, each with her reply
        for (int i = 0; i < 3; i++) {
            // The bing_id from result.body of each post is the target of its reply.
            String bingId = post(alice, "bings", "{\"type\":\"BING_TEXT\",\"members\":[{\"user_id\":\"u-demo-0001\",\"domain_id\":\"atwork\"}],"
                    + "\"body\":{\"content\":\"Old " + i + " " + run + "\"}}").getJSONObject("result").getJSONObject("body").getString("bing_id");
            // A delivery_id built from run and index keeps each reply distinct.
            post(alice, "messages", "{\"delivery_id\":\"reply-" + run + "-" + i + "\",\"to\":\"" + bingId + "\",\"to_type\":\"BING\",\"to_domain\":\"atwork\","
                    + "\"from_domain\":\"atwork\",\"body_type\":\"TEXT\",\"body\":{\"content\":\"Seen " + i + "\"}}");
        }
        // this phone's records begin after them (its messages taken up to here, its bing sync done): they stay on the server
        Thread.sleep(20);
        // The 20 ms sleeps on both sides put the three older bings strictly before recordsBegin
        // and the twelve new ones strictly after, so no timestamp ties.
        long recordsBegin = System.currentTimeMillis();
        // Marking the latest message time, a finished bing sync and the last sync time all at
        // recordsBegin makes the service pull only what came later, leaving the older three for
        // paging.
        com.selnotro.atwork.infrastructure.shared.PersonalShareInfo.getInstance().setLatestMessageTime(app, recordsBegin, null);
        com.selnotro.atwork.infrastructure.shared.PersonalShareInfo.getInstance().updateBingSyncFinish(app);
        com.selnotro.atwork.infrastructure.shared.PersonalShareInfo.getInstance().updateLastBingSyncTime(app, recordsBegin);
        Thread.sleep(20);
        for (int i = 0; i < 12; i++) {
            post(alice, "bings", "{\"type\":\"BING_TEXT\",\"members\":[{\"user_id\":\"u-demo-0001\",\"domain_id\":\"atwork\"}],"
                    + "\"body\":{\"content\":\"New " + i + " " + run + "\"}}");
        }
        // Starts the service, which pulls the twelve new bings.
        Robolectric.buildService(ImSocketService.class).create().startCommand(0, 1);
        RecyclerView bings = listOfTwelve(run);
        com.selnotro.atwork.component.recyclerview.BaseQuickAdapter<?, ?> rows = (com.selnotro.atwork.component.recyclerview.BaseQuickAdapter<?, ?>) bings.getAdapter();

        // scrolled to its end, the list loads the older bings with their replies
        bings.scrollToPosition(rows.getItemCount() - 1);
        // Exactly three older bings, each with one reply id, once the end of the list pulled them.
        waitFor(500, Duration.ofMillis(16), () -> 3 == olderWithAReply(rows, run));
        assertEquals(3, olderWithAReply(rows, run));
        // scrolled to its end again: none older, paging ends
        bings.scrollToPosition(rows.getItemCount() - 1);
        // The second end reached finds nothing older, so load-more turns off.
        waitFor(500, Duration.ofMillis(16), () -> !rows.isLoadMoreEnable());
        assertFalse(rows.isLoadMoreEnable());
        // Scrolls to the end again so the older rows are laid out when the shown texts are read.
        bings.scrollToPosition(rows.getItemCount() - 1);
        assertTrue(texts(bings, R.id.tv_content).containsAll(List.of("Old 0 " + run, "Old 1 " + run, "Old 2 " + run)));
    }

    /** the bing list opened from the start, once it holds the run's 12 bings */
    private RecyclerView listOfTwelve(String run) throws Exception {
        // Opens the list directly, not from the main screen.
        Activity list = Robolectric.buildActivity(BingListActivity.class, BingListActivity.getIntent(app, false)).setup().get();
        RecyclerView bings = list.findViewById(R.id.rv_bing_list);
        com.selnotro.atwork.component.recyclerview.BaseQuickAdapter<?, ?> rows = (com.selnotro.atwork.component.recyclerview.BaseQuickAdapter<?, ?>) bings.getAdapter();
        // Counts the run's rooms in the adapter's data, not the rows shown, so rows off screen
        // still count.
        waitFor(() -> 12 == rows.getData().stream().filter(room -> ((com.selnotro.atwork.modules.bing.model.BingRoom) room).mContent.endsWith(run)).count());
        // Lets 100 ms of looper time run the posted layout work before load-more is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // a screen full of bings: the list may ask for more at its end
        assertTrue(rows.isLoadMoreEnable());
        return bings;
    }

    /** how many of the list's bings are the run's older ones, each with its one reply */
    private static long olderWithAReply(com.selnotro.atwork.component.recyclerview.BaseQuickAdapter<?, ?> rows, String run) {
        // Counts rooms whose content starts with "Old ", ends with run and has exactly one reply
        // id; three older bings each with its reply give 3.
        return rows.getData().stream().map(room -> (com.selnotro.atwork.modules.bing.model.BingRoom) room)
                .filter(room -> room.mContent.startsWith("Old ") && room.mContent.endsWith(run) && 1 == room.mReplyIdList.size()).count();
    }

    @Test
    public void aVoiceBingIsRecordedAndSentToAChosenUser() throws Exception {
        // Storage and microphone permissions are granted up front so recording starts without a
        // prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO);
        Activity list = Robolectric.buildActivity(BingListActivity.class, BingListActivity.getIntent(app, false)).setup().get();
        list.findViewById(R.id.iv_bing_start).performClick();
        Activity newBing = Robolectric.buildActivity(com.selnotro.atwork.modules.bing.activity.NewBingActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Switches the input to audio before the receivers are picked.
        newBing.findViewById(R.id.iv_audio_input_mode).performClick();
        newBing.findViewById(R.id.rl_receiver).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(newBing).getNextStartedActivityForResult();
        pickBob(newBing, pick);
        // The number of voice bings before, so the checks below hold whatever earlier tests sent.
        int voicesBefore = messages("BING_VOICE").size();

        // a harmless mistake: done before anything is recorded sends nothing
        newBing.findViewById(R.id.title_bar_common_right_text).performClick();
        // Two seconds of looper time give a send the chance to happen; the count must not change.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(voicesBefore, messages("BING_VOICE").size());

        // tap to record, a while later tap to stop (the recorder and the tap guard count real time), then done
        View mic = newBing.findViewById(R.id.iv_record_status);
        mic.performClick();
        // 1.6 s of real time between the two taps.
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        mic.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        newBing.findViewById(R.id.title_bar_common_right_text).performClick();
        waitFor(newBing::isFinishing);
        assertTrue(newBing.isFinishing());

        // the server made the uploaded recording a voice bing for bob
        List<com.google.gson.JsonObject> voices = messages("BING_VOICE");
        // Exactly one new voice bing reached the server.
        assertEquals(voicesBefore + 1, voices.size());
        com.google.gson.JsonObject voice = voices.get(voices.size() - 1);
        // Sent to bob's user id, u-demo-0003.
        assertEquals("u-demo-0003", voice.get("to").getAsString());
        // The recording has a positive duration.
        assertTrue(0 < voice.getAsJsonObject("body").get("duration").getAsInt());
        String token = TestLogin.accessToken(TestLogin.loginAnswer("demo", "demo1234"));
        // Downloads the uploaded media by its id with demo's token; the try block closes the
        // stream.
        try (java.io.InputStream in = new java.net.URL(server.apiUrl() + "medias/" + voice.getAsJsonObject("body").get("media_id").getAsString()
                + "?access_token=" + token).openStream()) {
            // what the microphone (standin.media.ShadowMicrophoneRecorder) recorded
            org.junit.Assert.assertArrayEquals("#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII), in.readAllBytes());
        }
    }

    /**
     * Filters the server's recorded messages by exact body_type, keeping their order.
     */
    private List<com.google.gson.JsonObject> messages(String bodyType) {
        List<com.google.gson.JsonObject> found = new ArrayList<>();
        for (com.google.gson.JsonObject message : com.selnotro.atwork.stubserver.MessageEndpoints.sentMessages(server)) {
            if (bodyType.equals(message.get("body_type").getAsString())) {
                found.add(message);
            }
        }
        return found;
    }

    @Test
    public void thePulledBingsOfOthersAreNewAndOnesOwnAreNot() throws Exception {
        // demo's own bing to bob, pulled along with alice's later.
        post(TestLogin.loginAnswer("demo", "demo1234"), "bings", "{\"type\":\"BING_TEXT\",\"members\":[{\"user_id\":\"u-demo-0003\",\"domain_id\":\"atwork\"}],"
                + "\"body\":{\"content\":\"From demo\"}}");
        // a harmless mistake: a bing to nobody is refused by the server and never listed
        assertEquals(201001, post(TestLogin.loginAnswer("demo", "demo1234"), "bings", "{\"type\":\"BING_TEXT\",\"members\":[],\"body\":{\"content\":\"To nobody\"}}").getInt("status"));
        // Opens the list once alice's bing is shown.
        Activity list = listWithABingFromAlice("From alice");
        RecyclerView bings = list.findViewById(R.id.rv_bing_list);
        // demo's own bing may arrive after alice's, so it is waited for separately.
        waitFor(() -> texts(bings, R.id.tv_content).contains("From demo"));
        assertTrue(texts(bings, R.id.tv_content).containsAll(List.of("From alice", "From demo")));
        assertFalse(texts(bings, R.id.tv_content).contains("To nobody"));

        // the "new" tab: alice's bing is unread, demo's own is not
        list.findViewById(R.id.select_new_bing).performClick();
        // The new tab drops demo's own bing, leaving alice's unread one.
        waitFor(() -> !texts(bings, R.id.tv_content).contains("From demo"));
        assertTrue(texts(bings, R.id.tv_content).contains("From alice"));
        assertFalse(texts(bings, R.id.tv_content).contains("From demo"));
    }

    @Test
    public void aBingReadOnAnotherPhoneIsPulledWithoutAnUnreadMark() throws Exception {
        // The answer's result holds from and delivery_id, used below as the receipt's session id
        // and message id.
        JSONObject bing = post(TestLogin.loginAnswer("alice", "alice1234"), "bings", "{\"type\":\"BING_TEXT\",\"members\":[{\"user_id\":\"u-demo-0001\",\"domain_id\":\"atwork\"}],"
                + "\"body\":{\"content\":\"Read elsewhere\"}}").getJSONObject("result");
        // demo read it on his other phone
        post(TestLogin.loginAnswer("demo", "demo1234"), "messages/receipts", "{\"session_id\":\"" + bing.getString("from") + "\",\"msg_ids\":[\"" + bing.getString("delivery_id") + "\"]}");
        // Starts the service, which pulls the bing already read.
        Robolectric.buildService(ImSocketService.class).create().startCommand(0, 1);
        // Waits until the bing sync is marked done before counting unread bings.
        waitFor(() -> com.selnotro.atwork.infrastructure.shared.PersonalShareInfo.getInstance().hasBingSync(app));
        // nothing of it counts as unread on this phone
        assertEquals(0, com.velbevan.db.service.repository.BingUnreadRepository.getInstance().queryTotallyCount());
    }

    /** whether the server took a message of the kind whose body holds the text */
    private boolean hasMessage(String bodyType, String text) {
        // Matches body_type exactly and the text as a substring of the body's JSON, so quotes and
        // escapes in the text are part of the match.
        for (com.google.gson.JsonObject message : com.selnotro.atwork.stubserver.MessageEndpoints.sentMessages(server)) {
            if (bodyType.equals(message.get("body_type").getAsString()) && message.get("body").toString().contains(text)) {
                return true;
            }
        }
        return false;
    }
}
