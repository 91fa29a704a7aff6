/*
 * Checks three rules without a server. First, how ErrorHandleUtil turns a module, an error code
 * and a server message into the text shown, and which codes handleBaseError answers true for.
 * Second, that PermissionsManager calls its action only after the user's answer is delivered, or
 * straight away once the permission is already granted. Third, that
 * BaseActivity.triggerFinishChain finishes only activities registered under the given tag. The
 * permission test records which callback ran in the result field.
 */
package com.selnotro.atwork.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.selnotro.atwork.infrastructure.permissions.PermissionsManager;
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction;
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity;
import com.selnotro.atwork.support.BaseActivity;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the start rests on: what a failure shows, permissions, finish chains. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    /**
     * Written by the anonymous permission callbacks, and null until one of them runs, which the
     * first permission assertion relies on. JUnit creates a new instance for each test, so the
     * field starts out null in every test.
     */
    private String result;

    @Test
    public void errorTextFollowsTheCode() {
        // With a null module, code -1 yields the network text, and the server's message "timeout"
        // is not shown.
        assertEquals("The network is not available, please check it", ErrorHandleUtil.getErrorText(null, -1, "timeout"));
        assertEquals("Your login has expired, please log in again", ErrorHandleUtil.getErrorText(ErrorHandleUtil.Module.Login, 401, "x"));
        assertEquals("The account or password is wrong", ErrorHandleUtil.getErrorText(ErrorHandleUtil.Module.Login, 201004, "password wrong"));
        // another module has no text of its own for the code: the server's message
        assertEquals("password wrong", ErrorHandleUtil.getErrorText(ErrorHandleUtil.Module.App, 201004, "password wrong"));
        // An unknown code with no message gives generic text that includes the code, so 7 becomes
        // "(7)".
        assertEquals("The request failed (7)", ErrorHandleUtil.getErrorText(null, 7, null));
        // handleBaseError answers true for 401 and false for 201004, even with a null second
        // argument.
        assertTrue(ErrorHandleUtil.handleBaseError(401, null));
        assertFalse(ErrorHandleUtil.handleBaseError(201004, null));
    }

    @Test
    public void permissionActionWaitsForTheUsersAnswer() {
        Activity activity = Robolectric.setupActivity(AccountLoginActivity.class);
        PermissionsResultAction action = new PermissionsResultAction() {
            @Override
            public void onGranted() {
                result = "granted";
            }

            @Override
            public void onDenied(String permission) {
                result = "denied " + permission;
            }
        };
        // CAMERA is not granted yet, so the manager has to ask, and neither callback has run at
        // this point.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{Manifest.permission.CAMERA}, action);
        assertNull(result);
        // Robolectric shows no dialog, so the answer is delivered by hand under request code 1,
        // and it must then reach the manager's pending action.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied " + Manifest.permission.CAMERA, result);

        // Once the permission is granted, the second request calls onGranted straight away without
        // any result being delivered.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{Manifest.permission.CAMERA}, action);
        assertEquals("granted", result);
    }

    @Test
    public void finishChainClosesOnlyTheTaggedScreens() {
        AccountLoginActivity login = Robolectric.setupActivity(AccountLoginActivity.class);
        // A tag the login screen is not registered under leaves it running.
        BaseActivity.triggerFinishChain("TAG_BIO_AUTH_ACTION");
        assertFalse(login.isFinishing());
        BaseActivity.triggerFinishChain(AccountLoginActivity.TAG_FINISH_LOGIN);
        assertTrue(login.isFinishing());
    }
}
