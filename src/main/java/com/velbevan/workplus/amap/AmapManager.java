/*
 * Gets one location fix per request through the platform LocationManager and hands it to the
 * listener set last, as a GetLocationInfo. startLocation picks the GPS provider for HIGH accuracy
 * and the network provider otherwise. It reports ERROR_NO_PROVIDER at once when there is no
 * manager, the provider is off or permission is missing. The first update stops the updates and
 * becomes latitude and longitude, plus address and city when a geocoder answers. The single
 * instance holds the application context and one listener, shared by all callers.
 */
package com.velbevan.workplus.amap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo;
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest;
import com.selnotro.atwork.infrastructure.plugin.map.location.AmapLocationListener;

import java.util.List;
import java.util.Locale;

/**
 * The device's location for the map screens: one fix a request, from the satellites (HIGH) or the
 * network (LOW), with the address of its coordinates when the device can name it. The outcome,
 * failed or not, goes to the listener set last.
 */
public class AmapManager {

    /** no location source may be used (permission) or is on */
    public static final int ERROR_NO_PROVIDER = 12;

    private static final AmapManager sInstance = new AmapManager();

    private Context mContext;
    private LocationManager mLocationManager;
    private AmapLocationListener mListener;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Updates are requested with no minimum time or distance, so removing them on the
            // first callback ends the request after one fix.
            stopLocation(mContext);
            deliver(toInfo(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static AmapManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // Only the first call takes effect, and it keeps the application context so no activity is
        // held by the singleton.
        if (null == mContext) {
            mContext = context.getApplicationContext();
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    public void setOnBackListener(AmapLocationListener listener) {
        mListener = listener;
    }

    @SuppressLint("MissingPermission")
    public void startLocation(Context context, GetLocationRequest.Accuracy accuracy) {
        init(context);
        // Any other accuracy, null included, selects the network provider.
        String provider = GetLocationRequest.Accuracy.HIGH == accuracy ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            // A disabled provider would never call back, so that case and a missing system service
            // are reported as failures right away.
            if (null == mLocationManager || !mLocationManager.isProviderEnabled(provider)) {
                deliver(failed());
                return;
            }
            // Passing the main looper lets this be called from a thread without a looper; the
            // callbacks then run on the main thread.
            mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Thrown when location permission is missing; it is reported with the same code as a
            // disabled provider.
            deliver(failed());
        }
    }

    public void stopLocation(Context context) {
        if (null != mLocationManager) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    private GetLocationInfo failed() {
        GetLocationInfo info = new GetLocationInfo();
        info.setMErrorCode(ERROR_NO_PROVIDER);
        return info;
    }

    /**
     * Error code 0 marks success. The geocoder lookup blocks, and it runs on the thread delivering
     * the location, here the main thread.
     */
    private GetLocationInfo toInfo(Location location) {
        GetLocationInfo info = new GetLocationInfo();
        info.setMErrorCode(0);
        info.setMLatitude(location.getLatitude());
        info.setMLongitude(location.getLongitude());
        try {
            // Asks for at most one address: its first line becomes the address and its locality
            // the city. A null or empty list leaves both unset.
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (null != addresses && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                info.setMAddress(address.getAddressLine(0));
                info.setMCity(address.getLocality());
            }
        } catch (Exception e) {
            // no geocoder on the device: the coordinates alone
        }
        return info;
    }

    /**
     * With no listener set, the result is dropped.
     */
    private void deliver(GetLocationInfo info) {
        if (null != mListener) {
            mListener.onResult(info);
        }
    }
}
