package com.selnotro.atwork.modules.aboutme.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.vpn.activity.VpnListActivity;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;

import java.lang.ref.WeakReference;

/**
 * The "me" page: the login user, and the VPN row (the selected VPN, a spinner while it connects)
 * that opens the VPN list. The VPN code refreshes the page that is shown through the static calls.
 */
public class AboutMeFragment extends Fragment {

    private static WeakReference<AboutMeFragment> sShown = new WeakReference<>(null);

    private static boolean sVpnLoading = false;

    private TextView mTvName;
    private View mRlVpn;
    private TextView mTvVpnName;
    private ProgressBar mPbVpnLoading;

    /** shows or hides the VPN spinner of the page shown (and of the next one opened) */
    public static void refreshVpnLoadingStatus(boolean loading) {
        sVpnLoading = loading;
        AboutMeFragment fragment = sShown.get();
        if (null != fragment && null != fragment.mPbVpnLoading) {
            fragment.mPbVpnLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /** redraws the page shown, e.g. after another VPN was selected */
    public static void refreshAbsolutely() {
        AboutMeFragment fragment = sShown.get();
        if (null != fragment && null != fragment.getView()) {
            fragment.refreshView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvName = view.findViewById(R.id.tv_about_me_name);
        mRlVpn = view.findViewById(R.id.rl_about_me_vpn);
        mTvVpnName = view.findViewById(R.id.tv_about_me_vpn_name);
        mPbVpnLoading = view.findViewById(R.id.pb_about_me_vpn_loading);
        mRlVpn.setOnClickListener(v -> startActivity(VpnListActivity.getIntent(getActivity())));
        sShown = new WeakReference<>(this);
        refreshView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sShown.get() == this) {
            sShown.clear();
        }
    }

    private void refreshView() {
        mTvName.setText(LoginUserInfo.getInstance().getLoginUserName(getActivity()));
        // the VPN row shows only for an organization that has VPNs
        mRlVpn.setVisibility(WorkplusVpnManager.havingVpn() ? View.VISIBLE : View.GONE);
        mTvVpnName.setText(WorkplusVpnManager.getSelectedVpnName());
        mPbVpnLoading.setVisibility(sVpnLoading ? View.VISIBLE : View.GONE);
    }
}
