/*
 * Runs the login-device screens against the stub server inherited from StubServerTest. The first
 * test lists devices after login, opens one, renames it (rejecting a blank name), returns to the
 * detail and removes it, checking the server's list through DeviceEndpoints at each step. The
 * second test logs in on an unauthorized device and requests a code. It rejects a wrong code,
 * accepts the right one, and logs in again to reach MainActivity. The third test removes the
 * account's mobile, so only a warning screen opens.
 */
package com.selnotro.atwork.modules.device;

import static com.selnotro.atwork.TestLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.device.activity.LoginDeviceAuthActivity;
import com.selnotro.atwork.modules.device.activity.LoginDeviceAuthNoMobileWarnActivity;
import com.selnotro.atwork.modules.device.activity.LoginDeviceDetailActivity;
import com.selnotro.atwork.modules.device.activity.LoginDeviceManagerActivity;
import com.selnotro.atwork.modules.device.activity.LoginDeviceModifyInfoActivity;
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.stubserver.DeviceEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Login devices: the list after login, rename and remove a device, and authorizing a new device at login. */
@RunWith(RobolectricTestRunner.class)
public class LoginDeviceTest extends StubServerTest {

    /**
     * Searches the server's device array in a straight line for the given id and returns null when
     * no entry matches; the removal assertions rely on that null. Each element must carry a
     * device_id string, or getAsString throws.
     */
    private static JsonObject device(JsonArray devices, String deviceId) {
        for (JsonElement device : devices) {
            if (deviceId.equals(device.getAsJsonObject().get("device_id").getAsString())) {
                return device.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Pops the intent for the activity that from started most recently, asserts that it targets
     * expected, and builds that activity with it through setup. The unchecked cast matches the
     * class the assertion has just checked.
     */
    private Activity open(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity((Class<? extends Activity>) expected, next).setup().get();
    }

    @Test
    public void devicesAreListedRenamedAndRemoved() throws Exception {
        // Logs in through the login screen only; the manager screen is then built directly rather
        // than reached by navigation.
        TestLogin.onLoginScreen("demo", "demo1234");
        Activity manager = Robolectric.setupActivity(LoginDeviceManagerActivity.class);
        RecyclerView list = manager.findViewById(R.id.rv_login_devices);
        // The device list loads asynchronously. Laying out before the adapter holds three items
        // would create no rows to inspect.
        waitFor(() -> 3 == list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // this device logged in last: it comes first and is marked
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 0 is the device this test runs on, which is the one marked as current.
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_device_current).isShown());
        assertEquals("Office PC", ((TextView) list.getChildAt(1).findViewById(R.id.tv_device_name)).getText().toString());

        // Clicking row 1 starts the detail screen; its intent is taken from the manager's shadow
        // and built by hand.
        list.getChildAt(1).performClick();
        org.robolectric.android.controller.ActivityController<LoginDeviceDetailActivity> detailScreen =
                Robolectric.buildActivity(LoginDeviceDetailActivity.class, shadowOf(manager).getNextStartedActivity()).setup();
        Activity detail = detailScreen.get();
        TextView shownName = detail.findViewById(R.id.tv_device_name);
        waitFor(() -> "Office PC".equals(shownName.getText().toString()));
        detail.findViewById(R.id.btn_modify_device).performClick();
        // The detail is paused and stopped as it would be when covered by the modify screen. The
        // restart and resume below are what make it reload the device name.
        detailScreen.pause().stop();
        Activity modify = open(detail, LoginDeviceModifyInfoActivity.class);
        EditText name = modify.findViewById(R.id.et_device_name);
        // A name made only of spaces counts as empty, so the toast appears and the screen stays
        // open.
        name.setText("  ");
        modify.findViewById(R.id.title_bar_common_right_text).performClick();
        assertEquals(modify.getString(R.string.login_device_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        name.setText("Work laptop");
        modify.findViewById(R.id.title_bar_common_right_text).performClick();
        // The modify screen finishes only once the save has gone through, so the wait ends after
        // the rename reaches the server.
        waitFor(modify::isFinishing);
        // The server keeps devices per user, so the logged-in user's id is needed to read the
        // list.
        String userId = LoginUserInfo.getInstance().getLoginUserId(modify);
        assertEquals("Work laptop", device(DeviceEndpoints.devices(server, userId), "dev-demo-pc").get("device_name").getAsString());
        // back on the detail, it shows the new name
        detailScreen.restart().resume();
        // The shown name changes only after the restart and resume above; without them this wait
        // would not end.
        waitFor(() -> "Work laptop".equals(shownName.getText().toString()));
        assertEquals("Work laptop", shownName.getText().toString());

        detail.findViewById(R.id.btn_remove_device).performClick();
        // The detail finishes after the removal, and then the device is gone from the server.
        waitFor(detail::isFinishing);
        assertEquals(null, device(DeviceEndpoints.devices(server, userId), "dev-demo-pc"));
        // Three devices minus the removed one leaves two.
        assertEquals(2, DeviceEndpoints.devices(server, userId).size());
    }

    @Test
    public void newDeviceIsAuthorizedWithTheCodeSentToThePhone() throws Exception {
        // This account's device is not yet authorized, so login stops short: the user is not
        // logged in, and the auth screen is started instead.
        AccountLoginActivity login = TestLogin.onLoginScreen("bob", "bob1234").get();
        assertFalse(LoginUserInfo.getInstance().isLogin(login));
        Activity auth = open(login, LoginDeviceAuthActivity.class);
        // The screen shows the phone number masked, with only its first three and last four digits
        // visible.
        assertTrue(((TextView) auth.findViewById(R.id.tv_auth_mobile)).getText().toString().contains("138****0003"));

        auth.findViewById(R.id.btn_send_code).performClick();
        // The server stores the code under this app's own device id from AtworkConfig, so the same
        // id is used to read it back.
        String deviceId = com.selnotro.atwork.infrastructure.support.AtworkConfig.getDeviceId();
        waitFor(() -> null != DeviceEndpoints.sentCode(server, "u-demo-0003", deviceId));
        String code = DeviceEndpoints.sentCode(server, "u-demo-0003", deviceId);
        assertNotNull(code);

        EditText codeInput = auth.findViewById(R.id.et_auth_code);
        // Picks a code that must differ from the one sent: "111111" when the sent code is
        // "000000", otherwise "000000".
        codeInput.setText("000000".equals(code) ? "111111" : "000000");
        auth.findViewById(R.id.btn_auth_confirm).performClick();
        // A rejected code clears the input, so an empty field marks the rejection, and the screen
        // does not finish.
        waitFor(() -> 0 == codeInput.length());
        assertFalse(auth.isFinishing());

        codeInput.setText(code);
        auth.findViewById(R.id.btn_auth_confirm).performClick();
        waitFor(auth::isFinishing);
        // The right code finishes the auth screen with RESULT_OK for the login screen.
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());

        // authorized now: the same login goes through to the main screen
        AccountLoginActivity again = TestLogin.onLoginScreen("bob", "bob1234").get();
        // The same credentials now lead straight to MainActivity instead of the auth screen.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewDeviceOfAnAccountWithoutPhoneIsOnlyWarned() throws Exception {
        // Without a mobile on the server, no code can be sent, and login leads to the warning
        // screen instead of the auth screen.
        DeviceEndpoints.removeMobile(server, "u-demo-0003");
        AccountLoginActivity login = TestLogin.onLoginScreen("bob", "bob1234").get();
        assertFalse(LoginUserInfo.getInstance().isLogin(login));
        Activity warn = open(login, LoginDeviceAuthNoMobileWarnActivity.class);
        assertTrue(warn.findViewById(R.id.tv_no_mobile_warn).isShown());
        warn.findViewById(R.id.btn_warn_ok).performClick();
        // Confirming the warning only closes the screen; it does not authorize the device.
        assertTrue(warn.isFinishing());
        // no code can be sent for it, and the device stays unauthorized
        assertEquals(null, device(DeviceEndpoints.devices(server, "u-demo-0003"), com.selnotro.atwork.infrastructure.support.AtworkConfig.getDeviceId()));
    }
}
