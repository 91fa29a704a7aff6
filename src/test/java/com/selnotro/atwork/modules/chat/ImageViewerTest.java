/*
 * Tests the image viewer against a real original: it uploads a 40x30 PNG to the media center of
 * the test server that StubServerTest provides, then the peer sends two IMAGE messages, one naming
 * that upload and one a media id the server never had. Tapping each picture bubble in the chat
 * must start ImageSwitchInChatActivity, which the test builds from the captured intent. For the
 * first picture it checks the page counter and waits until the page shown holds the 40x30
 * original. For the second it checks the counter and waits for the download-failure toast.
 */
package com.selnotro.atwork.modules.chat;

import static com.selnotro.atwork.TestLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.image.component.ItemEnlargeImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** A tap on a picture of the chat opens the image viewer on it, which fetches the original from the media center. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest extends StubServerTest {
    /**
     * Base64 image data that image() places in each message's content field.
     */
    private static final String THUMBNAIL = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAFklEQVR4nGP8z8DAwMDAxMDAwMDAAAANHQEDasKb6QAAAABJRU5ErkJggg==";

    /** a 40x30 PNG put into the media center, its media id */
    private String uploadOriginal(Application app) throws Exception {
        // A solid blue 40x30 bitmap, so the original can be told apart by its size once the viewer
        // shows it.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect and the decoded size stays
        // 40x30.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        // The file_size query value is the exact PNG byte count, and the bytes go as the raw POST
        // body.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.apiUrl() + "medias?file_name=plan.png&file_size=" + bytes.length
                + "&access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(app)).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(bytes);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop reads in 4 KB chunks until read returns no more bytes, which collects the
            // whole JSON answer.
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            // The new media id is the "result" field of the answer, and each image message names
            // it.
            return new Gson().fromJson(answer.toString("UTF-8"), JsonObject.class).get("result").getAsString();
        }
    }

    private static String image(String mediaId) {
        // The width and height given match the uploaded original, and the content is the inline
        // thumbnail.
        return "{\"media_id\":\"" + mediaId + "\",\"width\":40,\"height\":30,\"size\":100,\"content\":\"" + THUMBNAIL + "\"}";
    }

    /** the picture of the viewer's page shown now */
    private static Drawable shownPicture(ImageSwitchInChatActivity viewer) {
        // A ViewPager keeps neighbouring pages as children, so the child order does not tell which
        // page is current.
        ViewPager pager = viewer.findViewById(R.id.image_switcher_view_paper);
        View root = viewer.getWindow().getDecorView();
        // Measuring and laying out the whole window at 1080x1920 places each page at its offset,
        // so the current one can be found by position.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The current page's left edge is its index times the pager width; for example, item 1
            // on a 1080-wide pager sits at left 1080.
            if (page instanceof ItemEnlargeImageView && page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return ((ItemEnlargeImageView) page).getDrawable();
            }
        }
        // Returns null while no page has been built at the current position yet, which the wait
        // below checks for.
        return null;
    }

    private ImageSwitchInChatActivity tapPicture(ChatDetailActivity chat, View row) throws InterruptedException {
        // Clearing first means the next started intent is the one from this tap, not one left over
        // from opening the chat.
        shadowOf(chat).clearNextStartedActivities();
        ChatDetailTest.bubble(row).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ImageSwitchInChatActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume, and visible attaches the window so the viewer's
        // views can be measured.
        return Robolectric.buildActivity(ImageSwitchInChatActivity.class, started).setup().visible().get();
    }

    @Test
    public void aTappedPictureIsShownWithItsOriginal() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");
        // the viewer builds its pages once it may read the media cache
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The upload must come first so the first message can carry a media id the server has.
        String original = uploadOriginal(app);
        ChatDetailTest.fromUser(app, "u-demo-0010", "m-pic-1", "IMAGE", image(original));
        ChatDetailTest.fromUser(app, "u-demo-0010", "m-pic-2", "IMAGE", image("no-such-media"));
        ChatDetailActivity chat = ChatDetailTest.openChat(app, "u-demo-0010");
        List<View> rows = ChatDetailTest.rows(chat);

        ImageSwitchInChatActivity viewer = tapPicture(chat, rows.get(0));
        // The counter shows the viewer paging over both pictures of the chat, opened on the one
        // tapped.
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.counter)).getText().toString());
        // Any drawable is not enough: the wait lasts until the drawable is 40 wide, the width of
        // the uploaded original.
        waitFor(() -> null != shownPicture(viewer) && 40 == shownPicture(viewer).getIntrinsicWidth());
        assertEquals(40, shownPicture(viewer).getIntrinsicWidth());
        assertEquals(30, shownPicture(viewer).getIntrinsicHeight());

        // the second's original is not in the media center: the viewer says so
        ShadowToast.reset();
        ImageSwitchInChatActivity second = tapPicture(chat, ChatDetailTest.rows(chat).get(1));
        assertEquals("2/2", ((TextView) second.findViewById(R.id.counter)).getText().toString());
        waitFor(() -> null != ShadowToast.getTextOfLatestToast());
        // This is the English text of the viewer's failure toast for a media id the server does
        // not have.
        assertEquals("The image could not be downloaded", ShadowToast.getTextOfLatestToast());
    }
}
