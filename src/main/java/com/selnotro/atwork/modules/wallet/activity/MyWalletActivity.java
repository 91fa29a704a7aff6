/*
 * Wallet screen that hosts MyWalletFragment. It reports itself to the base activity as the WALLET
 * item for biometric protection.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.modules.wallet.fragment.MyWalletFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class MyWalletActivity extends SingleFragmentActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, MyWalletActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new MyWalletFragment();
    }


    @Override
    public BiometricAuthenticationProtectItemType getBiometricAuthenticationProtectItemTag() {
        return BiometricAuthenticationProtectItemType.WALLET;
    }
}
