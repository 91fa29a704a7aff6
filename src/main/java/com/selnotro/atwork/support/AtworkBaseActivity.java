package com.selnotro.atwork.support;

import android.content.Intent;

import com.selnotro.atwork.R;

/**
 * A screen of the logged-in program. A screen that must not be locked when it comes to the front
 * (the lock screens themselves, their settings) says so by shouldInterceptOnStart and
 * shouldCheckBioAuthSetting, which the biometric lock consults.
 */
public class AtworkBaseActivity extends BaseActivity {

    /**
     * Whether coming to the front through this screen is intercepted (checked for the lock).
     */
    public boolean shouldInterceptOnStart() {
        return true;
    }

    /**
     * Whether the biometric lock setting is checked when this screen comes to the front.
     */
    public boolean shouldCheckBioAuthSetting() {
        return true;
    }

    /** Starts a screen; with anim, it slides in from the right. */
    public void startActivity(Intent intent, boolean anim) {
        startActivity(intent);
        if (anim) {
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
