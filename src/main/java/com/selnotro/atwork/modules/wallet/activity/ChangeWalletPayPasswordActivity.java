/*
 * Hosts ChangeWalletPayPasswordFragment as the single fragment of its screen. getIntent takes no
 * extras, so the fragment gets no input from the intent.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.wallet.fragment.ChangeWalletPayPasswordFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class ChangeWalletPayPasswordActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, ChangeWalletPayPasswordActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new ChangeWalletPayPasswordFragment();
    }
}
