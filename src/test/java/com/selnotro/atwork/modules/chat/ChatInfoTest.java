/*
 * Drives the chat info screen end to end under Robolectric against the stub server kept in
 * StubServerTest's server field. Each test logs in as demo, opens a conversation through
 * ChatDetailTest's helpers, taps the title bar's info button and builds ChatInfoActivity from the
 * intent that tap started. Switches are clicked and then checked twice: on screen, and in the
 * settings the stub server stored for this user and conversation, read back through
 * ConversationEndpoints. The first test stops the server partway through and puts a newly started
 * one back into the shared field before it returns.
 */
package com.selnotro.atwork.modules.chat;

import static com.selnotro.atwork.TestLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.ChatInfoActivity;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.stubserver.ConversationEndpoints;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The chat's info screen, opened from the chat: its switches are saved on the server, the other user's card opens. */
@RunWith(RobolectricTestRunner.class)
public class ChatInfoTest extends StubServerTest {
    @Test
    public void theChatsSettingsAreSavedAndTheUsersCardOpens() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");
        String userId = LoginUserInfo.getInstance().getLoginUserId(app);
        // u-demo-0002 is the other user of a one-to-one chat; the same id later keys both the
        // server's stored settings and LoginUserInfo's wechat setting.
        ChatDetailActivity chat = ChatDetailTest.openChat(app, "u-demo-0002");
        chat.findViewById(R.id.title_bar_chat_detail_info).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatInfoActivity.class.getName(), started.getComponent().getClassName());
        // Built from the intent the click queued, so the screen gets exactly the extras the chat
        // screen put there; visible() attaches it to a window so the clicks below reach its views.
        ChatInfoActivity info = Robolectric.buildActivity(ChatInfoActivity.class, started).setup().visible().get();

        SwitchCompat top = info.findViewById(R.id.sw_chat_info_top);
        SwitchCompat shield = info.findViewById(R.id.sw_chat_info_shield);
        SwitchCompat wechat = info.findViewById(R.id.sw_chat_info_sync_wechat);
        assertFalse(top.isChecked());
        top.performClick();
        // the switch waits for the server
        assertFalse(top.isChecked());
        // The switch turns on only after the server's answer comes back, so the test polls for it
        // instead of asserting right after the click.
        waitFor(top::isChecked);
        assertTrue(top.isChecked());
        shield.performClick();
        wechat.performClick();
        // Both clicks go out before a single wait, so the two saves can be pending at the same
        // time; the wait ends only once both switches are on.
        waitFor(() -> shield.isChecked() && wechat.isChecked());
        JsonObject saved = ConversationEndpoints.settings(server, userId, "u-demo-0002");
        assertTrue(saved.get("top").getAsBoolean());
        assertTrue(saved.get("shield").getAsBoolean());
        assertTrue(saved.get("wechat_sync").getAsBoolean());
        // Besides the server's copy, the wechat setting is also kept locally for this
        // conversation, and that copy must agree.
        assertTrue(LoginUserInfo.getInstance().getWeChatConversationSettings(app, "u-demo-0002"));
        // a discussion's switches are not offered in a chat with a user
        assertEquals(android.view.View.GONE, info.findViewById(R.id.sw_chat_info_watermark).getVisibility());

        // the user's row opens her card
        info.findViewById(R.id.ll_chat_info_user).performClick();
        // A one-slot array lets the lambda keep the intent it found, since a lambda captures only
        // effectively final locals; getNextStartedActivity removes what it returns, so the value
        // must be kept rather than asked for again.
        Intent[] card = new Intent[1];
        waitFor(() -> null != (card[0] = shadowOf(info).getNextStartedActivity()));
        assertNotNull(card[0]);
        assertEquals(PersonalInfoActivity.class.getName(), card[0].getComponent().getClassName());

        // the info screen opened again shows what was kept
        ChatInfoActivity again = Robolectric.buildActivity(ChatInfoActivity.class, started).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.sw_chat_info_top)).isChecked());

        // the server can't be reached: the switch stays as it was and the screen says so
        server.stop();
        // Clearing earlier toasts means the wait below can only end on a toast raised by this
        // failed save.
        ShadowToast.reset();
        top.performClick();
        waitFor(() -> null != ShadowToast.getTextOfLatestToast());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // This is the first screen's switch, already on, and it must still be on after the failed
        // save.
        assertTrue(top.isChecked());
        // A new stub server replaces the stopped one in the inherited field.
        server = StubServer.start(0);
    }

    @Test
    public void aDiscussionsOwnerSetsItsWatermarkAndWhoAddsMembers() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");
        String userId = LoginUserInfo.getInstance().getLoginUserId(app);
        // The discussion is created straight through the HTTP API with demo's access token, with
        // u-demo-0002 as its one listed member.
        String created = com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "discussions?access_token="
                + LoginUserInfo.getInstance().getLoginUserAccessToken(app), "{\"name\":\"Launch team\",\"members\":[{\"user_id\":\"u-demo-0002\"}]}").result;
        // The new id is read from result.discussion_id in the server's JSON answer.
        String discussionId = new com.google.gson.Gson().fromJson(created, JsonObject.class).getAsJsonObject("result").get("discussion_id").getAsString();
        // sent to it by alice, a member, through the server stand-in, received by the app's im service (its
        // body names her and, as the program does for a red envelope, the chat): her name stands above it
        com.selnotro.atwork.stubserver.MessageEndpoints.send(server, new com.google.gson.Gson().fromJson("{\"delivery_id\":\"m-team\",\"from\":\"u-demo-0002"
                + "\",\"from_type\":\"USER\",\"to\":\"" + discussionId + "\",\"to_type\":\"DISCUSSION\",\"body_type\":\"TEXT\",\"body\":{\"content\":\"kick-off at ten\","
                + "\"my_name\":\"Alice\",\"display_name\":\"Launch team\"}}", JsonObject.class));
        // The chat opens only after delivery m-team has been awaited for this discussion, so its
        // row is there to find.
        ChatDetailTest.awaitReceived(app, discussionId, "m-team");
        ChatDetailActivity chat = ChatDetailTest.openChat(app, discussionId);
        android.view.View row = ChatDetailTest.rowWith(ChatDetailTest.rows(chat), "kick-off at ten");
        // The name above the message comes from the my_name field in the message body.
        assertEquals("Alice", ((android.widget.TextView) row.findViewById(R.id.tv_chat_content_name)).getText().toString());
        chat.findViewById(R.id.title_bar_chat_detail_info).performClick();
        ChatInfoActivity info = Robolectric.buildActivity(ChatInfoActivity.class, shadowOf(chat).getNextStartedActivity()).setup().visible().get();

        SwitchCompat ownerOnly = info.findViewById(R.id.sw_chat_info_own_only_add);
        SwitchCompat watermark = info.findViewById(R.id.sw_chat_info_watermark);
        // the discussion comes from the server: the owner's switch is offered to its owner
        waitFor(() -> android.view.View.VISIBLE == ownerOnly.getVisibility());
        assertEquals(android.view.View.VISIBLE, ownerOnly.getVisibility());
        ownerOnly.performClick();
        watermark.performClick();
        waitFor(() -> ownerOnly.isChecked() && watermark.isChecked());
        // Both values are read from the server's stored settings under owner_only_add and
        // watermark, not from the screen.
        JsonObject saved = ConversationEndpoints.settings(server, userId, discussionId);
        assertTrue(saved.get("owner_only_add").getAsBoolean());
        assertTrue(saved.get("watermark").getAsBoolean());
    }
}
