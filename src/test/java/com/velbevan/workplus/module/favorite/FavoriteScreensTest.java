package com.velbevan.workplus.module.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.FavoriteManager;
import com.velbevan.db.service.repository.FavoriteRepository;
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.stubserver.FavoriteEndpoints;
import com.selnotro.atwork.stubserver.StubServer;
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteSearchByTypeActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteSearchDetailActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteTagsActivity;
import com.w6s.FavoriteType;
import com.w6s.model.favorite.Favorite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Favorites after a login: saved from messages, listed, tagged and found by tag, type and text, and shown in detail. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteScreensTest {

    private StubServer server;
    private Activity main;
    private String userId;

    @Before
    public void login() throws Exception {
        server = StubServer.start(0);
        System.setProperty(BeeWorks.API_URL_PROPERTY, server.apiUrl());
        AccountLoginActivity login = Robolectric.setupActivity(AccountLoginActivity.class);
        ((EditText) login.findViewById(R.id.etAccountInput)).setText("demo");
        ((EditText) login.findViewById(R.id.etPwdInput)).setText("demo1234");
        login.findViewById(R.id.tvBtnLogin).performClick();
        waitFor(() -> null != shadowOf(login).peekNextStartedActivity());
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        userId = LoginUserInfo.getInstance().getLoginUserId(main);
        // the app's store lives on between tests of one run: start from an empty one
        List<String> kept = new ArrayList<>();
        for (Favorite favorite : FavoriteRepository.getInstance().queryFavorites()) {
            kept.add(favorite.getFavoriteId());
        }
        FavoriteRepository.getInstance().batchDeleteFavorite(kept);
        FavoriteRepository.getInstance().removeAllTags();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(BeeWorks.API_URL_PROPERTY);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** saves a text message of the login user as a favorite, the way the chat's "favorite" does */
    private void saveMessage(String text) throws InterruptedException {
        int before = FavoriteEndpoints.favorites(server, userId).size();
        TextChatMessage message = TextChatMessage.newSendTextMessage(main, text, "u-demo-0002", "atwork", ParticipantType.User,
                "org-demo", "demo", false, -1, -1, null);
        FavoriteManager.getInstance().addFavorite(main, null, message, new Handler(Looper.getMainLooper()));
        waitFor(() -> before < FavoriteEndpoints.favorites(server, userId).size());
    }

    private <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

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

    private ActivityController<FavoriteActivity> favoritesScreen;

    private FavoriteActivity openFavorites() throws InterruptedException {
        favoritesScreen = Robolectric.buildActivity(FavoriteActivity.class, FavoriteActivity.getIntent(main)).setup();
        FavoriteActivity favorites = favoritesScreen.get();
        ListView list = favorites.findViewById(R.id.lv_favorite_list);
        waitFor(() -> 2 == shown(list).size());
        return favorites;
    }

    @Test
    public void savedMessagesAreListedFromTheServer() throws Exception {
        saveMessage("release notes");
        saveMessage("lunch at noon");
        assertEquals(2, FavoriteEndpoints.favorites(server, userId).size());

        FavoriteActivity favorites = openFavorites();
        List<Favorite> shown = shown(favorites.findViewById(R.id.lv_favorite_list));
        assertEquals(2, shown.size());
        List<String> texts = new ArrayList<>();
        for (Favorite favorite : shown) {
            texts.add(((TextChatMessage) favorite.getDataMessage()).text);
        }
        assertTrue(texts.contains("release notes"));
        assertTrue(texts.contains("lunch at noon"));
        assertEquals(View.GONE, favorites.findViewById(R.id.layout_no_favorite).getVisibility());
    }

    private static EditText editTextIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof EditText) {
                return (EditText) group.getChildAt(i);
            }
        }
        return null;
    }

    /** the long-press menu of the list's row, and the item of it with the given text tapped */
    private static void pickFromLongPress(FavoriteActivity favorites, int row, String item) {
        ListView list = favorites.findViewById(R.id.lv_favorite_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // row 0 is the header
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row + 1), row + 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment fragment = favorites.getSupportFragmentManager().getFragments().get(0);
        androidx.fragment.app.DialogFragment menu = (androidx.fragment.app.DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("w6sSelectDialogFragment");
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.requireView()).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.contentEquals(((TextView) items.getChildAt(i)).getText())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void aTaggedFavoriteIsFoundByItsTag() throws Exception {
        saveMessage("release notes");
        saveMessage("lunch at noon");
        FavoriteActivity favorites = openFavorites();
        Favorite first = shown(favorites.findViewById(R.id.lv_favorite_list)).get(0);

        pickFromLongPress(favorites, 0, favorites.getString(R.string.tag));
        FavoriteTagsActivity tags = open(favorites, FavoriteTagsActivity.class);
        ViewGroup editLayout = tags.findViewById(R.id.edit_tag_layout);
        waitFor(() -> null != editTextIn(editLayout));
        EditText input = editTextIn(editLayout);
        input.setText("work");
        editLayout.performClick();
        // the same tag again is dropped, the input cleared
        input = editTextIn(editLayout);
        input.setText("work");
        editLayout.performClick();
        assertEquals("", editTextIn(editLayout).getText().toString());
        tags.findViewById(R.id.title_bar_common_right_text).performClick();
        waitFor(tags::isFinishing);

        JsonObject saved = null;
        for (JsonObject favorite : FavoriteEndpoints.favorites(server, userId)) {
            if (first.getFavoriteId().equals(favorite.get("id").getAsString())) {
                saved = favorite;
            }
        }
        assertNotNull(saved);
        assertEquals("[\"work\"]", saved.get("tags").toString());

        // back on the list its usage refresh brings the tags; the search screen lists them
        favoritesScreen.pause();
        shadowOf(favorites).receiveResult(shadowOf(favorites).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        favoritesScreen.resume();
        waitFor(() -> !FavoriteRepository.getInstance().queryFavoriteTags().isEmpty());
        favorites.findViewById(R.id.title_bar_common_right_img).performClick();
        FavoriteSearchDetailActivity search = open(favorites, FavoriteSearchDetailActivity.class);
        ViewGroup allTags = search.findViewById(R.id.all_tags_layout);
        waitFor(() -> 0 < allTags.getChildCount());
        assertEquals(1, allTags.getChildCount());
        allTags.getChildAt(0).performClick();
        ListView results = search.findViewById(R.id.searched_list);
        waitFor(() -> 1 == shown(results).size());
        assertEquals(1, shown(results).size());
        assertEquals(first.getFavoriteId(), shown(results).get(0).getFavoriteId());
    }

    @Test
    public void favoritesAreFoundByTypeAndTextAndShownInDetail() throws Exception {
        saveMessage("release notes");
        saveMessage("lunch at noon");
        FavoriteActivity favorites = openFavorites();

        // the header's text shortcut lists the text favorites, the links shortcut none
        favorites.findViewById(R.id.tv_text_record).performClick();
        FavoriteSearchByTypeActivity texts = open(favorites, FavoriteSearchByTypeActivity.class);
        ListView byType = texts.findViewById(R.id.searched_list);
        waitFor(() -> 2 == shown(byType).size());
        assertEquals(2, shown(byType).size());
        favorites.findViewById(R.id.tv_link).performClick();
        FavoriteSearchByTypeActivity links = open(favorites, FavoriteSearchByTypeActivity.class);
        waitFor(() -> View.VISIBLE == links.findViewById(R.id.layout_no_favorite).getVisibility());
        assertEquals(View.VISIBLE, links.findViewById(R.id.layout_no_favorite).getVisibility());

        favorites.findViewById(R.id.title_bar_common_right_img).performClick();
        FavoriteSearchDetailActivity search = open(favorites, FavoriteSearchDetailActivity.class);
        ((EditText) search.findViewById(R.id.title_bar_chat_search_key)).setText("lunch");
        ListView results = search.findViewById(R.id.searched_list);
        waitFor(() -> 1 == shown(results).size());
        assertEquals(1, shown(results).size());

        results.performItemClick(results.getChildAt(0), 0, 0);
        FavoriteDetailActivity detail = open(search, FavoriteDetailActivity.class);
        TextView text = detail.findViewById(R.id.favorite_detail_text);
        assertEquals("lunch at noon", text.getText().toString());
    }
}
