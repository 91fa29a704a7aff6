/*
 * Checks two plugin model rules. A SharePreferenceHandle is legal with an app id like notes-app_2
 * and a non-empty key, and illegal with an app id holding ../ and slashes, a null app id, or an
 * empty key. AliPayResult splits an answer of key={value} pairs joined by semicolons into status,
 * memo and result.
 */
package com.selnotro.atwork.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.cordova.plugin.model.AliPayResult;
import com.selnotro.atwork.cordova.plugin.model.SharePreferenceHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the light-app plugins rest on. */
@RunWith(RobolectricTestRunner.class)
public class PluginRulesTest {

    /**
     * Sets only the two fields that isLegal is checked against here.
     */
    private static SharePreferenceHandle handle(String appId, String key) {
        SharePreferenceHandle handle = new SharePreferenceHandle();
        handle.setAppId(appId);
        handle.setKey(key);
        return handle;
    }

    @Test
    public void storageNeedsAnAppIdThatNamesNoOtherFile() {
        assertTrue(handle("notes-app_2", "color").isLegal());
        // An app id that climbs out with ../ and names another file is refused even though its key
        // is fine.
        assertFalse(handle("../shared_prefs/user", "color").isLegal());
        assertFalse(handle("notes", "").isLegal());
        assertFalse(handle(null, "color").isLegal());
    }

    @Test
    public void alipayAnswerIsReadIntoItsParts() {
        AliPayResult result = new AliPayResult("resultStatus={6001};memo={cancelled};result={}");
        assertEquals("6001", result.getResultStatus());
        assertEquals("cancelled", result.getMemo());
        // Empty braces give an empty string, not null.
        assertEquals("", result.getResult());
    }
}
