// Stand-in for the FingerprintIdentify library (com.wei.android.lib.fingerprintidentify, not on
// Maven Central): init() asks the system's FingerprintManager whether the device has a sensor and
// whether a fingerprint is enrolled.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

public class FingerprintIdentify {
    private final Context mContext;
    private boolean mHardwareEnable;
    private boolean mFingerprintEnable;

    public FingerprintIdentify(Context context) {
        mContext = context;
    }

    public void init() {
        FingerprintManager manager = null == mContext ? null : (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        try {
            mHardwareEnable = null != manager && manager.isHardwareDetected();
            mFingerprintEnable = mHardwareEnable && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            mHardwareEnable = false;
            mFingerprintEnable = false;
        }
    }

    public boolean isHardwareEnable() {
        return mHardwareEnable;
    }

    public boolean isFingerprintEnable() {
        return mFingerprintEnable;
    }
}
