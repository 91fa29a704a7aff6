/*
 * Hosts VpnListFragment in a single-fragment activity, opened through getIntent, which takes no
 * extras.
 */
package com.selnotro.atwork.modules.vpn.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.vpn.fragment.VpnListFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class VpnListActivity extends SingleFragmentActivity {

    /**
     * Takes no arguments because the list screen needs no input data.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, VpnListActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new VpnListFragment();
    }

}
