/*
 * Drives LocationActivity through a permission refusal, a granted GPS fix and a save. With
 * location denied, the choose row asks for the permission with request code 1, and the refusal is
 * fed back to the fragment by hand. After granting and enabling GPS, a simulated fix is shown as
 * coordinates. The title bar's right text then finishes the screen with the map source saved in
 * app preferences.
 */
package com.selnotro.atwork.modules.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.location.manager.activity.LocationActivity;
import com.selnotro.atwork.modules.location.manager.fragment.LocationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * The location calibration screen (LocationActivity hosting LocationFragment): Amap by default
 * (Baidu offered only when configured), the device's position once location may be used, the
 * choice saved for the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationCalibrationTest {

    /**
     * Reads the text of a TextView on the screen by its id.
     */
    private static String text(LocationActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theCalibrationLocatesTheDeviceAndSavesTheChosenMap() {
        Application app = RuntimeEnvironment.getApplication();
        // Denied first, so the first click on the choose row has to request the permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        assertEquals(app.getString(R.string.location_calibration), text(screen, R.id.title_bar_common_title));
        assertEquals(View.GONE, screen.findViewById(R.id.location_baidu).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_amap).getVisibility());
        // Amap is both marked and named as the chosen map, while the Baidu row is hidden.
        assertEquals(app.getString(R.string.localtion_map_amap), text(screen, R.id.tv_choose_map));

        // without the location permission it is asked for, and a refusal is told
        screen.findViewById(R.id.location_choose).performClick();
        // The request goes out with request code 1, the code the refusal is delivered with below.
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        LocationFragment fragment = (LocationFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // Robolectric does not answer permission requests, so the refusal is delivered to the
        // fragment directly with the same code.
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在设置中更改定位权限", ShadowToast.getTextOfLatestToast());
        // After the refusal a toast explains it, and the location info stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_location_info).getVisibility());

        // allowed: the satellites' fix (the test's device names no address for it)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled, so the fix simulated below on that provider reaches the screen.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        screen.findViewById(R.id.location_choose).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.95);
        fix.setLongitude(118.78);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        // Runs the main looper so the posted location callback updates the views.
        shadowOf(Looper.getMainLooper()).idle();
        // Coordinates are shown as the label, a colon, then latitude,longitude: 31.95,118.78.
        assertEquals(app.getString(R.string.map_tude) + ": 31.95,118.78", text(screen, R.id.location_coordinates));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.location_coordinates).getVisibility());

        screen.findViewById(R.id.title_bar_common_right_text).performClick();
        assertTrue(screen.isFinishing());
        // Saved in the mSource preferences under the key source; the value is AMAP because Amap
        // stayed the chosen map.
        assertEquals("AMAP", app.getSharedPreferences("mSource", Context.MODE_PRIVATE).getString("source", ""));
    }
}
