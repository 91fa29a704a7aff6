/*
 * Exercises two developer screens under Robolectric. The API setting test rejects an incomplete
 * form, then saves a new server configuration through a confirmation dialog. It checks that
 * BeeWorksTestApiData and BeeWorks.config both switch to that configuration. Clearing the saved
 * configurations must finish the screen and restore the configuration read from assets. The dev
 * setting test lays out the settings list, flips one switch, and checks both the stored flag in
 * DevCommonShareInfo and the rebound row.
 */
package com.selnotro.atwork.modules.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData;
import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo;
import com.selnotro.atwork.modules.common.component.CommonItemView;
import com.selnotro.atwork.modules.dev.activity.ApiSettingActivity;
import com.selnotro.atwork.modules.dev.activity.DevSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Developers' tools: the API setting screen switches the app to a saved server configuration; the dev settings flip their switches. */
@RunWith(RobolectricTestRunner.class)
public class DevToolsTest {

    /**
     * Fills a text field of the activity by view id; the screen reads these fields only when save
     * is clicked.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void apiSettingSavesANewConfigurationAndSwitchesToIt() {
        Context app = RuntimeEnvironment.getApplication();
        // Read before the activity starts, so the end of the test can compare against the
        // configuration loaded from assets.
        String assetsAdminUrl = BeeWorks.getInstance().config.adminUrl;
        Activity activity = Robolectric.setupActivity(ApiSettingActivity.class);
        // the assets' configuration is kept as the default environment
        assertTrue(BeeWorksTestApiData.getInstance().getTestApiKeyList(app).contains("默认环境"));

        // no label: refused before anything is stored
        type(activity, R.id.et_label, "");
        activity.findViewById(R.id.save).performClick();
        assertEquals("请输入完整label, api地址, adminUrl, domainId, deviceId", ShadowToast.getTextOfLatestToast());
        // Still a single key, the default one, so the refused save stored nothing.
        assertEquals(1, BeeWorksTestApiData.getInstance().getTestApiKeyList(app).size());

        type(activity, R.id.et_label, "stand-in");
        type(activity, R.id.et_api_address, "http://127.0.0.1:8089/v1/");
        type(activity, R.id.et_admin_url, "http://127.0.0.1:8089/admin/");
        type(activity, R.id.et_domain_id, "standin");
        type(activity, R.id.et_device_id, "dev-standin-01");
        activity.findViewById(R.id.save).performClick();
        // a new label asks whether to keep it as a new configuration
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        // Clicks the dialog's tv_bright_color button; the assertions below show this accepts the
        // new label as the current configuration.
        ask.findViewById(R.id.tv_bright_color).performClick();
        // Runs the work posted to the main looper, so the configuration switch has finished before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("stand-in", BeeWorksTestApiData.getInstance().getCurrentTestApiDataKeyShow(app));
        // The configuration saved under the new label holds the admin url typed into the form.
        assertTrue(BeeWorksTestApiData.getInstance().getBeeWorksTestApiData(app, "stand-in").contains("http://127.0.0.1:8089/admin/"));
        assertEquals("http://127.0.0.1:8089/v1/", BeeWorks.getInstance().config.apiUrl);
        assertEquals("standin", BeeWorks.getInstance().config.domainId);

        // clearing drops the saved configurations: the assets' one is back
        activity.findViewById(R.id.title_bar_common_right2_text).performClick();
        // The title bar's second right action opens a dialog, and confirming it clears the saved
        // configurations and finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // After clearing, the admin url is again the one from assets that was read at the start.
        assertEquals(assetsAdminUrl, BeeWorks.getInstance().config.adminUrl);
    }

    @Test
    public void devSettingSwitchFlipsItsStoredFlag() {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.setupActivity(DevSettingActivity.class);
        assertEquals("测试选项", ((TextView) activity.findViewById(R.id.title_bar_common_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rvSettingList);
        // Measuring with zero specs and laying out at 1080 by 1920 makes the RecyclerView create
        // its child rows; without this, getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The settings list has exactly seven rows, and index 4 below depends on this order.
        assertEquals(7, list.getAdapter().getItemCount());

        // row 4: sync messages by session
        CommonItemView strategy = (CommonItemView) list.getChildAt(4);
        // In a fresh test application the switch starts off, so the click below turns the flag on.
        assertFalse(strategy.getSwitchBtn().isChecked());
        strategy.getSwitchBtn().performClick();
        assertTrue(DevCommonShareInfo.isOpenOfflineMessageSessionStrategy(app));
        // Laid out again so the row rebinds and its switch is checked against the state after the
        // click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(((CommonItemView) list.getChildAt(4)).getSwitchBtn().isChecked());
    }
}
