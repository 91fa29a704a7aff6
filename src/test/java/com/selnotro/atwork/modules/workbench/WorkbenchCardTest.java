/*
 * Puts a list card view straight into the logged-in main screen's content, feeds it a card
 * descriptor and watches it load items from the stub server. showCard builds the view and calls
 * refresh with a LIST_0 card whose last argument is 2, matching the two rows the first test sees
 * out of three server items. Because the screen does not lay the view out, layout measures it by
 * hand before rows are read, and findText walks the tree for a shown text. The card id picks the
 * server's reply: 101 has items, 102 is empty, 999 is unknown.
 */
package com.selnotro.atwork.modules.workbench;

import static com.selnotro.atwork.TestLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchListTypeCard;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.workbench.component.WorkbenchListCard0View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Workbench list cards after login: a card's items come from the server (as many as the card's
 * count), a tap opens the item's page; an empty card says so, and a card the server does not know
 * shows the fail card, whose "refresh" asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchCardTest extends StubServerTest {

    private static WorkbenchListCard0View showCard(MainActivity main, long id, String name) {
        // The view is built outside any layout file, so the test owns attaching it.
        WorkbenchListCard0View cardView = new WorkbenchListCard0View(main);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(cardView);
        // Attaching to the content view first puts the card in the window, so isShown can turn
        // true for its children; refresh then starts the load.
        cardView.refresh(new WorkbenchListTypeCard(id, "LIST_0", name, 2));
        return cardView;
    }

    private static void layout(View view) {
        // Width is fixed at exactly 1080 and height is capped at 1920, so the card takes its
        // content's height, which layout then uses.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    @Test
    public void listCardShowsItsItemsAndOpensOne() throws Exception {
        MainActivity main = TestLogin.toMainScreen("demo", "demo1234");
        WorkbenchListCard0View cardView = showCard(main, 101, "News");
        RecyclerView rows = cardView.findViewById(R.id.rvList);
        // loading: the skeleton stands in for the rows
        assertEquals(View.GONE, rows.getVisibility());
        // Polls until the adapter holds a row, the sign that the server reply arrived.
        await(() -> 0 < rows.getAdapter().getItemCount());

        // three items on the server, the card shows two
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals("News", ((TextView) cardView.findViewById(R.id.tvWorkbenchCardTitle)).getText().toString());
        // Without this measure and layout the RecyclerView creates no child views, and getChildAt
        // would return null.
        layout(cardView);
        View first = rows.getChildAt(0);
        assertEquals("Canteen opens", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        // The two rows differ in subtitle visibility, so the subtitle is shown or hidden per item
        // rather than for the whole list.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvSubTitle).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.tvSubTitle).getVisibility());

        first.performClick();
        // The click starts the web view screen from the main activity, so the intent is taken from
        // that activity's shadow.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewControlAction action = page.getParcelableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION);
        assertEquals("https://example.invalid/news/canteen", action.mUrl);
    }

    @Test
    public void emptyAndUnknownCardsShowTheirStates() throws Exception {
        MainActivity main = TestLogin.toMainScreen("demo", "demo1234");
        WorkbenchListCard0View empty = showCard(main, 102, "Notices");
        RecyclerView emptyRows = empty.findViewById(R.id.rvList);
        // Both conditions are awaited: the skeleton hiding alone does not prove the empty-state
        // text is shown yet.
        await(() -> View.GONE == empty.skeletonView().getVisibility() && null != findText(empty, main.getString(R.string.workbench_card_empty)));
        assertEquals(View.GONE, emptyRows.getVisibility());

        WorkbenchListCard0View unknown = showCard(main, 999, "Gone");
        // The refresh view may not exist until the fail card is built, so the lookup is
        // null-checked before isShown.
        await(() -> null != unknown.findViewById(R.id.tvCardRefresh) && unknown.findViewById(R.id.tvCardRefresh).isShown());
        View refresh = unknown.findViewById(R.id.tvCardRefresh);
        refresh.performClick();
        // asked again: loading until the server refuses once more
        assertEquals(View.GONE, ((View) refresh.getParent().getParent()).getVisibility());
        await(refresh::isShown);
        assertNotNull(unknown.skeletonView());
    }

    private static View findText(View view, String text) {
        // contentEquals compares the CharSequence text, which may be styled, without converting
        // it. Only shown views match, so hidden views of other states are skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // Searches depth first with children in order; the first match wins, and null means no
        // shown view holds the text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }
}
