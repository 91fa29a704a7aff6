/*
 * Checks the hold-to-talk voice view on the aliyun speech settings. Touching down starts
 * recognition of the phrase given to SpeechStandIn and reports start, partial and final results to
 * the listener; releasing reports cancel and resets the guide text; a denied microphone reports
 * only the missing permission. setUp writes the voice section, re-reads it through AtworkConfig,
 * hosts the view in a plain activity and records each listener call as a string in events.
 * tearDown destroys the view and clears the voice settings again.
 */
package com.selnotro.atwork.modules.search;

import static com.selnotro.atwork.TestLogin.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.idst.util.SpeechStandIn;
import com.google.gson.Gson;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.voice.BeeworksVoice;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.search.adapter.SessionSearchAdapter;
import com.selnotro.atwork.modules.search.component.SearchVoiceAliyunFloatView;
import com.selnotro.atwork.modules.search.component.searchVoice.OnSearchVoiceViewHandleListener;
import com.selnotro.atwork.modules.search.model.SearchMessageItem;
import com.selnotro.atwork.modules.search.model.TalkingRecognizeResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The hold-to-talk voice search view on the configured speech service. */
@RunWith(RobolectricTestRunner.class)
public class SearchVoiceViewTest {

    private Application app;
    private SearchVoiceAliyunFloatView view;
    /**
     * Copy-on-write, so listener calls from other threads can add entries while the test thread
     * reads and waits on the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BeeWorks.getInstance().config.beeworksVoice = new Gson().fromJson(
                "{enabled:true, sdk:'aliyun', aliyun:{keyId:'ak-id', keySecret:'ak-secret', appKey:'app-key'}}", BeeworksVoice.class);
        AtworkConfig.init(app);
        SpeechStandIn.clear();
        // The view is created with a real activity as its context and set as that activity's
        // content before handleInit runs.
        Activity host = Robolectric.setupActivity(Activity.class);
        view = new SearchVoiceAliyunFloatView(host);
        host.setContentView(view);
        view.handleInit();
        view.setOnSearchVoiceViewHandleListener(new OnSearchVoiceViewHandleListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onTalking(TalkingRecognizeResult result) { events.add((result.isLast() ? "last:" : "part:") + result.getMessage()); }
            @Override public void onCancel() { events.add("cancel"); }
            @Override public void noPermission() { events.add("no permission"); }
        });
    }

    @After
    public void tearDown() {
        view.handleDestroy();
        BeeWorks.getInstance().config.beeworksVoice = null;
        AtworkConfig.init(app);
        // (a configuration without a voice section keeps the service named before)
        AtworkConfig.VOICE_CONFIG.setSdk(com.selnotro.atwork.infrastructure.support.VoiceTypeSdk.UNKNOWN);
    }

    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Both times are now and the point (10, 10) stays fixed, because the calls differ only in
        // their action.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void heldViewHearsTheSearchAndReleaseEndsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechStandIn.hear("search alice");
        touch(MotionEvent.ACTION_DOWN);
        await(Duration.ofMillis(20), () -> events.contains("last:search alice"));
        // The partial result carries only the first word and the final result the whole phrase;
        // subList lets further events follow.
        assertEquals(List.of("start", "part:search", "last:search alice"), events.subList(0, 3));
        TextView guide = view.findViewById(R.id.tvVoiceStateGuide);

        touch(MotionEvent.ACTION_UP);
        // Release must leave cancel as the latest event, after which the guide shows the
        // press-to-talk text again.
        await(Duration.ofMillis(20), () -> "cancel".equals(events.get(events.size() - 1)));
        assertEquals(app.getString(R.string.press_talking), guide.getText().toString());
    }

    @Test
    public void withoutTheMicrophoneNothingIsHeard() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechStandIn.hear("search alice");
        touch(MotionEvent.ACTION_DOWN);
        // Running the main looper's pending tasks lets any posted callback arrive before events is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("no permission"), events);
        // The phrase is still waiting to be taken, so no recognition ran.
        assertEquals("search alice", SpeechStandIn.next());
    }

    @Test
    public void sessionSearchShowsTheNewResults() {
        SessionSearchAdapter adapter = new SessionSearchAdapter(List.of(), "");
        // The item count follows the list passed to setData, not the empty list given to the
        // constructor.
        adapter.setData(List.of(new SearchMessageItem()), "alice");
        assertEquals(1, adapter.getItemCount());
    }
}
