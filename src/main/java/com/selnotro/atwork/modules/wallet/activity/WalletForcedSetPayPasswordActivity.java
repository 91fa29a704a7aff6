package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.wallet.fragment.WalletForcedSetPayPasswordFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Hosts WalletForcedSetPayPasswordFragment. The intent carries an action, either setting the pay
 * password for the first time or recovering it, plus a capture code string.
 */
public class WalletForcedSetPayPasswordActivity extends SingleFragmentActivity {
    public static String DATA_ACTION = "data_action";
    public static String DATA_CAPTURE_CODE = "data_capture_code";


    /**
     * The capture code is stored as given, so a null stays null in the extras.
     */
    public static Intent getIntent(Context context, int action, String captureCode) {
        Intent intent = new Intent(context, WalletForcedSetPayPasswordActivity.class);
        intent.putExtra(DATA_ACTION, action);
        intent.putExtra(DATA_CAPTURE_CODE, captureCode);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new WalletForcedSetPayPasswordFragment();
    }

    /**
     * Action codes for DATA_ACTION: INIT is 0 and FIND is 1.
     */
    public static class Action {
        public static int INIT = 0;
        public static int FIND = 1;
    }
}
