package com.selnotro.atwork.modules.route.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentEventType;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A WeChat pay link tapped on the workbench goes the pay route: with no WeChat app on the device
 * nothing starts and nothing is paid (nor does the link open as a page); a WeChat app gets the link.
 */
@RunWith(RobolectricTestRunner.class)
public class WxPayRouteTest extends StubServerTest {

    private static final String PAY = "weixin://wap/pay?prepayid=wx-order-1";

    @Test
    public void payLinkGoesToWeChatOnlyWhenItIsThere() throws Exception {
        TestLogin.loginAfresh("demo", "demo1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();

        WorkbenchManager.route(main, null, WorkbenchContentEventType.URL, PAY);
        assertNull(shadowOf(main).getNextStartedActivity());

        ResolveInfo weChat = new ResolveInfo();
        weChat.activityInfo = new ActivityInfo();
        weChat.activityInfo.packageName = "com.example.wechat";
        weChat.activityInfo.name = "Pay";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(PAY)), weChat);
        WorkbenchManager.route(main, null, WorkbenchContentEventType.URL, PAY);
        Intent handed = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handed.getAction());
        assertEquals(PAY, handed.getDataString());
    }
}
