/*
 * Hosts WalletPayManagerFragment as its single fragment, opened with an intent that carries no
 * extras.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.wallet.fragment.WalletPayManagerFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class WalletPayManagerActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context){
        Intent intent = new Intent(context, WalletPayManagerActivity.class);
        return intent;
    }


    @Override
    protected Fragment createFragment() {
        return new WalletPayManagerFragment();
    }
}
