/*
 * Drives the favorite service against the server the base test class holds: two text favorites are
 * added and listed, one is tagged and then deleted, and a fetch of changes reports the deletion.
 * Each service call answers through a listener, so the helpers store the answer in an atomic
 * holder and block in waitFor until the callback has fired. A login saved before every test lets
 * each call run as the demo user. One test stops the server to see on which thread a failure is
 * delivered.
 */
package com.selnotro.atwork.api.sdk.favorite;

import static com.selnotro.atwork.TestLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteCallbackModel;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.w6s.model.favorite.Favorite;
import com.w6s.model.favorite.FavoriteTag;
import com.w6s.model.favorite.FavoriteUsage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** Favorites saved, listed, tagged and deleted through the app's favorite net service and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesSyncTest extends StubServerTest {

    private Application app;
    /**
     * The service is one shared instance, so every test and helper here works on the same object.
     */
    private final FavoritesAsyncNetService service = FavoritesAsyncNetService.getInstance();

    @Before
    public void loginDemo() throws Exception {
        // Set before each test so every call has the Robolectric application as its context and
        // runs with the demo login saved.
        app = RuntimeEnvironment.getApplication();
        TestLogin.saveLogin("demo", "demo1234");
    }

    private static String text(String deliveryId, String content) {
        // The delivery id and content are spliced into the JSON as they are, so callers pass plain
        // text without quotes or backslashes.
        return "{\"delivery_id\":\"" + deliveryId + "\",\"delivery_time\":1,\"source_id\":\"u-demo-0002\",\"source_name\":\"alice\","
                + "\"source_type\":\"USER\",\"body_type\":\"TEXT\",\"body\":{\"content\":\"" + content + "\"},\"tags\":[]}";
    }

    /**
     * Blocks until success stores the favorite or a failure writes its error code into the
     * caller's counter; after a failure the return is null, so callers check the counter before
     * using it. One counter shared by several adds keeps the last nonzero code, so a single check
     * after all of them catches any failure.
     */
    private Favorite add(String body, AtomicInteger failure) throws InterruptedException {
        AtomicReference<Favorite> added = new AtomicReference<>();
        service.addFavorite(app, body, new FavoritesAsyncNetService.OnAddFavoriteListener() {
            @Override public void onAddFavoriteSuccess(Favorite favorite) { added.set(favorite); }
            @Override public void onSuccess() { }
            @Override public void networkFail(int errorCode, String errorMsg) { failure.set(errorCode); }
        });
        waitFor(() -> null != added.get() || 0 != failure.get());
        return added.get();
    }

    /**
     * Asks for up to 100 favorites from offset 0 changed since refreshTime: 0 gives everything,
     * while an earlier model's mLastRefreshTime gives only the changes since that fetch. There is
     * no failure override, so only a successful fetch ends the wait.
     */
    private FavoriteCallbackModel fetch(long refreshTime) throws InterruptedException {
        AtomicReference<FavoriteCallbackModel> fetched = new AtomicReference<>();
        service.getFavorites(app, 0, 100, refreshTime, new FavoritesAsyncNetService.OnFetchFavoritesListener() {
            @Override public void onFetchFavoritesSuccess(FavoriteCallbackModel model) { fetched.set(model); }
            @Override public void onSuccess() { }
        });
        waitFor(() -> null != fetched.get());
        return fetched.get();
    }

    /**
     * Turns a call with a plain listener into a blocking step that must succeed: success stores 1
     * and failure stores the error code, so the assert shows the server's code whenever the call
     * failed.
     */
    private void await(java.util.function.Consumer<BaseCallBackNetWorkListener> call) throws InterruptedException {
        AtomicInteger done = new AtomicInteger();
        call.accept(new BaseCallBackNetWorkListener() {
            @Override public void onSuccess() { done.set(1); }
            @Override public void networkFail(int errorCode, String errorMsg) { done.set(errorCode); }
        });
        waitFor(() -> 0 != done.get());
        assertEquals(1, done.get());
    }

    @Test
    public void savedFavoritesAreListedTaggedAndDeleted() throws Exception {
        AtomicInteger failure = new AtomicInteger();
        // meeting keeps the server's copy, which carries the favorite id needed to tag and delete
        // it later.
        Favorite meeting = add(text("msg-1", "Meeting at ten"), failure);
        add(text("msg-2", "Bring the slides"), failure);
        assertEquals(0, failure.get());

        FavoriteCallbackModel all = fetch(0);
        assertEquals(2, all.mFavoriteList.size());
        // The order of the list is not checked, so the texts are gathered and tested for
        // membership.
        List<String> contents = new ArrayList<>();
        for (Favorite favorite : all.mFavoriteList) {
            contents.add(((TextChatMessage) favorite.getDataMessage()).text);
        }
        assertTrue(contents.contains("Meeting at ten") && contents.contains("Bring the slides"));

        // The tag is set on the local copy and only reaches the server through modifyFavorite; as
        // it is the only tag in use, the tag list then holds it first.
        meeting.setTags(Collections.singletonList("work"));
        await(listener -> service.modifyFavorite(app, meeting, listener));
        AtomicReference<List<FavoriteTag>> tags = new AtomicReference<>();
        service.getFavoriteTags(app, new FavoritesAsyncNetService.OnFetchFavoriteTagsListener() {
            @Override public void onFetchSuccess(List<FavoriteTag> fetched) { tags.set(fetched); }
            @Override public void onSuccess() { }
        });
        waitFor(() -> null != tags.get());
        assertEquals("work", tags.get().get(0).getTagName());

        // Fetching from the first fetch's refresh time returns only what changed since: the
        // deleted id in mDeleteList and no favorites, since msg-2 was not touched.
        await(listener -> service.deleteFavorite(app, Collections.singletonList(meeting.getFavoriteId()), listener));
        FavoriteCallbackModel changes = fetch(all.mLastRefreshTime);
        assertEquals(Collections.singletonList(meeting.getFavoriteId()), changes.mDeleteList);
        assertTrue(changes.mFavoriteList.isEmpty());
    }

    @Test
    public void aFavoriteWithoutBodyIsRefused() throws Exception {
        AtomicInteger failure = new AtomicInteger();
        // A body type with no body is refused with code 201001, and the following fetch shows
        // nothing was stored.
        add("{\"body_type\":\"TEXT\"}", failure);
        assertEquals(201001, failure.get());
        assertTrue(fetch(0).mFavoriteList.isEmpty());
    }

    @Test
    public void aFailedFetchIsReportedOnTheMainThread() throws Exception {
        // With the server stopped the request fails at the network level. The holder stays null
        // until networkFail runs, which lets waitFor tell "not called yet" apart from false.
        server.stop();
        AtomicReference<Boolean> onMain = new AtomicReference<>();
        service.getFavoriteUsage(app, new FavoritesAsyncNetService.OnFetchFavoriteUsageListener() {
            @Override public void onFetchFavoriteUsageSuccess(FavoriteUsage usage) { }
            @Override public void onSuccess() { }
            @Override public void networkFail(int errorCode, String errorMsg) { onMain.set(Looper.getMainLooper().isCurrentThread()); }
        });
        waitFor(() -> null != onMain.get());
        assertEquals(Boolean.TRUE, onMain.get());
    }
}
