/*
 * Builds the header inside a bare Robolectric activity, clicks its load-more view, and checks
 * which activity the click starts.
 */
package com.prirator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prirator.ui.protal.component.RecentAndFavoriteHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The header of the recent-and-favorite tab leads to the recent use screen, which the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class RecentAndFavoriteHeaderTest {

    @Test
    public void loadMoreOpensTheRecentUseScreen() {
        Activity host = Robolectric.setupActivity(Activity.class);
        RecentAndFavoriteHeader header = new RecentAndFavoriteHeader(host);

        header.tvLoadMore.performClick();

        Intent next = shadowOf(host).getNextStartedActivity();
        // The target is named by its full class string, so a rename of that activity breaks this
        // line.
        assertEquals("com.velbevan.workplus.module.docs_center.activity.DocRecentUseActivity", next.getComponent().getClassName());
        // resolveActivity returns non-null only when the test app's manifest declares the started
        // activity.
        assertNotNull(host.getPackageManager().resolveActivity(next, 0));
    }
}
