/*
 * Tests the quick adapter's load-more footer on rows built from CommonItemView. Each test shows
 * the adapter in a RecyclerView laid out at 1080 by 5000 pixels, tall enough for every row to be
 * bound at once, so the list reaches its end and the adapter asks for the next page. The load-more
 * listeners answer by adding data and ending, failing or completing the page, or by doing nothing.
 * The tests check request counts, the footer's text and clicks, and that the footer counts as an
 * item only while paging is on. One test also checks the switch on a row.
 */
package com.selnotro.atwork.component.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.common.component.CommonItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rows, clicks and paging of the quick adapter, on setting rows with a switch. */
@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    /**
     * Keeps the view already cast to CommonItemView, so convert can set the row's text without a
     * lookup.
     */
    static class RowHolder extends BaseViewHolder {
        final CommonItemView row;

        RowHolder(View view) {
            super(view);
            row = (CommonItemView) view;
        }
    }

    static class RowAdapter extends BaseQuickAdapter<String, RowHolder> {
        RowAdapter(List<String> data) {
            super(data);
        }

        @Override
        protected RowHolder onCreateDefViewHolder(android.view.ViewGroup parent, int viewType) {
            // Every data row is a new CommonItemView on the adapter's context; viewType is not
            // used.
            return new RowHolder(new CommonItemView(mContext));
        }

        @Override
        protected void convert(RowHolder helper, String item) {
            helper.row.setCommonName(item);
        }
    }

    /**
     * Measures and lays the list out at a fixed size right away, so rows are bound without waiting
     * for a frame; idling the main looper then runs whatever the adapter posted.
     */
    private RecyclerView show(RowAdapter adapter) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new FrameLayout.LayoutParams(1080, 5000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void pagesUntilTheEndAndReportsClicksByItem() {
        RowAdapter adapter = new RowAdapter(new ArrayList<>(Arrays.asList("a", "b")));
        List<Integer> clicked = new ArrayList<>();
        int[] requests = {0};
        adapter.setOnItemClickListener((a, view, position) -> clicked.add(position));
        // Each request adds one row and ends paging; loadMoreEnd(false) keeps the end footer on
        // screen, which the text check below relies on.
        adapter.setOnLoadMoreListener(() -> {
            requests[0]++;
            adapter.addData(Arrays.asList("c"));
            adapter.loadMoreEnd(false);
        }, null);
        RecyclerView list = show(adapter);
        shadowOf(Looper.getMainLooper()).idle();

        // the last row asked for the next page, which came and was the last
        assertEquals(1, requests[0]);
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getData());
        // Laid out again so the added row and the footer are bound: 3 data rows plus the footer
        // give 4 children, with the footer at index 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        assertEquals(4, list.getChildCount());
        TextView endRow = (TextView) list.getChildAt(3);
        assertEquals(list.getContext().getString(R.string.load_more_end), endRow.getText().toString());
        assertEquals("b", ((CommonItemView) list.getChildAt(1)).getCommonName());

        // Row 1 reports position 1, while the end footer reports no item click, so clicked holds
        // just 1.
        list.getChildAt(1).performClick();
        endRow.performClick();
        assertEquals(Arrays.asList(1), clicked);

        // paging off: the last row goes
        adapter.setEnableLoadMore(false);
        // With paging off the footer is no longer counted, leaving the 3 data items.
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void failedPageIsRetriedByATapAndSwitchWaitsForTheListener() {
        RowAdapter adapter = new RowAdapter(new ArrayList<>(Arrays.asList("a")));
        int[] requests = {0};
        adapter.setOnLoadMoreListener(() -> {
            requests[0]++;
            // Every request fails, so each tap on the footer should ask exactly once more.
            adapter.loadMoreFail();
        }, null);
        RecyclerView list = show(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        assertEquals(1, requests[0]);
        // One data row plus the footer: index 1 is the footer showing the failed text. A tap, a
        // new layout and an idle bring the request count to 2.
        TextView failRow = (TextView) list.getChildAt(1);
        assertEquals(list.getContext().getString(R.string.load_more_failed), failRow.getText().toString());
        failRow.performClick();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, requests[0]);

        CommonItemView row = (CommonItemView) list.getChildAt(0);
        row.showSwitchButton(true);
        boolean[] told = {false};
        // With this listener set, a click only tells the listener and leaves the switch unchecked,
        // while toggle() still flips the state directly.
        row.getSwitchBtn().setOnClickNotPerformToggle(() -> told[0] = true);
        row.getSwitchBtn().performClick();
        assertTrue(told[0]);
        assertFalse(row.getSwitchBtn().isChecked());
        row.getSwitchBtn().toggle();
        assertTrue(row.getSwitchBtn().isChecked());
    }

    @Test
    public void aPageThatCameWhilePagingWasOffLetsTheLastRowAskAgainOnceItIsOn() {
        RowAdapter adapter = new RowAdapter(new ArrayList<>(Arrays.asList("a")));
        int[] requests = {0};
        // The listener only counts and never finishes a page, so the page stays pending until the
        // test finishes it.
        adapter.setOnLoadMoreListener(() -> requests[0]++, null);
        RecyclerView list = show(adapter);
        assertEquals(1, requests[0]);

        // paging is turned off while the page is on its way, the page comes, then paging is turned on again
        adapter.setEnableLoadMore(false);
        // The page arrives while paging is off; once paging is on again and the list is laid out,
        // the new last row must ask again, giving 2 requests.
        adapter.addData(Arrays.asList("b"));
        adapter.loadMoreComplete();
        adapter.setEnableLoadMore(true);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, requests[0]);
    }
}
