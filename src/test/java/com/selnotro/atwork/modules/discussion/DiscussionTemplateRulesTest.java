/*
 * Checks two model rules without a server: how a template label splits into text and colour, and
 * when a discussion's app feature may be shown as an entry.
 */
package com.selnotro.atwork.modules.discussion;

import static org.junit.Assert.*;

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionDefinition;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DiscussionTemplateRulesTest {

    @Test public void colourLabelSplitsTextAndColour() {
        DiscussionTemplate t = new DiscussionTemplate();
        // A label of the form text:hex is a colour label; here "Team:F12525" gives the content
        // "Team" and the colour "#F12525", with the hash added.
        t.setLabel("Team:F12525");
        assertTrue(t.isColorLabel());
        assertEquals("#F12525", t.getLabelColorStr());
        assertEquals("Team", t.getLabelContent());
        // Without a colon-separated colour part the label is plain.
        t.setLabel("media-1");
        assertFalse(t.isColorLabel());
        assertTrue(DiscussionTemplate.creteCommonTemplate().isCommonNoTemplate());
    }

    @Test public void appEntryIsLegalOnlyInItsLayoutForAnAppTheUserHas() {
        DiscussionFeature f = new DiscussionFeature();
        f.setFeature("App");
        f.setDefinitions(new DiscussionDefinition(null));
        f.getDefinitions().setAppId("a1");
        // With these flags, the asserts below show the entry is legal in layout 1 and not in
        // layout 2.
        f.setLayouts(DiscussionFeature.assembleLayouts(true, false));
        // Legal only when three things hold: the feature's app id "a1" is among the user's apps,
        // the layout is one the feature has, and the feature is not disabled; each later assert
        // breaks one of them.
        assertTrue(f.isLegalEntry(Arrays.asList("a1", "a2"), 1));
        assertFalse(f.isLegalEntry(Arrays.asList("a1"), 2));
        assertFalse(f.isLegalEntry(Collections.singletonList("a2"), 1));
        f.setDisabled(true);
        assertFalse(f.isLegalEntry(Arrays.asList("a1"), 1));
    }
}
