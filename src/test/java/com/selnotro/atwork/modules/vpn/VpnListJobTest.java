package com.selnotro.atwork.modules.vpn;

import static com.selnotro.atwork.TestLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.VpnSettingPersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer;
import com.selnotro.atwork.modules.route.model.RouteParams;
import com.selnotro.atwork.modules.vpn.activity.ModifyVpnSettingActivity;
import com.selnotro.atwork.modules.vpn.activity.VpnListActivity;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The organization's VPN routes, reached as the program reaches them: after the login the mail
 * route checks the VPN first, and a failed VPN login offers "go to settings": the list of routes
 * (the IPSec route left out) for a route with the organization's account, where a route is chosen
 * and the account typed in for the route that takes one (an empty account can't be saved), or that
 * route's own settings.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnListJobTest extends StubServerTest {

    private Application app;

    @Before
    public void login() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(TestLogin.onLoginScreen("demo", "demo1234").get()).clearNextStartedActivities();
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        await(() -> null != shadowOf(activity).peekNextStartedActivity());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** the mail route from the main screen: the mail is behind the organization's VPN, whose login fails; the alert's "go to settings" */
    private Intent mailThroughTheFailingVpn(MainActivity main) throws InterruptedException {
        ShadowDialog.reset();
        assertTrue(RouteActionConsumer.route(main, RouteParams.newRouteParams().uri(Uri.parse("workplus://email")).build()));
        BooleanSupplier alertShown = () -> null != ShadowDialog.getLatestDialog() && ShadowDialog.getLatestDialog().isShowing()
                && null != ShadowDialog.getLatestDialog().findViewById(R.id.tv_dead_color);
        TestLogin.waitFor(1000, alertShown);
        Intent opened = shadowOf(main).peekNextStartedActivity();
        assertTrue("no alert; opened " + (null == opened ? null : opened.getComponent()) + ", toast " + ShadowToast.getTextOfLatestToast()
                + ", dialog " + ShadowDialog.getLatestDialog(), alertShown.getAsBoolean());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.vpn_auth_wrong_alert), ((TextView) alert.findViewById(R.id.tv_content)).getText().toString());
        // the mailbox did not open
        assertNull(shadowOf(main).peekNextStartedActivity());
        alert.findViewById(R.id.tv_dead_color).performClick();
        return nextStarted(main);
    }

    @Test
    public void aFailedVpnLoginLeadsToTheRoutesAndTheirSettings() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();

        // the chief route is the Garsadex gateway, which can't be reached; its account is the
        // organization's, so "go to settings" lists the routes
        Intent listIntent = mailThroughTheFailingVpn(main);
        assertEquals(VpnListActivity.class.getName(), listIntent.getComponent().getClassName());
        VpnListActivity list = Robolectric.buildActivity(VpnListActivity.class, listIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_vpn_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getAdapter().getItemCount());
        View office = rows.getChildAt(0);
        View branch = rows.getChildAt(1);
        assertEquals("Office OpenVPN", ((TextView) office.findViewById(R.id.tv_vpn_name)).getText().toString());
        assertEquals("Branch Garsadex", ((TextView) branch.findViewById(R.id.tv_vpn_name)).getText().toString());
        assertEquals(View.VISIBLE, branch.findViewById(R.id.iv_vpn_selected).getVisibility());
        // only the route with a typed-in account can be edited
        TestLogin.assertShowsWord(office.findViewById(R.id.iv_vpn_setting), app.getString(R.string.edit));
        assertEquals(View.GONE, branch.findViewById(R.id.iv_vpn_setting).getVisibility());

        office.performClick();
        assertEquals("vpn-office", WorkplusVpnManager.getSelectedVpnId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_vpn_selected).getVisibility());
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.iv_vpn_selected).getVisibility());

        shadowOf(list).clearNextStartedActivities();
        rows.getChildAt(0).findViewById(R.id.iv_vpn_setting).performClick();
        Intent modify = shadowOf(list).getNextStartedActivity();
        assertEquals(ModifyVpnSettingActivity.class.getName(), modify.getComponent().getClassName());
        ModifyVpnSettingActivity edit = Robolectric.buildActivity(ModifyVpnSettingActivity.class, modify).setup().get();
        assertEquals("127.0.0.1", ((EditText) edit.findViewById(R.id.modify_vpn_host_edit)).getText().toString());
        TextView save = edit.findViewById(R.id.title_bar_common_right_text);

        // an empty account: save stays off
        ((EditText) edit.findViewById(R.id.modify_vpn_username_edit)).setText("");
        assertFalse(save.isEnabled());
        save.performClick();
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.modify_vpn_username_edit)).setText("alice");
        ((EditText) edit.findViewById(R.id.modify_vpn_password_edit)).setText("open-sesame");
        // each filled field offers its clear
        shadowOf(Looper.getMainLooper()).idle();
        for (int clear : new int[]{R.id.modify_vpn_username_cancelBtn, R.id.modify_vpn_password_cancelBtn}) {
            TestLogin.assertShowsWord(edit.findViewById(clear), app.getString(R.string.clear));
        }
        save.performClick();
        assertTrue(edit.isFinishing());
        assertEquals(app.getString(R.string.vpn_save_success), ShadowToast.getTextOfLatestToast());
        VpnSettingPersonalShareInfo.VpnLoginInfo kept = VpnSettingPersonalShareInfo.getInstance()
                .getManualVpnInfo(app, PersonalShareInfo.getInstance().getCurrentOrg(app), "vpn-office");
        assertEquals("alice", kept.mUsername);
        assertEquals("open-sesame", kept.mPassword);

        // the mail again, now through the office route, whose profile the server doesn't hold:
        // "go to settings" opens that route's own settings, with the account kept
        Intent officeSettings = mailThroughTheFailingVpn(main);
        assertEquals(ModifyVpnSettingActivity.class.getName(), officeSettings.getComponent().getClassName());
        ModifyVpnSettingActivity again = Robolectric.buildActivity(ModifyVpnSettingActivity.class, officeSettings).setup().get();
        assertEquals("alice", ((EditText) again.findViewById(R.id.modify_vpn_username_edit)).getText().toString());
    }

    /** a gateway the VPN can't even start on (no port): the mail stays closed and the failure alert shows */
    @Test
    public void aVpnThatCantStartKeepsTheMailClosed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_PHONE_STATE);
        String org = PersonalShareInfo.getInstance().getCurrentOrg(app);
        String settings = PreferencesUtils.getString(app, "organization_settings", org, null);
        OrganizationSettingsManager.getInstance().saveSettings(app, org, settings.replace("4433", "0"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();

        assertEquals(VpnListActivity.class.getName(), mailThroughTheFailingVpn(main).getComponent().getClassName());
    }
}
