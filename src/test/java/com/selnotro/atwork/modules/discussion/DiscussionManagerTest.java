package com.selnotro.atwork.modules.discussion;

import static org.junit.Assert.assertEquals;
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
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import android.view.View;
import org.robolectric.shadows.ShadowToast;
import java.util.Collections;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Managing a discussion made from a template: its modules, its member tags, and its entries listed and removed on the server; a discussion created from a template. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionManagerTest {

    private StubServer server;
    private Activity main;

    @Before
    public void login() throws Exception {
        server = TestLogin.startServer();
        main = TestLogin.toMainScreen("demo", "demo1234");
    }

    @After
    public void stopServer() {
        TestLogin.stopServer(server);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String token() {
        return LoginUserInfo.getInstance().getLoginUserAccessToken(main);
    }

    /** a discussion of demo and alice made from the template, as the server holds it */
    private JsonObject discussionOnServer(String id) {
        String result = HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "discussions/" + id + "?access_token=" + token()).result;
        return JsonParser.parseString(result).getAsJsonObject().getAsJsonObject("result");
    }

    private String createDiscussion(String templateId) {
        String body = "{\"name\":\"Project X\",\"template_id\":\"" + templateId + "\",\"members\":[{\"user_id\":\"u-demo-0002\",\"domain_id\":\"atwork\"}]}";
        String result = HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "discussions?access_token=" + token(), body).result;
        return JsonParser.parseString(result).getAsJsonObject().getAsJsonObject("result").get("discussion_id").getAsString();
    }

    private static Activity open(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void entriesOfADiscussionAreListedAndRemoved() throws Exception {
        String id = createDiscussion("tpl-project");
        Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(main, id);
        assertNotNull(discussion);

        DiscussionManagerActivity.startActivity(main, discussion);
        Activity manager = open(main, DiscussionManagerActivity.class);
        RecyclerView modules = manager.findViewById(R.id.rvManagerItemList);
        // the project template pins member tags: tags first, then the entries
        waitFor(() -> 2 == modules.getAdapter().getItemCount());
        assertEquals(2, modules.getAdapter().getItemCount());
        layOut(modules);
        // the member tags: the template's tag "PM" heads its group
        modules.getChildAt(0).performClick();
        Activity tags = open(manager, DiscussionManagerTagActivity.class);
        BaseQuickAdapter<?, ?> tagRows = (BaseQuickAdapter<?, ?>) ((RecyclerView) tags.findViewById(R.id.rvTagList)).getAdapter();
        waitFor(() -> !tagRows.getData().isEmpty());
        assertEquals("PM", ((DiscussionMemberTagItemInfo) tagRows.getData().get(0)).getTag().getName());

        modules.getChildAt(1).performClick();

        Activity entries = open(manager, DiscussionManagerEntryActivity.class);
        RecyclerView list = entries.findViewById(R.id.rvEntryList);
        waitFor(() -> 1 == ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        layOut(list);
        assertEquals("Project docs", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals(1, discussionOnServer(id).getAsJsonObject("template").getAsJsonArray("features").size());

        list.getChildAt(0).findViewById(R.id.ivRemove).performClick();
        waitFor(() -> 0 == discussionOnServer(id).getAsJsonObject("template").getAsJsonArray("features").size());
        assertEquals(0, discussionOnServer(id).getAsJsonObject("template").getAsJsonArray("features").size());
        BaseQuickAdapter<?, ?> shown = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> shown.getData().isEmpty());
        assertEquals(0, shown.getData().size());
    }

    @Test
    public void aDiscussionIsCreatedFromATemplate() throws Exception {
        DiscussionTemplatesActivity.startActivity(main);
        Activity templates = open(main, DiscussionTemplatesActivity.class);
        RecyclerView list = templates.findViewById(R.id.rvDiscussionTemplateList);
        waitFor(() -> 2 <= list.getAdapter().getItemCount());
        layOut(list);
        View project = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            if (null != name && "Project group".contentEquals(name.getText())) {
                project = list.getChildAt(i);
            }
        }
        assertNotNull(project);
        project.performClick();

        Activity create = open(templates, DiscussionCreateWithTemplateActivity.class);
        ((EditText) create.findViewById(R.id.etName)).setText("Launch");
        // no members picked yet: refused before anything is sent
        create.findViewById(R.id.title_bar_common_right_text).performClick();
        assertEquals(create.getString(R.string.discussion_select_members_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).peekNextStartedActivity());

        create.findViewById(R.id.rlSelectMembers).performClick();
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).getNextStartedActivity();
        assertEquals(UserSelectActivity.class.getName(), picker.getComponent().getClassName());
        User alice = new User("u-demo-0002", "atwork");
        alice.mName = "alice";
        SelectedContactList.setContactList(Collections.singletonList(alice));
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals("alice", ((TextView) create.findViewById(R.id.tvMembers)).getText().toString());

        create.findViewById(R.id.title_bar_common_right_text).performClick();
        waitFor(() -> null != shadowOf(create).peekNextStartedActivity());
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        String id = chat.getStringExtra(ChatDetailActivity.IDENTIFIER);
        JsonObject created = discussionOnServer(id);
        assertEquals("Launch", created.get("name").getAsString());
        assertEquals("tpl-project", created.getAsJsonObject("template").get("id").getAsString());
        assertEquals(2, created.getAsJsonArray("members").size());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theIdentityLabelIsSetAsTextThenAsAnUploadedImage() throws Exception {
        String id = createDiscussion("tpl-project");
        Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(main, id);
        DiscussionTemplateIdentityActivity.startActivity(main, discussion);
        Activity identity = open(main, DiscussionTemplateIdentityActivity.class);
        TextView save = identity.findViewById(R.id.title_bar_common_right_text);
        EditText text = identity.findViewById(R.id.etTextContent);
        EditText color = identity.findViewById(R.id.etColor);

        // a text label: its text and colour
        text.setText("Ops");
        // a harmless mistake: a colour of five digits can't be saved
        color.setText("1A98F");
        assertEquals(false, save.isEnabled());
        color.setText("2EC10A");
        assertEquals(true, save.isEnabled());
        save.performClick();
        waitFor(() -> "Ops:2EC10A".equals(labelOnServer(id)));
        assertEquals("Ops:2EC10A", labelOnServer(id));

        // an image label: a picked picture, cut square and uploaded; the label is its media id
        DiscussionTemplateIdentityActivity.startActivity(main, discussion);
        Activity again = open(main, DiscussionTemplateIdentityActivity.class);
        again.findViewById(R.id.cbTypeImage).performClick();
        again.findViewById(R.id.ivImageAdd).performClick();
        Intent picker = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(com.selnotro.atwork.modules.image.activity.MediaSelectActivity.class.getName(), picker.getComponent().getClassName());
        java.io.File picture = new java.io.File(again.getCacheDir(), "team.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(80, 40, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.selnotro.atwork.cordova.plugin.model.MediaSelectedResponseJson picked = new com.selnotro.atwork.cordova.plugin.model.MediaSelectedResponseJson();
        picked.imageURL = picture.getAbsolutePath();
        shadowOf(again).receiveResult(picker, 272, new Intent().putExtra("data_select_imgs", picked));
        TextView saveImage = again.findViewById(R.id.title_bar_common_right_text);
        waitFor(saveImage::isEnabled);
        assertEquals(true, saveImage.isEnabled());
        saveImage.performClick();
        waitFor(() -> !labelOnServer(id).startsWith("Ops"));
        String mediaId = labelOnServer(id);
        // the label names the uploaded picture, a square of the picture's height
        byte[] media;
        try (java.io.InputStream in = new java.net.URL(server.apiUrl() + "medias/" + mediaId + "?access_token=" + token()).openStream()) {
            media = in.readAllBytes();
        }
        android.graphics.Bitmap square = android.graphics.BitmapFactory.decodeByteArray(media, 0, media.length);
        assertNotNull(mediaId, square);
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());
    }

    private String labelOnServer(String discussionId) {
        JsonObject template = discussionOnServer(discussionId).getAsJsonObject("template");
        return template.has("label") && !template.get("label").isJsonNull() ? template.get("label").getAsString() : "";
    }
}
