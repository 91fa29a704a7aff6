/*
 * Opens the my-points screen and checks its title against the my_integral string. It checks that
 * the list holds three entries and that the second reads as receipts and payments. Tapping that
 * entry must start WebViewActivity with a control action whose URL ends in point-details.html.
 */
package com.selnotro.atwork.modules.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.wallet.activity.MyIntegralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My points: its three functions, each opening its page in the light-app web view. */
@RunWith(RobolectricTestRunner.class)
public class MyIntegralTest {

    @Test
    public void listsThePointFunctionsAndOpensTheirPages() {
        MyIntegralActivity activity = Robolectric.setupActivity(MyIntegralActivity.class);
        assertEquals(activity.getString(R.string.my_integral), ((TextView) activity.findViewById(R.id.title_bar_common_title)).getText().toString());

        RecyclerView functions = activity.findViewById(R.id.rv_integral_functions);
        // The RecyclerView only creates its rows after a measure and layout pass with a real size.
        // Without this pass, getChildAt(1) would return null.
        functions.measure(0, 0);
        functions.layout(0, 0, 1080, 1920);
        assertEquals(3, functions.getAdapter().getItemCount());
        TextView second = functions.getChildAt(1).findViewById(R.id.tv_item_my_integral);
        assertEquals(activity.getString(R.string.integral_receipts_and_payments), second.getText().toString());

        // The click goes to the row's ll_item_my_integral container, which is the view the test
        // clicks, not the text inside it.
        functions.getChildAt(1).findViewById(R.id.ll_item_my_integral).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewControlAction action = page.getParcelableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION);
        // Only the last path segment is compared, so the check does not depend on the host or base
        // path of the URL.
        assertEquals("point-details.html", action.mUrl.substring(action.mUrl.lastIndexOf('/') + 1));
    }
}
