/*
 * Hosts MyIntegralFragment as the single fragment of its screen, opened through a getIntent that
 * carries no extras.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.wallet.fragment.MyIntegralFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class MyIntegralActivity extends SingleFragmentActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, MyIntegralActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new MyIntegralFragment();
    }
}
