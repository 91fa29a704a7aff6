/*
 * Checks two layout rules of the discussion member tag grid. One is the span that
 * TagSpanSizeLookup gives items in a four-column GridLayoutManager. The other is UtilsKt.hitTest,
 * which tests a point against a view's laid-out bounds moved by its translation.
 */
package com.selnotro.atwork.modules.discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.selnotro.atwork.modules.discussion.fragment.TagSpanSizeLookup;
import com.velbevan.workplus.module.discussion.UtilsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member tag grid: which items fill a row, and which touches land on a moved tile. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionGridRulesTest {

    @Test
    public void aTitleRowFillsTheRowOfFourAndATileTakesOneSpan() {
        GridLayoutManager grid = new GridLayoutManager(RuntimeEnvironment.getApplication(), 4);
        // With the arguments 3 and 0 the lookup spans all four columns; with 1 and 1 it spans a
        // single column.
        assertEquals(4, TagSpanSizeLookup.INSTANCE.getSpanSize(grid, 3, 0));
        assertEquals(1, TagSpanSizeLookup.INSTANCE.getSpanSize(grid, 1, 1));
    }

    @Test
    public void aTouchHitsATileWhereItWasMovedToEdgesIncluded() {
        View tile = new View(RuntimeEnvironment.getApplication());
        tile.layout(10, 10, 50, 50);
        // Laid out at 10 to 50 and moved 20 along x, the tile covers x 30 to 70 and y 10 to 50.
        tile.setTranslationX(20);
        // The point (70, 10) lies on the moved tile's right and top edges, and edges count as
        // hits.
        assertTrue(UtilsKt.hitTest(tile, 70, 10));
        // The point (15, 30) is inside the tile's original bounds but left of where it was moved,
        // so it misses.
        assertFalse(UtilsKt.hitTest(tile, 15, 30));
        // The point (71, 30) is one pixel past the moved right edge.
        assertFalse(UtilsKt.hitTest(tile, 71, 30));
    }
}
