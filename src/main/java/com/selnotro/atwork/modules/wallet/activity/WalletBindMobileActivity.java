/*
 * Hosts WalletBindMobileFragment for binding a phone number to the wallet. The intent carries an
 * int action, one of the values in Action, that tells the fragment whether this is the first
 * binding or a change.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.wallet.fragment.WalletBindMobileFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class WalletBindMobileActivity extends SingleFragmentActivity {
    public static String DATA_ACTION = "data_action";

    public static Intent getIntent(Context context, int action) {
        Intent intent = new Intent(context, WalletBindMobileActivity.class);
        intent.putExtra(DATA_ACTION, action);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new WalletBindMobileFragment();
    }

    /**
     * Action codes for DATA_ACTION: INIT is 0 and MODIFY is 1.
     */
    public static class Action {
        public static int INIT = 0;
        public static int MODIFY = 1;
    }
}
