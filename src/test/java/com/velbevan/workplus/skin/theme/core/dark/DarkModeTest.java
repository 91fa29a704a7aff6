package com.velbevan.workplus.skin.theme.core.dark;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Dark mode: set dark it is dark; set automatic it follows the system's night mode; each flag changes alone. */
@RunWith(RobolectricTestRunner.class)
public class DarkModeTest {

    @Test
    public void darkOrFollowingTheSystem() {
        assertFalse(DarkModeKt.isDarkThemeTrigger());
        DarkModeKt.setDarkMode(null, true);
        assertTrue(DarkModeKt.isDarkThemeTrigger());

        // automatic: the system decides, whatever the dark flag says
        DarkModeKt.setDarkMode(true, null);
        assertTrue(DarkModeKt.isDarkModeDark());
        RuntimeEnvironment.setQualifiers("notnight");
        assertFalse(DarkModeKt.isDarkThemeTrigger());
        RuntimeEnvironment.setQualifiers("night");
        assertTrue(DarkModeKt.isDarkThemeTrigger());

        // leaving automatic keeps the dark flag as it was
        DarkModeKt.setDarkMode(false, null);
        RuntimeEnvironment.setQualifiers("notnight");
        assertTrue(DarkModeKt.isDarkThemeTrigger());
        DarkModeKt.setDarkMode(null, false);
        assertFalse(DarkModeKt.isDarkThemeTrigger());
    }
}
