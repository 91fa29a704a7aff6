/*
 * Starts a translation endpoint before each test and stops it afterwards. Each test points the
 * BeeWorks textTranslate section at that endpoint for one service at a time and sets up the
 * Translator the way the app does at its start. The configure helper parses the section from
 * lenient JSON, reinitialises AtworkConfig, selects the SDK and initialises it with the key. The
 * translate helper calls the Translator and waits for its callback. tearDown removes the section
 * and reinitialises AtworkConfig, so the static configuration does not carry translation settings
 * into later tests.
 */
package com.selnotro.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTextTranslate;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.stubserver.TranslateStandIn;
import com.selnotro.translate.youdao.TranslateLanguageType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Chat text is translated by the service the BeeWorks configuration names, as the app sets it up at its start. */
@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {

    /**
     * The application Robolectric provides, used for both AtworkConfig.init and translator
     * initialisation.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private TranslateStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = TranslateStandIn.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
        // The section is cleared first so that the init call below recomputes AtworkConfig's
        // static fields without translation.
        BeeWorks.getInstance().config.beeWorkTextTranslate = null;
        AtworkConfig.init(app);
    }

    /** the configuration's textTranslate section, then what InitializeService does with it */
    private void configure(String sdk, String key) {
        String url = standIn.url();
        // All three services share one URL, so only the sdk value decides which one answers. The
        // key becomes the youdao appSecret and also the microsoft and google key. Gson's fromJson
        // parses leniently, which accepts the unquoted names and single quotes used here.
        String json = "{enable:true, sdk:'" + sdk + "', youdao:{appId:'" + TranslateStandIn.APP_ID + "', appSecret:'" + key
                + "', translateUrl:'" + url + "'}, microsoft:{key:'" + key + "', region:'east', translateUrl:'" + url
                + "'}, google:{key:'" + key + "', translateUrl:'" + url + "'}}";
        BeeWorks.getInstance().config.beeWorkTextTranslate = new Gson().fromJson(json, BeeWorksTextTranslate.class);
        // init has to run after the section is set, because openTextTranslate and
        // TEXT_TRANSLATE_SDK are read from AtworkConfig and not from BeeWorks.
        AtworkConfig.init(app);
        assertTrue(AtworkConfig.openTextTranslate());
        // The SDK is selected first, so that getTranslator returns that SDK's translator to
        // initialise with the key.
        Translator.getInstance().setSdk(AtworkConfig.TEXT_TRANSLATE_SDK.getSdkType());
        Translator.getInstance().getTranslator().init(app, AtworkConfig.TEXT_TRANSLATE_SDK.getKey());
    }

    private String translate(String text, TranslateLanguageType.TranslateLanguage to) throws InterruptedException {
        // "pending" marks that no callback has arrived yet. A null callback result also ends the
        // wait, because null is not "pending", and this is what the wrong-key test relies on.
        AtomicReference<String> result = new AtomicReference<>("pending");
        Translator.getInstance().translate(text, null, to, result::set);
        TestLogin.waitFor(400, () -> !"pending".equals(result.get()));
        return result.get();
    }

    @Test
    public void eachConfiguredServiceTranslatesTheText() throws Exception {
        configure("youdao", TranslateStandIn.APP_SECRET);
        assertEquals("你好世界", translate("hello world", TranslateLanguageType.TranslateLanguage.SIMPLIFIED_CHINESE));

        configure("microsoft", TranslateStandIn.KEY);
        assertEquals("good meeting", translate("好 会议", TranslateLanguageType.TranslateLanguage.ENGLISH));

        configure("google", TranslateStandIn.KEY);
        assertEquals("今天会议", translate("today meeting", TranslateLanguageType.TranslateLanguage.SIMPLIFIED_CHINESE));
        // The endpoint counts requests per service, and the single google translation must have
        // taken exactly one request.
        assertEquals(Integer.valueOf(1), standIn.requests.get("google"));
    }

    @Test
    public void aWrongKeyGivesNoTranslation() throws Exception {
        configure("youdao", "not-the-secret");
        // A wrong secret delivers a null translation to the callback rather than raising an error.
        assertNull(translate("hello", TranslateLanguageType.TranslateLanguage.SIMPLIFIED_CHINESE));

        configure("microsoft", "bad-key");
        assertNull(translate("hello", TranslateLanguageType.TranslateLanguage.SIMPLIFIED_CHINESE));
    }
}
