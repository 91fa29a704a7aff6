/*
 * Checks the host's Voice plugin on each configured speech service, with SpeechStandIn supplying
 * what is heard. configure writes a voice configuration into BeeWorks and re-runs
 * AtworkConfig.init so that the plugin sees it. answers then polls the page until the recognizer's
 * last or failed answer arrives. tearDown clears the configuration, re-inits, and sets the SDK
 * back to UNKNOWN, so a later test starts with no speech service.
 */
package com.selnotro.atwork.cordova.plugin.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.alibaba.idst.util.SpeechStandIn;
import com.google.gson.Gson;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.voice.BeeworksVoice;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.VoiceTypeSdk;
import com.selnotro.atwork.modules.app.fragment.LightAppPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A light app's speech recognition, through the host's Voice plugin, on the configured speech service. */
@RunWith(RobolectricTestRunner.class)
public class VoicePluginTest {
    private static final String APP = "http://127.0.0.1:9/apps/notes/index.html";

    /**
     * The Robolectric application is shared by setUp, the tests and tearDown.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Cleared before and after each test, so speech queued in one test is not heard in the
        // next.
        SpeechStandIn.clear();
    }

    /** an sdk the configuration doesn't name keeps the one before: back to none */
    private static void noSpeechService() {
        AtworkConfig.VOICE_CONFIG.setSdk(VoiceTypeSdk.UNKNOWN);
    }

    @After
    public void tearDown() {
        BeeWorks.getInstance().config.beeworksVoice = null;
        // Re-initialising with a null voice configuration would keep the previous SDK, as the note
        // on noSpeechService says, so the reset follows explicitly.
        AtworkConfig.init(app);
        noSpeechService();
        SpeechStandIn.clear();
    }

    private void configure(String sdk) {
        // Gson's fromJson reads lenient JSON, so the unquoted keys and single quotes parse; only
        // the sdk name varies, and the aliyun keys are fixed values.
        BeeWorks.getInstance().config.beeworksVoice = new Gson().fromJson("{enabled:true, sdk:'" + sdk
                + "', aliyun:{keyId:'ak-id', keySecret:'ak-secret', appKey:'app-key'}}", BeeworksVoice.class);
        AtworkConfig.init(app);
    }

    /** status and payload of every answer the host queued, until one is final or an error */
    private static List<String[]> answers(LightAppPage page) throws InterruptedException {
        List<String[]> all = new ArrayList<>();
        // Polls up to 300 times, 20 ms apart, collecting every answer seen so far.
        TestLogin.waitFor(300, Duration.ofMillis(20), () -> {
            String batch = page.poll();
            while (!batch.isEmpty()) {
                // Each answer in a batch is prefixed with its length and a space. For example, in
                // "3 abc5 defgh" the space is at 1 and the length is 3, so end is 1+1+3=5: "3 abc"
                // is taken, and "5 defgh" is left for the next pass.
                int space = batch.indexOf(' ');
                int end = space + 1 + Integer.parseInt(batch.substring(0, space));
                all.add(LightAppPage.first(batch.substring(0, end)));
                batch = batch.substring(end);
            }
            // Stops once the newest answer is a failure or carries is_last true; partial answers
            // before it stay in the list.
            return !all.isEmpty() && ("F".equals(all.get(all.size() - 1)[0]) || all.get(all.size() - 1)[1].contains("\"is_last\":true"));
        });
        return all;
    }

    @Test
    public void whatIsSaidReachesThePageAsItIsRecognized() throws Exception {
        // The same speech and expectations run on both services, so both must report recognition
        // in the same shape.
        for (String sdk : new String[] {"aliyun", "microsoft"}) {
            configure(sdk);
            LightAppPage page = LightAppPage.open(APP);
            SpeechStandIn.hear("book room five");
            page.exec("Voice", "startTalkingRecognize", "[]");
            List<String[]> answers = answers(page);
            // Exactly two answers are expected: a partial "book" with is_last false, then the
            // whole phrase with code 0.
            assertEquals(sdk, 2, answers.size());
            JSONObject partial = new JSONObject(answers.get(0)[1]);
            assertEquals("book", partial.getString("message"));
            assertEquals(false, partial.getBoolean("is_last"));
            JSONObject last = new JSONObject(answers.get(1)[1]);
            assertEquals(sdk, "book room five", last.getString("message"));
            assertEquals(0, last.getInt("code"));
            page.activity().finish();
        }
    }

    @Test
    public void silenceIsAnErrorAndNoServiceNoVoice() throws Exception {
        configure("aliyun");
        LightAppPage page = LightAppPage.open(APP);
        // nothing said: the service's error goes to the page
        page.exec("Voice", "startTalkingRecognize", "[]");
        List<String[]> answers = answers(page);
        assertEquals("F", answers.get(answers.size() - 1)[0]);
        assertTrue(answers.get(answers.size() - 1)[1], answers.get(answers.size() - 1)[1].contains("\"code\":240"));

        // no speech service configured: the host does not handle the action
        page.activity().finish();
        BeeWorks.getInstance().config.beeworksVoice = null;
        AtworkConfig.init(app);
        noSpeechService();
        LightAppPage other = LightAppPage.open(APP);
        // With no service configured, the failure comes straight back in the bridge's reply, with
        // no polling.
        assertEquals("F", LightAppPage.first(other.exec("Voice", "startTalkingRecognize", "[]"))[0]);
    }
}
