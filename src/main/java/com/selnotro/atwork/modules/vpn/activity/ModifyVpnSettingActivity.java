/*
 * Hosts the edit screen for one VPN setting inside a single-fragment activity. getIntent stores
 * the chosen VpnSettings under DATA_VPN_SETTING, and ModifyVpnSettingFragment reads that same key
 * from its arguments, so callers should open the screen through getIntent.
 */
package com.selnotro.atwork.modules.vpn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.modules.vpn.fragment.ModifyVpnSettingFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class ModifyVpnSettingActivity extends SingleFragmentActivity {

    private static final String TAG = ModifyVpnSettingActivity.class.getSimpleName();

    public static final String DATA_VPN_SETTING = "DATA_VPN_SETTING";


    /**
     * The setting is put in as a Parcelable extra, since the fragment reads it back with
     * getParcelable under the same key.
     */
    public static Intent getIntent(Context context, VpnSettings vpnSettings) {
        Intent intent = new Intent(context, ModifyVpnSettingActivity.class);
        intent.putExtra(DATA_VPN_SETTING, vpnSettings);
        return intent;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected Fragment createFragment() {
        return new ModifyVpnSettingFragment();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the closing screen leaves with the slide-from-left,
        // exit-to-right animation.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
