/*
 * Tests the discussion management screens against the stub server, logging in as the demo account
 * before each test. Helpers create discussions and read them back over HTTP with the current
 * login's access token. Other helpers follow the next started intent into a set-up activity, find
 * list rows by their shown name, and hand a generated picture back as a media pick. The tests
 * cover a template discussion's modules, tags and entries, adding app and link entries and
 * changing them, listing entries by layout, creating a discussion from a template along with its
 * chat, and setting the identity label as text and then as an image.
 */
package com.selnotro.atwork.modules.discussion;

import static com.selnotro.atwork.TestLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.discussion.activity.DiscussionManagerActivity;
import com.selnotro.atwork.modules.discussion.activity.DiscussionTemplateIdentityActivity;
import com.selnotro.atwork.modules.discussion.activity.DiscussionManagerEntryActivity;
import com.selnotro.atwork.modules.discussion.activity.DiscussionManagerTagActivity;
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberTagItemInfo;
import com.selnotro.atwork.modules.discussion.activity.DiscussionTemplatesActivity;
import com.selnotro.atwork.modules.discussion.activity.DiscussionCreateWithTemplateActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import android.view.View;
import android.view.ViewGroup;
import com.selnotro.atwork.modules.discussion.activity.DiscussionAddOrModifyAppEntryActivity;
import com.selnotro.atwork.modules.discussion.activity.DiscussionAddOrModifyCustomEntryActivity;
import com.selnotro.atwork.modules.discussion.activity.DiscussionFeatureEntryListActivity;
import com.selnotro.atwork.modules.discussion.activity.DiscussionFeatureSelectAppActivity;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import org.robolectric.shadows.ShadowToast;
import java.util.Collections;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Managing a discussion made from a template: its modules, its member tags, and its entries listed and removed on the server; a discussion created from a template. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionManagerTest extends StubServerTest {

    /**
     * Main screen of the current login. token() reads the access token through it, and one test
     * replaces it after logging in as another account.
     */
    private Activity main;

    /**
     * Runs before each test, so every test starts logged in with the main screen already open.
     */
    @Before
    public void login() throws Exception {
        main = TestLogin.toMainScreen("demo", "demo1234");
    }

    private String token() {
        return LoginUserInfo.getInstance().getLoginUserAccessToken(main);
    }

    /** a discussion of demo and alice made from the template, as the server holds it */
    private JsonObject discussionOnServer(String id) {
        // A synchronous GET of discussions/{id} with the current token; the discussion is read
        // from the answer's result field.
        String result = HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "discussions/" + id + "?access_token=" + token()).result;
        return JsonParser.parseString(result).getAsJsonObject().getAsJsonObject("result");
    }

    private String createDiscussion(String templateId) {
        // The body names the discussion "Project X" and adds u-demo-0002 as a member. The template
        // id is spliced in without escaping, so it must not contain quotes.
        String body = "{\"name\":\"Project X\",\"template_id\":\"" + templateId + "\",\"members\":[{\"user_id\":\"u-demo-0002\",\"domain_id\":\"atwork\"}]}";
        String result = HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "discussions?access_token=" + token(), body).result;
        // Returns only the new discussion's id, taken from the result field of the server's
        // answer.
        return JsonParser.parseString(result).getAsJsonObject().getAsJsonObject("result").get("discussion_id").getAsString();
    }

    private static Activity open(Activity from, Class<? extends Activity> expected) {
        return start(from, expected).get();
    }

    /** the screen that from started, set up; its controller stops and starts it again around the screens it opens */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views and first
        // loads are in place when the caller gets it.
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** the shown row whose name is the text, or null */
    private static View row(RecyclerView list, String name) {
        // Lays the list out first so its rows exist; only rows currently created as children are
        // searched, not the whole adapter.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tvName);
            // contentEquals compares with the shown CharSequence, so a styled text still matches
            // the plain name.
            if (null != text && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** the feature of the discussion's template on the server with that name, or null */
    private JsonObject featureOnServer(String discussionId, String name) {
        // Walks the features of the discussion's template as the server returns them on each call,
        // so every lookup sees the latest server state.
        for (com.google.gson.JsonElement feature : discussionOnServer(discussionId).getAsJsonObject("template").getAsJsonArray("features")) {
            if (name.equals(feature.getAsJsonObject().get("name").getAsString())) {
                return feature.getAsJsonObject();
            }
        }
        return null;
    }

    /** the entry screen's "add" menu, its item at the position picked; the entry screen stops for the screen it opens */
    private static void pickAddMenu(ActivityController<?> entries, int position) {
        entries.get().findViewById(R.id.title_bar_common_right_text).performClick();
        // The menu is the content view of the latest popup window shown in the application; the
        // tests use position 0 for an app entry and position 1 for a link.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(position).performClick();
        // The entry screen is paused and stopped as it would be under the screen it opens, and a
        // later restart and resume reload its list.
        entries.pause().stop();
    }

    private static void layOut(RecyclerView list) {
        // Zero measure specs are unspecified, and the layout at 1080 by 1920 gives the list room
        // to create its visible rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void entriesOfADiscussionAreListedAndRemoved() throws Exception {
        String id = createDiscussion("tpl-project");
        // The manager screens are started with this Discussion object, and the test stops if the
        // query finds none.
        Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(main, id);
        assertNotNull(discussion);

        // Under Robolectric this only records the intent on main; open then builds the screen from
        // it.
        DiscussionManagerActivity.startActivity(main, discussion);
        Activity manager = open(main, DiscussionManagerActivity.class);
        RecyclerView modules = manager.findViewById(R.id.rvManagerItemList);
        // the project template pins member tags: tags first, then the entries
        waitFor(() -> 2 == modules.getAdapter().getItemCount());
        assertEquals(2, modules.getAdapter().getItemCount());
        layOut(modules);
        // the member tags: the template's tag "PM" heads its group
        modules.getChildAt(0).performClick();
        // The first module's click starts the tag screen, which is taken from the manager's queue.
        Activity tags = open(manager, DiscussionManagerTagActivity.class);
        BaseQuickAdapter<?, ?> tagRows = (BaseQuickAdapter<?, ?>) ((RecyclerView) tags.findViewById(R.id.rvTagList)).getAdapter();
        // Tags load asynchronously, so the first item is read only once the adapter holds data.
        waitFor(() -> !tagRows.getData().isEmpty());
        assertEquals("PM", ((DiscussionMemberTagItemInfo) tagRows.getData().get(0)).getTag().getName());

        // The tag screen's intent has already been taken, so the next started activity from the
        // manager is the entry screen.
        modules.getChildAt(1).performClick();

        Activity entries = open(manager, DiscussionManagerEntryActivity.class);
        RecyclerView list = entries.findViewById(R.id.rvEntryList);
        // The template brings exactly one entry, the link "Project docs".
        waitFor(() -> 1 == ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        layOut(list);
        assertEquals("Project docs", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // Before removal, the server also holds that single feature.
        assertEquals(1, discussionOnServer(id).getAsJsonObject("template").getAsJsonArray("features").size());

        list.getChildAt(0).findViewById(R.id.ivRemove).performClick();
        // The removal is checked on the server first, then in the shown list, because each one
        // updates asynchronously.
        waitFor(() -> 0 == discussionOnServer(id).getAsJsonObject("template").getAsJsonArray("features").size());
        assertEquals(0, discussionOnServer(id).getAsJsonObject("template").getAsJsonArray("features").size());
        BaseQuickAdapter<?, ?> shown = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> shown.getData().isEmpty());
        assertEquals(0, shown.getData().size());
    }

    /**
     * Native graphics mode makes Bitmap compress and decode work on real pixels. The pictures made
     * in pickPicture and the uploaded media depend on this.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void entriesAreAddedFromAnAppAndAsALinkThenChanged() throws Exception {
        String id = createDiscussion("tpl-project");
        Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(main, id);
        DiscussionManagerActivity.startActivity(main, discussion);
        Activity manager = open(main, DiscussionManagerActivity.class);
        RecyclerView modules = manager.findViewById(R.id.rvManagerItemList);
        waitFor(() -> 2 == modules.getAdapter().getItemCount());
        layOut(modules);
        modules.getChildAt(1).performClick();
        // The controller is kept, rather than just the activity, so the entry screen can be
        // stopped and restarted around the screens it opens.
        ActivityController<DiscussionManagerEntryActivity> entries = start(manager, DiscussionManagerEntryActivity.class);
        RecyclerView list = entries.get().findViewById(R.id.rvEntryList);
        BaseQuickAdapter<?, ?> shown = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> 1 == shown.getData().size());

        // an app entry: nothing to save before an app is picked
        pickAddMenu(entries, 0);
        // Menu position 0 opens the app entry screen.
        Activity appEntry = open(entries.get(), DiscussionAddOrModifyAppEntryActivity.class);
        TextView saveApp = appEntry.findViewById(R.id.title_bar_common_right_text);
        // Save stays disabled until an app is picked.
        assertFalse(saveApp.isEnabled());
        appEntry.findViewById(R.id.clSelectApp).performClick();
        // The app picker is started for a result. Its intent is taken from the for-result queue,
        // and the next line drains the same start from the plain queue so later lookups do not see
        // it.
        Intent pick = shadowOf(appEntry).getNextStartedActivityForResult().intent;
        shadowOf(appEntry).getNextStartedActivity();
        Activity select = Robolectric.buildActivity(DiscussionFeatureSelectAppActivity.class, pick).setup().get();
        RecyclerView apps = select.findViewById(R.id.rvEntries);
        // the organization's three apps; the template's link, already in the discussion, is not offered
        waitFor(() -> 3 == ((BaseQuickAdapter<?, ?>) apps.getAdapter()).getData().size());
        assertEquals(3, ((BaseQuickAdapter<?, ?>) apps.getAdapter()).getData().size());
        assertNull(row(apps, "Project docs"));
        row(apps, "Docs").performClick();
        select.findViewById(R.id.tvSure).performClick();
        // Advancing the looper by one second runs the delayed main-thread tasks, after which the
        // picker has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(select.isFinishing());
        // The picker's result is delivered by hand, because Robolectric does not route one
        // activity's result to another.
        shadowOf(appEntry).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("Docs", ((TextView) appEntry.findViewById(R.id.tvAppName)).getText().toString());
        assertTrue(saveApp.isEnabled());
        saveApp.performClick();
        waitFor(appEntry::isFinishing);
        JsonObject docs = featureOnServer(id, "Docs");
        assertNotNull(docs);
        // An app entry takes the app's id as its own id and as the app_id in its definitions, with
        // the feature type App.
        assertEquals("app-docs", docs.get("id").getAsString());
        assertEquals("App", docs.get("feature").getAsString());
        assertEquals("app-docs", docs.getAsJsonObject("definitions").get("app_id").getAsString());
        // Restarting the entry screen reloads its list, which now holds two entries.
        entries.restart().resume();
        waitFor(() -> 2 == shown.getData().size());
        assertNotNull(row(list, "Docs"));

        // a link entry: its icon uploaded, its name and url typed; a url that is no link is refused
        pickAddMenu(entries, 1);
        // Menu position 1 opens the custom link screen.
        Activity custom = open(entries.get(), DiscussionAddOrModifyCustomEntryActivity.class);
        TextView saveCustom = custom.findViewById(R.id.title_bar_common_right_text);
        ((EditText) custom.findViewById(R.id.etName)).setText("Handbook");
        shadowOf(Looper.getMainLooper()).idle();
        // Typing a name shows its clear button, labelled with the clear string.
        TestLogin.assertShowsWord(custom.findViewById(R.id.ivNameCancel), custom.getString(R.string.clear));
        ((EditText) custom.findViewById(R.id.etUrl)).setText("handbook page");
        shadowOf(Looper.getMainLooper()).idle();
        TestLogin.assertShowsWord(custom.findViewById(R.id.ivUrlCancel), custom.getString(R.string.clear));
        // Name and url are typed, but with no icon yet save stays disabled.
        assertFalse(saveCustom.isEnabled());
        custom.findViewById(R.id.ivIconAdd).performClick();
        Intent picker = shadowOf(custom).getNextStartedActivityForResult().intent;
        // Drains the duplicate plain start, as with the app picker.
        shadowOf(custom).getNextStartedActivity();
        // Hands back a 16 by 16 green PNG as the picked icon.
        pickPicture(custom, picker, "handbook.png", 16, 16, android.graphics.Color.GREEN);
        // Save turns on only after the icon is handled, which happens asynchronously, hence the
        // wait.
        waitFor(saveCustom::isEnabled);
        saveCustom.performClick();
        // "handbook page" is not a url, so the save is refused on the device, the screen stays
        // open and nothing reaches the server.
        assertEquals(custom.getString(R.string.please_input_legal_url), ShadowToast.getTextOfLatestToast());
        assertFalse(custom.isFinishing());
        assertNull(featureOnServer(id, "Handbook"));
        ((EditText) custom.findViewById(R.id.etUrl)).setText("http://127.0.0.1/handbook");
        saveCustom.performClick();
        waitFor(custom::isFinishing);
        JsonObject handbook = featureOnServer(id, "Handbook");
        assertNotNull(handbook);
        assertEquals("Custom", handbook.get("feature").getAsString());
        assertEquals("http://127.0.0.1/handbook", handbook.getAsJsonObject("definitions").get("url").getAsString());
        // The icon field holds a non-empty value once the picked picture has been uploaded.
        assertFalse(handbook.get("icon").getAsString().isEmpty());
        // a new entry shows on the quick entry bar and in the panel
        assertEquals("[\"1\",\"2\"]", handbook.getAsJsonArray("layouts").toString());
        entries.restart().resume();
        // Three entries now: the template's link, Docs and Handbook.
        waitFor(() -> 3 == shown.getData().size());
        View handbookRow = row(list, "Handbook");
        assertNotNull(handbookRow);

        // the link entry changed: renamed and no longer on the quick entry bar, under the same id
        handbookRow.findViewById(R.id.ivModify).performClick();
        // Stopped before the modify screen is opened, matching what pickAddMenu does for the add
        // screens.
        entries.pause().stop();
        Activity modify = open(entries.get(), DiscussionAddOrModifyCustomEntryActivity.class);
        EditText name = modify.findViewById(R.id.etName);
        assertEquals("Handbook", name.getText().toString());
        name.setText("Team handbook for the night shift");
        // Flipping the quick entry bar switch removes layout 1 from the entry.
        modify.findViewById(R.id.swSessionQuickEntryBarDisplay).performClick();
        modify.findViewById(R.id.title_bar_common_right_text).performClick();
        waitFor(modify::isFinishing);
        JsonObject changed = featureOnServer(id, "Team handbook for the night shift");
        assertNotNull(changed);
        // The same id shows that the entry was changed in place rather than added again.
        assertEquals(handbook.get("id"), changed.get("id"));
        // Only layout 2 is left after the switch was turned off.
        assertEquals("[\"2\"]", changed.getAsJsonArray("layouts").toString());
        assertNull(featureOnServer(id, "Handbook"));
        entries.restart().resume();
        waitFor(() -> null != row(list, "Team handbook for the night shift"));
        // the long name reads whole on a phone's screen, beside the entry's controls
        View renamed = row(list, "Team handbook for the night shift");
        // Measures the row exactly 360 dp wide (360 times the display density, in pixels) with an
        // unspecified height, about a narrow phone's width.
        renamed.measure(View.MeasureSpec.makeMeasureSpec(Math.round(360 * renamed.getResources().getDisplayMetrics().density), View.MeasureSpec.EXACTLY), 0);
        renamed.layout(0, 0, renamed.getMeasuredWidth(), renamed.getMeasuredHeight());
        TextView shownName = renamed.findViewById(R.id.tvName);
        // No ellipsis on the last line means no text was cut; the next check confirms that every
        // line fits within the view's height.
        assertEquals(0, shownName.getLayout().getEllipsisCount(shownName.getLineCount() - 1));
        assertTrue(shownName.getLayout().getHeight() <= shownName.getHeight());
        // The rename did not add or drop an entry; there are still three.
        assertEquals(3, shown.getData().size());
    }

    /** no screen of the program opens the entry list: the test opens it as a chat screen would, for the quick entry bar */
    @Test
    public void theEntriesOfALayoutAreListedAndOpened() throws Exception {
        String id = createDiscussion("tpl-project");
        // besides the template's link (quick entry bar and panel), one for the panel only
        String features = "{\"features\":[" + discussionOnServer(id).getAsJsonObject("template").getAsJsonArray("features").get(0)
                + ",{\"name\":\"Minutes\",\"sort\":2,\"feature\":\"Custom\",\"layouts\":[\"2\"],\"definitions\":{\"url\":\"http://127.0.0.1/minutes\"}}]}";
        // Posts the features list with the template's existing feature copied back alongside
        // Minutes, which sits in layout 2 only.
        HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "discussions/" + id + "/template/features?access_token=" + token(), features);
        assertNotNull(featureOnServer(id, "Minutes"));
        // Queried after the change, so the discussion passed to the screen carries the current
        // template.
        Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(main, id);
        // The discussion goes under the key Discussion.class.toString(), and the layout filter
        // goes as an integer list under DATA_LAYOUT; the list [1] keeps entries of layout 1 only.
        Intent intent = new Intent(main, DiscussionFeatureEntryListActivity.class)
                .putExtra(Discussion.class.toString(), discussion)
                .putIntegerArrayListExtra(DiscussionFeatureEntryListActivity.Companion.getDATA_LAYOUT(), new java.util.ArrayList<>(Collections.singletonList(1)));
        Activity entryList = Robolectric.buildActivity(DiscussionFeatureEntryListActivity.class, intent).setup().get();
        RecyclerView list = entryList.findViewById(R.id.rvEntries);
        // Only Project docs appears, since Minutes is in layout 2 alone.
        waitFor(() -> 1 == ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        View docs = row(list, "Project docs");
        assertNotNull(docs);
        assertNull(row(list, "Minutes"));
        // Clicking the route opens the entry's url in WebViewActivity, and the url is passed
        // inside a WebViewControlAction extra.
        docs.findViewById(R.id.tvRoute).performClick();
        Intent page = shadowOf(entryList).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewControlAction action = page.getParcelableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION);
        assertEquals("http://127.0.0.1/docs", action.mUrl);
    }

    /** posts as the user of the token; the server's answer */
    private String post(String path, String token, String body) {
        // Sends a synchronous POST with the token as a query parameter and returns the answer body
        // unparsed.
        return HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + path + "?access_token=" + token, body).result;
    }

    /** the messages the server gives the user's pull */
    private String pull(String userId, String token) {
        // A pull with begin=0 returns the user's messages from the start, so earlier sends are
        // included.
        return HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "users/" + userId + "/messages?begin=0&access_token=" + token).result;
    }

    /** a text to the discussion, with its sender's name as the sender's phone puts it */
    private static String text(String to, String id, String sender, String content) {
        // With to_type DISCUSSION, the discussion id is used as the message's target. Content and
        // names are spliced in without escaping, so they must not contain quotes or backslashes.
        return "{\"delivery_id\":\"" + id + "\",\"to\":\"" + to + "\",\"to_type\":\"DISCUSSION\",\"body_type\":\"TEXT\",\"body\":{\"content\":\""
                + content + "\",\"my_name\":\"" + sender + "\"}}";
    }

    @Test
    public void aDiscussionIsCreatedFromATemplate() throws Exception {
        // alice makes it; her main screen starts the im service
        com.selnotro.atwork.modules.chat.ChatDetailTest.noImService();
        // Replaces the main screen set in the before-each step, so token() now returns this
        // account's token.
        main = TestLogin.toMainScreen("alice", "alice1234");
        DiscussionTemplatesActivity.startActivity(main);
        Activity templates = open(main, DiscussionTemplatesActivity.class);
        RecyclerView list = templates.findViewById(R.id.rvDiscussionTemplateList);
        // Templates load asynchronously, and at least two are needed before Meeting group can be
        // looked for.
        waitFor(() -> 2 <= list.getAdapter().getItemCount());
        layOut(list);
        View meeting = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            if (null != name && "Meeting group".contentEquals(name.getText())) {
                meeting = list.getChildAt(i);
            }
        }
        assertNotNull(meeting);
        // Clicking the Meeting group row starts the create screen for that template.
        meeting.performClick();

        Activity create = open(templates, DiscussionCreateWithTemplateActivity.class);
        ((EditText) create.findViewById(R.id.etName)).setText("Launch");
        // no members picked yet: refused before anything is sent
        create.findViewById(R.id.title_bar_common_right_text).performClick();
        assertEquals(create.getString(R.string.discussion_select_members_first), ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the refusal happened before any request.
        assertNull(shadowOf(create).peekNextStartedActivity());

        create.findViewById(R.id.rlSelectMembers).performClick();
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).getNextStartedActivity();
        // The member picker is started for a result; the next line drains its duplicate plain
        // start.
        assertEquals(UserSelectActivity.class.getName(), picker.getComponent().getClassName());
        // bob and demo picked, bob unticked and ticked again; confirming with nobody picked is refused
        Activity select = TestLogin.picker(picker);
        // The mention-all row stays hidden in this picker.
        assertFalse(select.findViewById(R.id.at_all_discussion_members_text).isShown());
        select.findViewById(R.id.tv_sure).performClick();
        // Confirming with nobody ticked shows the zero-selection toast and keeps the picker open.
        assertEquals(select.getString(R.string.select_user_zero), ShadowToast.getTextOfLatestToast());
        TestLogin.tick(select, "bob", "Bob Li");
        TestLogin.tick(select, null, "Bob Li");
        TestLogin.tick(select, "demo", "Demo User");
        // Bob is ticked, unticked, and ticked again after Demo User, so the picked order is Demo
        // User, then Bob Li, as the members line below shows.
        TestLogin.tick(select, "bob", "Bob Li");
        select.findViewById(R.id.tv_sure).performClick();
        // The picker's result is handed to the create screen by hand.
        shadowOf(create).receiveResult(picker, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("Demo User、Bob Li", ((TextView) create.findViewById(R.id.tvMembers)).getText().toString());

        create.findViewById(R.id.title_bar_common_right_text).performClick();
        // The create screen starts the chat only after the server answers, hence the wait.
        waitFor(() -> null != shadowOf(create).peekNextStartedActivity());
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The chat's identifier extra is the new discussion's id, which is then used to read it
        // from the server.
        String id = chat.getStringExtra(ChatDetailActivity.IDENTIFIER);
        JsonObject created = discussionOnServer(id);
        assertEquals("Launch", created.get("name").getAsString());
        assertEquals("tpl-meeting", created.getAsJsonObject("template").get("id").getAsString());
        // Three members: the creator plus the two picked accounts.
        assertEquals(3, created.getAsJsonArray("members").size());
        assertTrue(created.getAsJsonArray("members").toString().contains("u-demo-0001"));
        assertTrue(created.getAsJsonArray("members").toString().contains("u-demo-0003"));

        // the chat opens as the discussion's: its name, and what alice writes reaches both members' pulls
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, chat).setup().visible().get();
        TextView title = detail.findViewById(R.id.title_bar_chat_detail_name);
        // The chat title is the discussion's name.
        assertEquals("Launch", title.getText().toString());
        ((EditText) detail.findViewById(R.id.et_chat_input)).setText("Agenda at 10");
        detail.findViewById(R.id.tv_chat_input_send).performClick();
        // Tokens for the other two accounts come from fresh login answers, so their pulls can be
        // read.
        String demoToken = TestLogin.accessToken(TestLogin.loginAnswer("demo", "demo1234"));
        String bobToken = TestLogin.accessToken(TestLogin.loginAnswer("bob", "bob1234"));
        // Waits on the first member's pull, then checks the second member's, which should also
        // hold the text.
        TestLogin.await(() -> pull("u-demo-0001", demoToken).contains("Agenda at 10"));
        assertTrue(pull("u-demo-0003", bobToken).contains("Agenda at 10"));

        // their answers show in it, and the main screen lists it under the discussion's name
        com.selnotro.atwork.modules.chat.ChatDetailTest.runStartedImService(main.getApplication());
        // Posts as the other two members into the discussion so that their messages reach this
        // chat.
        post("messages", demoToken, text(id, "m-launch-demo", "Demo User", "I will be there"));
        post("messages", bobToken, text(id, "m-launch-bob", "Bob", "Me too"));
        // Polls every 100 ms until both answers are shown in the chat list.
        TestLogin.await(Duration.ofMillis(100), () -> TestLogin.shownTexts(detail.findViewById(R.id.rv_chat_detail_messages)).contains("Me too")
                && TestLogin.shownTexts(detail.findViewById(R.id.rv_chat_detail_messages)).contains("I will be there"));
        assertEquals("Launch", title.getText().toString());
        android.widget.ListView sessions = main.findViewById(R.id.lvMainSessions);
        // The main screen's session list names the session after the discussion.
        assertTrue(TestLogin.texts(sessions, R.id.tvSessionName).contains("Launch"));

        // a group chat that comes by a message is named as its discussion, not its sender
        String night = JsonParser.parseString(post("discussions", demoToken, "{\"name\":\"Night shift\",\"members\":[{\"user_id\":\"u-demo-0002\"},{\"user_id\":\"u-demo-0003\"}]}"))
                .getAsJsonObject().getAsJsonObject("result").get("discussion_id").getAsString();
        // Demo creates a discussion with no template and writes in it; the session that arrives by
        // this message must be named after the discussion.
        post("messages", demoToken, text(night, "m-night-demo", "Demo User", "Who takes tonight?"));
        TestLogin.await(Duration.ofMillis(100), () -> TestLogin.texts(sessions, R.id.tvSessionName).contains("Night shift"));
        // The sender's name must not be used as the session's name.
        assertFalse(TestLogin.texts(sessions, R.id.tvSessionName).contains("Demo User"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theIdentityLabelIsSetAsTextThenAsAnUploadedImage() throws Exception {
        // Created from the meeting template, with u-demo-0002 as its one added member.
        String id = createDiscussion("tpl-meeting");
        Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(main, id);
        DiscussionTemplateIdentityActivity.startActivity(main, discussion);
        Activity identity = open(main, DiscussionTemplateIdentityActivity.class);
        TextView save = identity.findViewById(R.id.title_bar_common_right_text);
        EditText text = identity.findViewById(R.id.etTextContent);
        EditText color = identity.findViewById(R.id.etColor);

        // a text label: its text and colour
        text.setText("Ops");
        // Runs posted UI work so that the clear button is updated before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        TestLogin.assertShowsWord(identity.findViewById(R.id.ivTextContentCancel), identity.getString(R.string.clear));
        // a harmless mistake: a colour of five digits can't be saved
        color.setText("1A98F");
        // A colour of five hex digits keeps save disabled.
        assertEquals(false, save.isEnabled());
        color.setText("2EC10A");
        // Six hex digits enable save.
        assertEquals(true, save.isEnabled());
        save.performClick();
        // The text label is stored as its text and colour joined by a colon, here "Ops:2EC10A".
        waitFor(() -> "Ops:2EC10A".equals(labelOnServer(id)));
        assertEquals("Ops:2EC10A", labelOnServer(id));

        // an image label: a picked picture, cut square and uploaded; the label is its media id
        DiscussionTemplateIdentityActivity.startActivity(main, discussion);
        // A fresh screen for the same discussion.
        Activity again = open(main, DiscussionTemplateIdentityActivity.class);
        again.findViewById(R.id.cbTypeImage).performClick();
        again.findViewById(R.id.ivImageAdd).performClick();
        Intent picker = shadowOf(again).getNextStartedActivityForResult().intent;
        // The image picker is MediaSelectActivity.
        assertEquals(com.selnotro.atwork.modules.image.activity.MediaSelectActivity.class.getName(), picker.getComponent().getClassName());
        // Hands back an 80 by 40 blue PNG.
        pickPicture(again, picker, "team.png", 80, 40, android.graphics.Color.BLUE);
        TextView saveImage = again.findViewById(R.id.title_bar_common_right_text);
        waitFor(saveImage::isEnabled);
        assertEquals(true, saveImage.isEnabled());
        saveImage.performClick();
        // The label no longer begins with the text label, so it now holds the media id.
        waitFor(() -> !labelOnServer(id).startsWith("Ops"));
        String mediaId = labelOnServer(id);
        // the label names the uploaded picture, a square of the picture's height
        byte[] media;
        // Fetches the uploaded media with the token as raw bytes.
        try (java.io.InputStream in = new java.net.URL(server.apiUrl() + "medias/" + mediaId + "?access_token=" + token()).openStream()) {
            media = in.readAllBytes();
        }
        android.graphics.Bitmap square = android.graphics.BitmapFactory.decodeByteArray(media, 0, media.length);
        // The media id is the failure message, in case the bytes do not decode as an image.
        assertNotNull(mediaId, square);
        assertEquals(40, square.getWidth());
        // The 80 by 40 picture was cut to a 40 by 40 square, the size of its shorter side, its
        // height.
        assertEquals(40, square.getHeight());

        // the discussion's member pickers (the tags' one and the meeting's landscape one) still list its member
        for (Class<? extends Activity> pickerScreen : java.util.List.of(com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity.class,
                com.selnotro.atwork.modules.discussion.activity.LandscapeDiscussionMemberSelectActivity.class)) {
            // Each picker gets its own control action carrying only the discussion id.
            com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction action = new com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction();
            action.setDiscussionId(id);
            Activity memberPicker = Robolectric.buildActivity(pickerScreen, new Intent(main, pickerScreen)
                    .putExtra(com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity.DATA_DISCUSSION_MEMBER_SELECT_CONTROL_ACTION, action)).setup().get();
            RecyclerView members = memberPicker.findViewById(R.id.rvMembers);
            waitFor(() -> 0 < members.getAdapter().getItemCount());
            // Both pickers list exactly one row for this discussion.
            assertEquals(1, members.getAdapter().getItemCount());
        }
    }

    /** a picture of the given size and colour, kept in the screen's cache, handed back as the media picker's choice */
    private static void pickPicture(Activity screen, Intent picker, String name, int width, int height, int colour) throws java.io.IOException {
        // The file goes in the screen's cache directory, and only its path is handed back.
        java.io.File picture = new java.io.File(screen.getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        // The whole bitmap is filled with one colour.
        bitmap.eraseColor(colour);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument of 100 does not change the pixels.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.selnotro.atwork.cordova.plugin.model.MediaSelectedResponseJson picked = new com.selnotro.atwork.cordova.plugin.model.MediaSelectedResponseJson();
        picked.imageURL = picture.getAbsolutePath();
        // Result code 272 and the data_select_imgs extra are passed as given, with the picked path
        // inside the MediaSelectedResponseJson.
        shadowOf(screen).receiveResult(picker, 272, new Intent().putExtra("data_select_imgs", picked));
    }

    private String labelOnServer(String discussionId) {
        JsonObject template = discussionOnServer(discussionId).getAsJsonObject("template");
        // Returns an empty string when the template has no label or a JSON null, so the label
        // checks never compare against null.
        return template.has("label") && !template.get("label").isJsonNull() ? template.get("label").getAsString() : "";
    }
}
