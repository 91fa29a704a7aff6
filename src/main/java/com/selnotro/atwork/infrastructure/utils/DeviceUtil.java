/*
 * Builds a device label from Build's manufacturer and model, without repeating the manufacturer.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.os.Build;

public class DeviceUtil {

    /** the device as users know it, e.g. "Google Pixel 7" */
    public static String getShowName() {
        String manufacturer = null == Build.MANUFACTURER ? "" : Build.MANUFACTURER;
        String model = null == Build.MODEL ? "" : Build.MODEL;
        // A model that already starts with the manufacturer, ignoring case, is used alone, and an
        // empty manufacturer matches too.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return (manufacturer + " " + model).trim();
    }
}
