// Stand-in for the FingerprintIdentify library (com.wei.android.lib.fingerprintidentify, not on
// Maven Central): init() asks the system's FingerprintManager whether the device has a sensor and
// whether a fingerprint is enrolled; startIdentify() lets the system's FingerprintManager read a
// finger and reports a match, a miss (with the tries left) or the end of the tries.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public class FingerprintIdentify {
    private final Context mContext;
    private boolean mHardwareEnable;
    private boolean mFingerprintEnable;
    private CancellationSignal mCancellationSignal;

    /** what a reading gives */
    public interface IdentifyListener {
        void onSucceed();

        /** a finger that is not enrolled; availableTimes tries are left */
        void onNotMatch(int availableTimes);

        /** no more tries (or the sensor is locked out) */
        void onFailed(boolean isDeviceLocked);
    }

    public FingerprintIdentify(Context context) {
        mContext = context;
    }

    public void init() {
        FingerprintManager manager = manager();
        try {
            mHardwareEnable = null != manager && manager.isHardwareDetected();
            mFingerprintEnable = mHardwareEnable && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            mHardwareEnable = false;
            mFingerprintEnable = false;
        }
    }

    private FingerprintManager manager() {
        return null == mContext ? null : (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public boolean isHardwareEnable() {
        return mHardwareEnable;
    }

    public boolean isFingerprintEnable() {
        return mFingerprintEnable;
    }

    /** reads fingers until one matches or maxAvailableTimes have missed */
    public void startIdentify(int maxAvailableTimes, final IdentifyListener listener) {
        if (!mFingerprintEnable) {
            listener.onFailed(false);
            return;
        }
        cancelIdentify();
        final CancellationSignal signal = new CancellationSignal();
        mCancellationSignal = signal;
        manager().authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            private int mAvailableTimes = maxAvailableTimes;

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (signal.isCanceled()) return;
                signal.cancel();
                listener.onSucceed();
            }

            @Override
            public void onAuthenticationFailed() {
                if (signal.isCanceled()) return;
                mAvailableTimes--;
                if (0 < mAvailableTimes) {
                    listener.onNotMatch(mAvailableTimes);
                    return;
                }
                signal.cancel();
                listener.onFailed(false);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (signal.isCanceled()) return;
                signal.cancel();
                listener.onFailed(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT == errorCode
                        || FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT == errorCode);
            }
        }, null);
    }

    public void cancelIdentify() {
        if (null != mCancellationSignal && !mCancellationSignal.isCanceled()) {
            mCancellationSignal.cancel();
        }
        mCancellationSignal = null;
    }
}
