package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.R;

public class StringConfigHelper {

    /** what the app does with the phone-state permission, as the permission dialogs word it */
    public static String getAuthPhotoStateFunction(Context context) {
        return context.getString(R.string.auth_phone_state_function);
    }
}
