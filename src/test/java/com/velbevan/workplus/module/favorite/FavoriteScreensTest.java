/*
 * Robolectric tests that log in against the stub server, save favorites and then drive the
 * favorites list, tag, search, by-type and detail screens. Favorites are saved in one of two ways:
 * through a chat message's long-press menu, or by posting a body straight through the favorites
 * net service. Each save is confirmed by counting the user's favorites on the server. Only then is
 * the list reached through the robot's spoken order, since openFavorites waits for an exact item
 * count. Every screen change goes through open, which takes the started intent and checks its
 * target class; favoritesScreen is kept so the tag test can pause and resume that same list.
 */
package com.velbevan.workplus.module.favorite;

import static com.selnotro.atwork.TestLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.idst.util.SpeechStandIn;
import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.modules.robot.activity.RobotActivity;
import com.velbevan.db.service.repository.RobotRepository;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.db.service.repository.FavoriteRepository;
import com.selnotro.atwork.modules.chat.ChatDetailTest;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.stubserver.FavoriteEndpoints;
import com.selnotro.atwork.modules.robot.RobotTest;
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteSearchByTypeActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteSearchDetailActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteTagsActivity;
import com.w6s.model.favorite.Favorite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Favorites after a login: saved from messages, listed, tagged and found by tag, type and text, and shown in detail. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteScreensTest extends StubServerTest {

    /**
     * Main screen after login; the robot entry, the net-service saves and the access token all use
     * it.
     */
    private Activity main;
    /**
     * Logged-in user's id, the key for every server-side favorites count in these tests.
     */
    private String userId;

    /**
     * Runs before each test: voice on, login, then the local favorites store and its tags emptied.
     */
    @Before
    public void login() throws Exception {
        // the robot (voice assistant on, a speech service configured) is the program's way to favorites
        RobotTest.voiceOn(server);
        main = TestLogin.toMainScreen("demo", "demo1234");
        // Read only after login, because the id comes from the session that login stores.
        userId = LoginUserInfo.getInstance().getLoginUserId(main);
        // the app's store lives on between tests of one run: start from an empty one
        List<String> kept = new ArrayList<>();
        // Ids are gathered first so that one batch delete removes every stored favorite.
        for (Favorite favorite : FavoriteRepository.getInstance().queryFavorites()) {
            kept.add(favorite.getFavoriteId());
        }
        FavoriteRepository.getInstance().batchDeleteFavorite(kept);
        // Tags are stored apart from favorites, so they are cleared on their own; the tag test
        // counts tag chips exactly.
        FavoriteRepository.getInstance().removeAllTags();
    }

    @After
    public void tearDown() {
        // Undoes voiceOn, so later tests of the run start with the robot's voice off.
        RobotTest.voiceOff();
    }

    /**
     * alice's messages of the given texts, each saved as a favorite the way the program does it: the
     * main screen's chat route opens the chat, a long-press on the message, its "Favorite"
     */
    private void saveFromChat(String... texts) throws InterruptedException {
        // Counting first lets the later check ask for exactly one new favorite per text, whatever
        // the server already holds.
        int before = FavoriteEndpoints.favorites(server, userId).size();
        for (String text : texts) {
            // Spaces become dashes in the id, so "lunch at noon" gives "m-favorite-lunch-at-noon";
            // the text goes in as the JSON content.
            ChatDetailTest.fromUser(app(), "u-demo-0016", "m-favorite-" + text.replace(' ', '-'), "TEXT", "{\"content\":\"" + text + "\"}");
        }
        // The chat is opened only after all the messages have arrived, so its rows include each of
        // them.
        ChatDetailActivity chat = ChatDetailTest.openChat(app(), "u-demo-0016");
        List<View> rows = ChatDetailTest.rows(chat);
        for (String text : texts) {
            // Each pick on a matching row saves one favorite; with two texts the server count must
            // grow by 2.
            ChatDetailTest.pickFromMenu(ChatDetailTest.rowWith(rows, text), "Favorite");
        }
        waitFor(500, Duration.ofMillis(10), () -> before + texts.length == FavoriteEndpoints.favorites(server, userId).size());
        assertEquals(before + texts.length, FavoriteEndpoints.favorites(server, userId).size());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Consumes the next intent started by from, so each call needs its own new start; the activity
     * is then built from that intent and set up through resume.
     */
    private <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * The list's adapter also serves a header row, so only Favorite items are kept; index i here
     * is list position i+1 on the favorites screen.
     */
    private static List<Favorite> shown(ListView list) {
        List<Favorite> favorites = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Favorite) {
                favorites.add((Favorite) item);
            }
        }
        return favorites;
    }

    /**
     * Controller of the last favorites screen opened; the tag test pauses and resumes it to hand
     * back a result.
     */
    private ActivityController<FavoriteActivity> favoritesScreen;

    /**
     * The program opens favorites from its robot (the main screen's robot entry, the order
     * "open favorites" spoken); the list shows the given number of favorites.
     */
    private FavoriteActivity openFavorites(int count) throws InterruptedException {
        View robotEntry = RobotTest.robotEntry(main);
        assertNotNull("the main screen has no robot entry", robotEntry);
        robotEntry.performClick();
        // Tapping the robot entry must start the robot screen, and nothing else, first.
        RobotActivity robot = open(main, RobotActivity.class);
        // the robot knows its orders once the server's instructions are kept
        waitFor(500, Duration.ofMillis(10), () -> !RobotRepository.Companion.getSInstance().queryAllRobotData().isEmpty());
        // The phrase is set before the audio button is tapped, so the tap has this order to act
        // on.
        SpeechStandIn.hear("open favorites");
        robot.findViewById(R.id.ivRobotAudio).performClick();
        // The robot starts the next screen later, so it is peeked at without being consumed, then
        // taken on the next line.
        waitFor(500, Duration.ofMillis(10), () -> null != shadowOf(robot).peekNextStartedActivity());
        Intent next = shadowOf(robot).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), next.getComponent().getClassName());
        favoritesScreen = Robolectric.buildActivity(FavoriteActivity.class, next).setup();
        FavoriteActivity favorites = favoritesScreen.get();
        ListView list = favorites.findViewById(R.id.lv_favorite_list);
        // Polls until exactly count favorites are shown; a caller passing the wrong count just
        // waits it out.
        waitFor(500, Duration.ofMillis(10), () -> count == shown(list).size());
        return favorites;
    }

    private FavoriteActivity openFavorites() throws InterruptedException {
        // Two, matching the tests that save two chat messages.
        return openFavorites(2);
    }

    @Test
    public void savedMessagesAreListedFromTheServer() throws Exception {
        saveFromChat("release notes", "lunch at noon");

        FavoriteActivity favorites = openFavorites();
        List<Favorite> shown = shown(favorites.findViewById(R.id.lv_favorite_list));
        assertEquals(2, shown.size());
        List<String> texts = new ArrayList<>();
        for (Favorite favorite : shown) {
            // Every favorite here came from a text message, so its data message is a
            // TextChatMessage.
            texts.add(((TextChatMessage) favorite.getDataMessage()).text);
        }
        assertTrue(texts.contains("release notes"));
        assertTrue(texts.contains("lunch at noon"));
        // The empty-list layout must be hidden once items exist.
        assertEquals(View.GONE, favorites.findViewById(R.id.layout_no_favorite).getVisibility());
    }

    /**
     * Returns the first direct EditText child, or null; the tag layout may add its input only
     * later, so callers poll it.
     */
    private static EditText editTextIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof EditText) {
                return (EditText) group.getChildAt(i);
            }
        }
        return null;
    }

    /** the long-press menu of the list's item at the position, and the item of it with the given text tapped */
    private static void pickFromLongPress(androidx.fragment.app.FragmentActivity screen, ListView list, int position, String item) {
        // Measuring and laying out the list makes it create child views; without this getChildAt
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The listener is called directly with the row's view and id 0, just as a long-press on
        // that row would call it.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
        // Runs the queued main-thread work, so the menu dialog fragment is shown before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment fragment = screen.getSupportFragmentManager().getFragments().get(0);
        // The menu is a child fragment of the screen's first fragment, found by its tag.
        androidx.fragment.app.DialogFragment menu = (androidx.fragment.app.DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("w6sSelectDialogFragment");
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.requireView()).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Each menu item is a TextView; contentEquals compares against its CharSequence text.
            if (item.contentEquals(((TextView) items.getChildAt(i)).getText())) {
                items.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no item's text matches.
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void aTaggedFavoriteIsFoundByItsTag() throws Exception {
        saveFromChat("release notes", "lunch at noon");
        FavoriteActivity favorites = openFavorites();
        // With the header at position 0, shown item 0 is list row 1, the row tagged below.
        Favorite first = shown(favorites.findViewById(R.id.lv_favorite_list)).get(0);

        // row 0 is the header
        pickFromLongPress(favorites, favorites.findViewById(R.id.lv_favorite_list), 1, favorites.getString(R.string.tag));
        FavoriteTagsActivity tags = open(favorites, FavoriteTagsActivity.class);
        ViewGroup editLayout = tags.findViewById(R.id.edit_tag_layout);
        waitFor(500, Duration.ofMillis(10), () -> null != editTextIn(editLayout));
        EditText input = editTextIn(editLayout);
        input.setText("work");
        // Tapping the layout commits the typed tag.
        editLayout.performClick();
        // the same tag again is dropped, the input cleared
        input = editTextIn(editLayout);
        input.setText("work");
        editLayout.performClick();
        assertEquals("", editTextIn(editLayout).getText().toString());
        // The title bar's right text saves the tags and ends the tags screen.
        tags.findViewById(R.id.title_bar_common_right_text).performClick();
        waitFor(500, Duration.ofMillis(10), tags::isFinishing);

        JsonObject saved = null;
        for (JsonObject favorite : FavoriteEndpoints.favorites(server, userId)) {
            if (first.getFavoriteId().equals(favorite.get("id").getAsString())) {
                saved = favorite;
            }
        }
        assertNotNull(saved);
        // A single "work" proves the duplicate tag was dropped.
        assertEquals("[\"work\"]", saved.get("tags").toString());

        // back on the list its usage refresh brings the tags; the search screen lists them
        favoritesScreen.pause();
        // The list started the tags screen for a result; delivering it between pause and resume
        // runs the list's refresh as on a real return.
        shadowOf(favorites).receiveResult(shadowOf(favorites).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        favoritesScreen.resume();
        // The refresh must have stored the tag locally before the search screen can list it.
        waitFor(500, Duration.ofMillis(10), () -> !FavoriteRepository.getInstance().queryFavoriteTags().isEmpty());
        favorites.findViewById(R.id.title_bar_common_right_img).performClick();
        FavoriteSearchDetailActivity search = open(favorites, FavoriteSearchDetailActivity.class);
        ViewGroup allTags = search.findViewById(R.id.all_tags_layout);
        waitFor(500, Duration.ofMillis(10), () -> 0 < allTags.getChildCount());
        // One tag was saved, so exactly one chip is shown; tapping it searches by that tag.
        assertEquals(1, allTags.getChildCount());
        allTags.getChildAt(0).performClick();
        ListView results = search.findViewById(R.id.searched_list);
        waitFor(500, Duration.ofMillis(10), () -> 1 == shown(results).size());
        assertEquals(1, shown(results).size());
        // The one result is the favorite that was tagged.
        assertEquals(first.getFavoriteId(), shown(results).get(0).getFavoriteId());
    }

    @Test
    public void favoritesAreFoundByTypeAndTextAndShownInDetail() throws Exception {
        saveFromChat("release notes", "lunch at noon");
        FavoriteActivity favorites = openFavorites();

        // the header's text shortcut lists the text favorites (no empty text beside), the links shortcut none
        favorites.findViewById(R.id.tv_text_record).performClick();
        FavoriteSearchByTypeActivity texts = open(favorites, FavoriteSearchByTypeActivity.class);
        ListView byType = texts.findViewById(R.id.searched_list);
        // Both saved messages are text, so the text shortcut lists 2.
        waitFor(500, Duration.ofMillis(10), () -> 2 == shown(byType).size());
        assertEquals(2, shown(byType).size());
        assertEquals(View.GONE, texts.findViewById(R.id.layout_no_favorite).getVisibility());
        // its title above the list, no Cancel nor batch bar; select mode (from the long-press menu) shows both
        assertTrue(texts.findViewById(R.id.title_bar_common_title).getBottom() <= byType.getTop());
        assertEquals(View.GONE, texts.findViewById(R.id.title_bar_common_left_title).getVisibility());
        assertEquals(View.GONE, texts.findViewById(R.id.batch_opt_layout).getVisibility());
        // Select mode is reached from the first row's long-press menu.
        pickFromLongPress(texts, byType, 0, texts.getString(R.string.multi_select));
        assertEquals(View.VISIBLE, texts.findViewById(R.id.title_bar_common_left_title).getVisibility());
        assertEquals(View.VISIBLE, texts.findViewById(R.id.batch_opt_layout).getVisibility());
        // Same favorites screen; open takes the newly started intent for the links screen.
        favorites.findViewById(R.id.tv_link).performClick();
        FavoriteSearchByTypeActivity links = open(favorites, FavoriteSearchByTypeActivity.class);
        // No link favorites exist, so the links list shows its empty layout.
        waitFor(500, Duration.ofMillis(10), () -> View.VISIBLE == links.findViewById(R.id.layout_no_favorite).getVisibility());
        assertEquals(View.VISIBLE, links.findViewById(R.id.layout_no_favorite).getVisibility());

        favorites.findViewById(R.id.title_bar_common_right_img).performClick();
        FavoriteSearchDetailActivity search = open(favorites, FavoriteSearchDetailActivity.class);
        ((EditText) search.findViewById(R.id.title_bar_chat_search_key)).setText("lunch");
        ListView results = search.findViewById(R.id.searched_list);
        waitFor(500, Duration.ofMillis(10), () -> 1 == shown(results).size());
        assertEquals(1, shown(results).size());

        // Tapping the single result opens its detail from the search screen.
        results.performItemClick(results.getChildAt(0), 0, 0);
        FavoriteDetailActivity detail = open(search, FavoriteDetailActivity.class);
        TextView text = detail.findViewById(R.id.favorite_detail_text);
        assertEquals("lunch at noon", text.getText().toString());
    }

    /** a 2x2 PNG, the thumbnail of the quoted pictures */
    private static final String THUMB = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAFklEQVR4nGP8z8DAwMDAxMDAwMDAAAANHQEDasKb6QAAAABJRU5ErkJggg==";

    /** keeps on the server a reply of the user's that quotes a message of alice's (body type and body) */
    private void saveQuote(String reply, String quotedType, String quotedBody) throws InterruptedException {
        // Ids derive from the reply, e.g. "about the text" gives "q-about-the-text" and quote id
        // "m-about-the-text"; the quoted type and body are spliced in as raw JSON.
        String body = "{\"delivery_id\":\"q-" + reply.replace(' ', '-') + "\",\"delivery_time\":1,\"source_id\":\"u-demo-0002\",\"source_name\":\"alice\","
                + "\"source_type\":\"USER\",\"body_type\":\"QUOTED\",\"body\":{\"content\":\"" + reply + "\",\"quote\":{\"delivery_id\":\"m-" + reply.replace(' ', '-')
                + "\",\"from\":\"u-demo-0002\",\"from_type\":\"USER\",\"body_type\":\"" + quotedType + "\",\"body\":" + quotedBody + "}},\"tags\":[]}";
        int before = FavoriteEndpoints.favorites(server, userId).size();
        // Saved through the app's net service rather than a chat, with no callback; the server
        // count confirms it.
        com.selnotro.atwork.api.sdk.favorite.FavoritesAsyncNetService.getInstance().addFavorite(main, body, null);
        waitFor(500, Duration.ofMillis(10), () -> before < FavoriteEndpoints.favorites(server, userId).size());
        // Exactly one more favorite per call.
        assertEquals(before + 1, FavoriteEndpoints.favorites(server, userId).size());
    }

    /**
     * Depth-first join of every TextView's text, each followed by '|': a group with "a" then "b"
     * gives "a|b|".
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void aQuotedMessageOfEachKindOpensItsReferenceDetail() throws Exception {
        // reply, quoted body type, quoted body, the detail view that shows it, a text of the quote it shows
        String[][] kinds = {
                {"about the text", "TEXT", "{\"content\":\"ship it friday\"}", "FavoriteReferenceTextDetailView", "ship it friday"},
                {"about the photo", "IMAGE", "{\"media_id\":\"img-1\",\"width\":2,\"height\":2,\"content\":\"" + THUMB + "\"}", "FavoriteReferenceImageDetailView", null},
                {"about the gif", "IMAGE", "{\"media_id\":\"gif-1\",\"is_gif\":true,\"width\":2,\"height\":2,\"content\":\"" + THUMB + "\"}", "FavoriteReferenceGifDetailView", null},
                {"about the file", "FILE", "{\"name\":\"plan.pdf\",\"size\":2048,\"media_id\":\"file-1\"}", "FavoriteReferenceFileDetailView", "plan.pdf"},
                {"about the voice", "VOICE", "{\"media_id\":\"voice-1\",\"duration\":7}", "FavoriteReferenceVoiceDetailView", "7"},
                {"about the place", "SHARE", "{\"share_type\":\"LOCATION\",\"share_message\":{\"name\":\"North Gate\",\"address\":\"1 Main St\",\"latitude\":22.5,\"longitude\":113.9}}", "FavoriteReferenceLocationDetailView", "North Gate"},
                {"about the link", "SHARE", "{\"share_type\":\"LINK\",\"share_message\":{\"title\":\"Release notes\",\"url\":\"https://example.org/notes\",\"summary\":\"what is new\"}}", "FavoriteReferenceShareLinkDetailView", "Release notes"},
                {"about the sticker", "STICKER", "{\"name\":\"smile\",\"origin_name\":\"smile.png\",\"show_name\":\"Smile\",\"width\":120,\"height\":120}", "FavoriteReferenceStickerDetailView", null},
                {"about the video", "VIDEO", "{\"media_id\":\"video-1\",\"size\":4096,\"content\":\"" + THUMB + "\"}", "FavoriteReferenceMicroVideoDetailView", null},
                {"about the record", "MULTIPART", "{\"file_id\":\"rec-1\",\"title\":\"Chat with alice\",\"content\":\"alice: hello\",\"participators\":[\"alice\",\"demo\"]}", "FavoriteReferenceMultipartDetailView", "Chat with alice"},
        };
        // All ten quotes are saved before the list opens, since it waits for exactly kinds.length
        // items.
        for (String[] kind : kinds) {
            saveQuote(kind[0], kind[1], kind[2]);
        }
        FavoriteActivity favorites = openFavorites(kinds.length);
        ListView list = favorites.findViewById(R.id.lv_favorite_list);
        list.measure(0, 0);
        // A very tall layout makes every row, header included, get a child view that getChildAt
        // can reach.
        list.layout(0, 0, 1080, 20000);
        List<Favorite> shown = shown(list);
        for (String[] kind : kinds) {
            int row = -1;
            for (int i = 0; i < shown.size(); i++) {
                // List order is not assumed; each row is found by its ReferenceMessage reply text.
                if (kind[0].equals(((com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage) shown.get(i).getDataMessage()).mReply)) {
                    row = i;
                }
            }
            assertTrue(kind[0] + " is not listed", -1 < row);
            // row 0 of the list is its header
            list.performItemClick(list.getChildAt(row + 1), row + 1, 0);
            // Each pass opens a fresh detail from the one intent its tap started.
            FavoriteDetailActivity detail = open(favorites, FavoriteDetailActivity.class);
            ViewGroup carrier = detail.findViewById(R.id.flCarrier);
            // The carrier holds exactly one view, whose class name tells which quote kind was
            // picked.
            assertEquals(kind[0], 1, carrier.getChildCount());
            assertEquals(kind[0], kind[3], carrier.getChildAt(0).getClass().getSimpleName());
            String text = texts(carrier);
            assertTrue(text, text.contains(kind[0]));
            // Null marks kinds with no quote text to check, such as pictures, sticker and video.
            if (null != kind[4]) {
                assertTrue(kind[0] + ": " + text, text.contains(kind[4]));
            }
        }
    }

    @Test
    public void aSavedChatRecordOpensOnItsMessages() throws Exception {
        // the record's messages, a file of the media center
        String messages = "[{\"delivery_id\":\"r-1\",\"from\":\"u-demo-0002\",\"body_type\":\"TEXT\",\"body\":{\"content\":\"budget is out\"}},"
                + "{\"delivery_id\":\"r-2\",\"from\":\"u-demo-0003\",\"body_type\":\"QUOTED\",\"body\":{\"content\":\"approved\","
                + "\"quote\":{\"delivery_id\":\"r-1\",\"from\":\"u-demo-0002\",\"body_type\":\"TEXT\",\"body\":{\"content\":\"budget is out\"}}}}]";
        // Uploads the messages to the stub server's media endpoint; the size is the UTF-8 byte
        // count, and the JSON answer's "result" is the new file id.
        String answer = com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "medias?file_name=record.json&file_size="
                + messages.getBytes(java.nio.charset.StandardCharsets.UTF_8).length + "&access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(main), messages).result;
        String fileId = new org.json.JSONObject(answer).getString("result");
        // A MULTIPART favorite pointing at that file, so opening it loads the record's messages
        // from the upload.
        String body = "{\"delivery_id\":\"m-record-fav\",\"delivery_time\":1,\"source_id\":\"u-demo-0002\",\"source_name\":\"alice\",\"source_type\":\"USER\","
                + "\"body_type\":\"MULTIPART\",\"body\":{\"file_id\":\"" + fileId + "\",\"title\":\"Budget talk\",\"content\":\"alice: budget is out\","
                + "\"participators\":[\"alice\",\"bob\"]},\"tags\":[]}";
        com.selnotro.atwork.api.sdk.favorite.FavoritesAsyncNetService.getInstance().addFavorite(main, body, null);
        waitFor(500, Duration.ofMillis(10), () -> 1 == FavoriteEndpoints.favorites(server, userId).size());

        FavoriteActivity favorites = openFavorites(1);
        ListView list = favorites.findViewById(R.id.lv_favorite_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Row 1, just past the header, is the one saved record.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Activity record = open(favorites, com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity.class);
        View screen = record.getWindow().getDecorView();
        // "approved" is only in the uploaded file, so its appearance shows the messages were
        // loaded.
        waitFor(500, Duration.ofMillis(10), () -> texts(screen).contains("approved"));
        String shown = texts(screen);
        assertTrue(shown, shown.contains("Budget talk") && shown.contains("approved") && shown.contains("budget is out"));
    }
}
