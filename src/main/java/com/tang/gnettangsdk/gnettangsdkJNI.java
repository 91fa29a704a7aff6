package com.tang.gnettangsdk;

/**
 * JNI face of the Tang meeting SDK's native library: the values of its native constants.
 */
public class gnettangsdkJNI {
    public final static native int TANG_VT_EMPTY_get();
    public final static native int TANG_VT_UINT_get();
    public final static native int TANG_VT_BOOL_get();
    public final static native int TANG_VT_I4_get();
    public final static native int TANG_VT_I8_get();
    public final static native int TANG_VT_BSTR_get();
    public final static native int TANG_VT_DISPATCH_get();
    public final static native int TANG_NetWorkType_Unknown_get();
    public final static native int NETWORKQUALITY_VERYGOOD_get();
}
