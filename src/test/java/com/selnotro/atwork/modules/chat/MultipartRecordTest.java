/*
 * Tests how a chat record message (body type MULTIPART) opens: its file_id names a JSON file in
 * the media center that lists the recorded messages. The test uploads such a file with one plain
 * text and two QUOTED replies, one quoting a text and one quoting a file, then the peer sends two
 * records, one naming the upload and one a file id the server lacks. Tapping each record's bubble
 * must start MultiPartDetailActivity. The test walks that screen's view tree for the reference
 * views of the replies and their texts. For the missing file only the title and preview line
 * carried in the message itself may show.
 */
package com.selnotro.atwork.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity;
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetaiReferenceTextView;
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetailReferenceFileView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A chat record sent in a chat opens on its messages, each reply drawn by the view of what it quotes. */
@RunWith(RobolectricTestRunner.class)
public class MultipartRecordTest extends StubServerTest {

    /**
     * A fresh login runs before each test, and the helpers below read the access token through
     * this field.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestLogin.login("demo", "demo1234");
    }

    /** the record's messages kept as a file of the media center, its id */
    private String uploadRecord(String json) throws Exception {
        // file_size counts UTF-8 bytes rather than characters, so it still matches if the JSON
        // holds non-ASCII text.
        int size = json.getBytes(StandardCharsets.UTF_8).length;
        // The call returns an object whose result is the response body, and that body's own
        // "result" field is the new media id.
        String answer = HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "medias?file_name=record.json&file_size=" + size
                + "&access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(app), json).result;
        return new JSONObject(answer).getString("result");
    }

    private static String record(String fileId, String title) {
        // The content and participators travel in the message itself, so they can be shown even
        // when the file cannot be fetched.
        return "{\"file_id\":\"" + fileId + "\",\"title\":\"" + title + "\",\"content\":\"alice: see the plan\",\"participators\":[\"alice\",\"bob\"]}";
    }

    /** taps the record's bubble in the chat, the record screen opened on what it taps */
    private static Activity openRecord(ChatDetailActivity chat, View row) {
        ChatDetailTest.bubble(row).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertNotNull("the record opened nothing", started);
        assertEquals(MultiPartDetailActivity.class.getName(), started.getComponent().getClassName());
        // The record screen is built from the intent the tap started, so it receives whatever
        // extras the chat put there.
        return Robolectric.buildActivity(MultiPartDetailActivity.class, started).setup().get();
    }

    /**
     * Collects depth-first, in tree order, the view itself and every descendant that is an
     * instance of the given class.
     */
    private static List<View> all(View view, Class<?> kind) {
        List<View> found = new ArrayList<>();
        if (kind.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), kind));
            }
        }
        return found;
    }

    @Test
    public void aChatRecordOpensOnItsMessages() throws Exception {
        // r-2 quotes r-1, a text in the record, and r-3 quotes r-0, a FILE that is not in the
        // record; only the quoted body's type decides which reference view draws each reply.
        String fileId = uploadRecord("[{\"delivery_id\":\"r-1\",\"from\":\"u-demo-0002\",\"body_type\":\"TEXT\",\"body\":{\"content\":\"see the plan\"}},"
                + "{\"delivery_id\":\"r-2\",\"from\":\"u-demo-0003\",\"body_type\":\"QUOTED\",\"body\":{\"content\":\"looks good\","
                + "\"quote\":{\"delivery_id\":\"r-1\",\"from\":\"u-demo-0002\",\"body_type\":\"TEXT\",\"body\":{\"content\":\"see the plan\"}}}},"
                + "{\"delivery_id\":\"r-3\",\"from\":\"u-demo-0002\",\"body_type\":\"QUOTED\",\"body\":{\"content\":\"numbers inside\","
                + "\"quote\":{\"delivery_id\":\"r-0\",\"from\":\"u-demo-0003\",\"body_type\":\"FILE\",\"body\":{\"name\":\"budget.xlsx\",\"size\":10,\"media_id\":\"m-b\"}}}}]");
        ChatDetailTest.fromUser(app, "u-demo-0014", "m-record", "MULTIPART", record(fileId, "Plan talk"));
        // a record whose file the media center no longer has
        ChatDetailTest.fromUser(app, "u-demo-0014", "m-record-gone", "MULTIPART", record("no-such-file", "Old talk"));
        ChatDetailActivity chat = ChatDetailTest.openChat(app, "u-demo-0014");
        List<View> rows = ChatDetailTest.rows(chat);
        // Each record message gets one row.
        assertEquals(2, rows.size());

        Activity record = openRecord(chat, rows.get(0));
        View screen = record.getWindow().getDecorView();
        // The record's messages appear only after the screen has loaded its file, so the test
        // waits for the file reply view before it counts anything.
        TestLogin.waitFor(() -> !all(screen, MultipartMessageDetailReferenceFileView.class).isEmpty());
        List<View> replies = all(screen, MultipartMessageDetaiReferenceTextView.class);
        List<View> fileReplies = all(screen, MultipartMessageDetailReferenceFileView.class);
        // There is one of each kind: r-1 is plain and gets no reference view, r-2 is the text
        // reply and r-3 is the file reply.
        assertEquals(1, replies.size());
        assertEquals(1, fileReplies.size());
        assertTrue(TestLogin.shownTexts(replies.get(0)), TestLogin.shownTexts(replies.get(0)).contains("looks good"));
        assertTrue(TestLogin.shownTexts(fileReplies.get(0)), TestLogin.shownTexts(fileReplies.get(0)).contains("numbers inside"));
        // The file reply shows both its own text and the name of the file it quotes.
        assertTrue(TestLogin.shownTexts(fileReplies.get(0)).contains("budget.xlsx"));
        // the plain message of the record as its line, its sender and the repliers named as the users are
        assertTrue(TestLogin.shownTexts(screen), TestLogin.shownTexts(screen).contains("Alice: see the plan"));
        assertTrue(TestLogin.shownTexts(replies.get(0)).contains("Bob"));

        // the record whose file is gone shows its first lines only
        Activity gone = openRecord(chat, rows.get(1));
        // The condition never holds, so the wait runs its full span of 100 and lets pending work
        // on the missing file finish before the screen is read.
        TestLogin.waitFor(100, () -> false);
        String shown = TestLogin.shownTexts(gone.getWindow().getDecorView());
        // Both texts come from the message body, because the record's file could not be read.
        assertTrue(shown, shown.contains("Old talk") && shown.contains("alice: see the plan"));
        // No reply views appear, since no messages were loaded for this record.
        assertTrue(all(gone.getWindow().getDecorView(), MultipartMessageDetaiReferenceTextView.class).isEmpty());
    }
}
