/*
 * Tests the panels below a chat input, on a demo session that has the record-audio permission
 * granted. The emoji test inserts a picked emoji into the chat screen's text box and sends it as a
 * TEXT message. The voice tests first get to a bing's detail screen through openBingFromAlice:
 * that helper posts a bing over HTTP, starts ImSocketService, then clicks from the main screen to
 * the bing list and taps the row with a synthetic touch. voicePanel switches the reply input to
 * voice, and touch sends raw motion events to the panel's buttons. Each outcome is read from
 * sent(), which filters the messages the stub server recorded, and from dialog fragments looked up
 * by their tags. Timing steps mix Thread.sleep, which lets real time pass, with idleFor, which
 * advances the main looper's clock and runs the tasks it has delayed.
 */
package com.selnotro.atwork.modules.chat;

import static com.selnotro.atwork.TestLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.stubserver.MessageEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The panels under a chat input: the emoji panel of the chat screen, and the voice panel of a
 * bing's reply input, whose buttons open the record-to-send and record-to-text dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInputPanelsTest extends StubServerTest {

    /**
     * Set fresh by setUp before every test, so each test starts from its own login.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestLogin.login("demo", "demo1234");
        // Granted on the shadow application, so the app's permission checks for recording pass
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a new process: nothing of an earlier test's bings kept in memory
        com.selnotro.atwork.manager.BingManager.getInstance().clear();
    }

    /** the messages the server took of that body type whose body holds the text */
    private List<JsonObject> sent(String bodyType, String text) {
        // Filtering happens on every call, so each result covers everything the server has taken
        // so far in this test.
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : MessageEndpoints.sentMessages(server)) {
            // body_type must match exactly, while the text only has to appear somewhere in the
            // body's JSON string; passing "duration" therefore matches any body that has a
            // duration key.
            if (bodyType.equals(message.get("body_type").getAsString()) && message.get("body").toString().contains(text)) {
                found.add(message);
            }
        }
        return found;
    }

    @Test
    public void anEmojiPickedFromThePanelGoesOutInTheText() throws Exception {
        ChatDetailActivity chat = ChatDetailTest.openChat(app, "u-demo-0013");
        View panel = chat.findViewById(R.id.chat_detail_chat_emojicon);
        assertEquals(View.GONE, panel.getVisibility());
        chat.findViewById(R.id.iv_chat_input_emoji).performClick();
        // Idling the main looper runs the tasks posted by the click, so the panel's visibility
        // change is applied before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());

        EditText input = chat.findViewById(R.id.et_chat_input);
        input.setText("thanks ");
        // With the cursor at the end, the emoji's code lands after "thanks ", which gives the
        // expected "thanks [微笑]".
        input.setSelection(input.length());
        GridView grid = findGrid(panel);
        assertNotNull("the panel shows no emoji", grid);
        // A null view at position 0 picks the grid's first emoji.
        grid.performItemClick(null, 0, 0);
        assertEquals("thanks [微笑]", input.getText().toString());
        chat.findViewById(R.id.tv_chat_input_send).performClick();
        waitFor(500, Duration.ofMillis(10), () -> !sent("TEXT", "thanks [微笑]").isEmpty());
        // Exactly one match, so a single tap on send must not post the message twice.
        assertEquals(1, sent("TEXT", "thanks [微笑]").size());
        assertEquals("u-demo-0013", sent("TEXT", "thanks [微笑]").get(0).get("to").getAsString());

        // back to the keyboard: the panel goes
        input.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * Depth-first, with the view itself counted first; it returns the first GridView in child
     * order, or null when there is none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (null != grid) {
                    return grid;
                }
            }
        }
        return null;
    }

    /** alice's bing to demo, pulled on the connection, opened from the main screen's Bing entry and the bing list */
    private FragmentActivity openBingFromAlice(String text) throws Exception {
        // alice's access token comes from her own login answer and is used only for the HTTP post
        // below.
        String token = TestLogin.accessToken(TestLogin.loginAnswer("alice", "alice1234"));
        HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "bings?access_token=" + token,
                "{\"type\":\"BING_TEXT\",\"members\":[{\"user_id\":\"u-demo-0001\",\"domain_id\":\"atwork\"}],\"body\":{\"content\":\"" + text + "\"}}");
        // Creating the service and sending it a start command (flags 0, start id 1) makes it pull
        // the posted bing.
        Robolectric.buildService(ImSocketService.class).create().startCommand(0, 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup entries = main.findViewById(R.id.llMainAboveChatList);
        View bingEntry = null;
        // Children without a tvFlowEntryTitle are skipped; if more than one title reads "Bing",
        // the last one wins.
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView title = entries.getChildAt(i).findViewById(R.id.tvFlowEntryTitle);
            if (null != title && "Bing".equals(title.getText().toString())) {
                bingEntry = entries.getChildAt(i);
            }
        }
        assertNotNull("the main screen has no Bing entry", bingEntry);
        // the entry counts the unread bings first; while the pulled bings are still being kept the
        // count gives up and nothing opens, so the user taps again
        for (int i = 0; i < 5 && null == shadowOf(main).peekNextStartedActivity(); i++) {
            bingEntry.performClick();
            waitFor(100, Duration.ofMillis(10), () -> null != shadowOf(main).peekNextStartedActivity());
        }
        Intent toList = shadowOf(main).getNextStartedActivity();
        assertEquals(BingListActivity.class.getName(), toList.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(BingListActivity.class, toList).setup().get();
        RecyclerView bings = list.findViewById(R.id.rv_bing_list);
        int[] row = {-1};
        // rowWith lays the list out again on every poll, so rows bound after the bings load are
        // seen.
        waitFor(500, Duration.ofMillis(10), () -> -1 != (row[0] = rowWith(bings, text)));
        assertTrue(text + " is not listed", -1 != row[0]);
        // a finger's tap on the row
        View child = bings.getChildAt(row[0]);
        // The child's left and top are in the RecyclerView's coordinates, so x and y are the row's
        // centre within the list.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bings.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN, then UP 50 ms later at the same point, makes a short tap, so the list's own touch
        // handling opens the row.
        bings.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(BingDetailActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(BingDetailActivity.class, open).setup().visible().get();
    }

    private static int rowWith(RecyclerView list, String text) {
        // An exact 720 by 4000 measure and layout makes the RecyclerView create its row views;
        // rows that would fall below 4000 px are not searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        // The returned value is the child index, not the adapter position, and -1 means not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestLogin.shownTexts(list.getChildAt(i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static void touch(View view, int action) {
        // Both times are now and the point is (10, 10) in the view's own coordinates; the event is
        // recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** the reply input switched to voice: the voice panel shows in place of the keyboard */
    private static View voicePanel(FragmentActivity bing) {
        bing.findViewById(R.id.iv_chat_input_voice_switch).performClick();
        // Half a second on the looper lets the switch's delayed work finish before the panel is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View panel = bing.findViewById(R.id.chat_detail_chat_voice_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        return panel;
    }

    @Test
    public void aVoiceHeldOnThePanelsRecordButtonIsSentAsAReply() throws Exception {
        FragmentActivity bing = openBingFromAlice("Call the vendor");
        View record = voicePanel(bing).findViewById(R.id.iv_chat_voice_record_to_send);

        // a tap is no long press: no dialog, nothing recorded or sent
        touch(record, MotionEvent.ACTION_DOWN);
        touch(record, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // No fragment under the dialog's tag means the short press never opened the recorder.
        assertNull(bing.getSupportFragmentManager().findFragmentByTag("ChatRecordVoiceDialogFragment"));

        // held: the record dialog opens over the panel and counts the seconds; let go, the voice goes out
        Thread.sleep(500);
        touch(record, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The dialog is looked up by the tag it is added under; 150 ms of looper time after DOWN
        // is enough for it to appear.
        DialogFragment dialog = (DialogFragment) bing.getSupportFragmentManager().findFragmentByTag("ChatRecordVoiceDialogFragment");
        assertNotNull("the record dialog did not open", dialog);
        assertTrue(dialog.isAdded());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The press is held across 1.5 s of real time and 1.1 s of looper time before the label
        // reads 1", meaning one whole second has been counted.
        assertEquals("1\"", ((TextView) dialog.requireView().findViewById(R.id.tvDuration)).getText().toString());
        touch(record, MotionEvent.ACTION_UP);
        waitFor(500, Duration.ofMillis(10), () -> !sent("VOICE", "duration").isEmpty());
        assertEquals(1, sent("VOICE", "duration").size());
        // The recorded duration in the sent body must be at least that one second.
        assertTrue(sent("VOICE", "duration").get(0).getAsJsonObject("body").get("duration").getAsInt() >= 1);
        assertTrue(!dialog.isAdded());

        // a press the system cancels: the dialog goes, its clocks stop, nothing more is sent
        Thread.sleep(500);
        touch(record, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The same fragment object is added again for the second press, so the earlier reference
        // still tracks it.
        assertTrue(dialog.isAdded());
        touch(record, MotionEvent.ACTION_CANCEL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(!dialog.isAdded());
        // After the cancel and 1.1 s more of looper time, the count of VOICE messages is still
        // one.
        assertEquals(1, sent("VOICE", "duration").size());
    }

    @Test
    public void aVoiceSlidUpToTheTrashTurnsItTheCancelColour() throws Exception {
        FragmentActivity bing = openBingFromAlice("Book the room");
        View record = voicePanel(bing).findViewById(R.id.iv_chat_voice_record_to_send);
        touch(record, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        DialogFragment dialog = (DialogFragment) bing.getSupportFragmentManager().findFragmentByTag("ChatRecordVoiceDialogFragment");
        // A move to y = -2000 is far above the button, which counts as a slide up onto the trash
        // while the press is still down.
        record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, -2000, 0));
        // The trash area's background must be a GradientDrawable, and its colour is compared with
        // the cancel colour resource.
        android.graphics.drawable.GradientDrawable trash = (android.graphics.drawable.GradientDrawable) dialog.requireView().findViewById(R.id.flTrash).getBackground();
        assertEquals(bing.getColor(R.color.chat_voice_record_cancel_bg), trash.getColor().getDefaultColor());
        // Releasing ends the press so no recording is left running; nothing is asserted after it.
        touch(record, MotionEvent.ACTION_UP);
    }

    @Test
    public void theToTextButtonOpensItsDialogOnTheTypedText() throws Exception {
        FragmentActivity bing = openBingFromAlice("Write the summary");
        EditText input = bing.findViewById(R.id.et_chat_input);
        // The text is typed before switching to voice, so the dialog has something to carry on
        // from.
        input.setText("the summary says");
        View toText = voicePanel(bing).findViewById(R.id.iv_chat_voice_record_to_translate);

        touch(toText, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        DialogFragment dialog = (DialogFragment) bing.getSupportFragmentManager().findFragmentByTag("ChatRecordToTranslateVoiceDialogFragment");
        assertNotNull("the to-text dialog did not open", dialog);
        View dialogView = dialog.requireView();
        // its own input carries on from the text typed
        EditText dialogInput = dialogView.findViewById(R.id.vChatDetailInputInclude).findViewById(R.id.et_chat_input);
        assertEquals("the summary says", dialogInput.getText().toString());
        TextView send = textIn(dialogView, bing.getString(R.string.send_action));
        // The send button is found by its displayed string and stays hidden while the button is
        // held.
        assertEquals(View.GONE, send.getVisibility());
        // let go: it waits to send or clear what was said
        touch(toText, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(View.VISIBLE, textIn(dialogView, bing.getString(R.string.clear)).getVisibility());
    }

    private static TextView textIn(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so a styled text still
        // matches the plain string; the search is depth-first and returns the first match or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textIn(((ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }
}
