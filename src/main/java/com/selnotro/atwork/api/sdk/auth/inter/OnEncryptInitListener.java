/*
 * Callback reporting an encryption-init result code; network failures come through
 * NetWorkFailListener.
 */
package com.selnotro.atwork.api.sdk.auth.inter;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;

public interface OnEncryptInitListener extends NetWorkFailListener{
    void onInitResultCallback(String code);
}
