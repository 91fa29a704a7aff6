/*
 * Shows the configured VPN list in a vertical list, or a placeholder text when there is none,
 * under a title bar with back and edit buttons. The views are looked up in findViews. initViews
 * then fills them from WorkplusVpnManager.getVpnList, and registerListener wires the buttons. The
 * edit button flips the adapter's edit mode and relabels the title bar to match. The fragment
 * keeps no mode flag of its own and reads the mode back from the adapter.
 */
package com.selnotro.atwork.modules.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.modules.vpn.adapter.VpnListAdapter;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;
import com.selnotro.atwork.support.BackHandledFragment;

import java.util.List;

/**
 * 展示 vpn 列表页面
 */
public class VpnListFragment extends BackHandledFragment {

    /**
     * mTvEdit is the title bar's right text, which also serves as the edit/cancel toggle.
     */
    private TextView mTvEdit, mTvTitle, mTvVpnNoList;
    private ImageView mIvBack;

    private RecyclerView mRvVpnList;
    private VpnListAdapter mVpnListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vpn_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // registerListener must run after initViews, because the edit button's handler uses the
        // adapter created there.
        registerListener();
    }

    @Override
    protected void findViews(View view) {
        mTvEdit = view.findViewById(R.id.title_bar_common_right_text);
        mIvBack = view.findViewById(R.id.title_bar_common_back);
        mTvTitle = view.findViewById(R.id.title_bar_common_title);
        mRvVpnList = view.findViewById(R.id.rv_vpn_list);
        mTvVpnNoList = view.findViewById(R.id.tv_no_vpn_list);
    }

    private void initViews() {
        mTvTitle.setText(R.string.title_select_vpn);
        mTvEdit.setText(R.string.edit);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        List<VpnSettings> vpnSettingsList = WorkplusVpnManager.getVpnList();

        mVpnListAdapter = new VpnListAdapter(getActivity(), vpnSettingsList);

        mRvVpnList.setLayoutManager(linearLayoutManager);
        mRvVpnList.setAdapter(mVpnListAdapter);

        // A null or empty list still gets the adapter, but only the no-VPN text is shown; any
        // entries show the list and hide that text.
        if (ListUtil.isEmpty(vpnSettingsList)) {
            mRvVpnList.setVisibility(View.GONE);
            mTvVpnNoList.setVisibility(View.VISIBLE);
        } else {
            mRvVpnList.setVisibility(View.VISIBLE);
            mTvVpnNoList.setVisibility(View.GONE);
        }
    }

    private void registerListener() {
        // The back icon goes through onBackPressed, so the icon and the override share one exit
        // path.
        mIvBack.setOnClickListener(v -> {
            onBackPressed();
        });

        mTvEdit.setOnClickListener(v -> {
            // The mode is toggled first and then read back, so the labels follow the adapter's
            // state after the toggle.
            mVpnListAdapter.refreshEditMode();

            if (mVpnListAdapter.isEditMode()) {
                mTvEdit.setText(R.string.cancel);

                mTvTitle.setText(R.string.title_edit_vpn);
            } else {
                mTvEdit.setText(R.string.edit);

                mTvTitle.setText(R.string.title_select_vpn);
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }
}
