/*
 * Menu screen for wallet payment settings: it shows the bound mobile number and opens separate
 * activities to change the pay password, recover it through the FIND mode of the forced-set
 * screen, or change the mobile. The number is first filled from the locally cached account in
 * initRefreshUI, then replaced by a server query on each onStart, so it updates after returning
 * from the change-mobile screen.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.wallet.activity.ChangeWalletPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;

public class WalletPayManagerFragment extends BackHandledFragment {

    private ImageView mIvBack;

    private TextView mTvTitle;

    private RelativeLayout mRlModifyPayPassword;

    private RelativeLayout mRlFindPayPassword;

    private RelativeLayout mRlModifyMobile;

    private TextView mTvMobileBind;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_pay_manager, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerListener();
        initRefreshUI();
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs on every return to this screen, so the number is re-fetched each time.
        refreshData();
    }

    private void refreshData() {
        WalletService.queryMyWalletAccountRemote(new BaseNetWorkListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount walletAccount) {
                // The server result overwrites the cached value shown earlier; on failure the
                // cached text stays and the error is handed to ErrorHandleUtil.
                mTvMobileBind.setText(walletAccount.mMobile);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
    }

    @Override
    protected void findViews(View baseView) {
        mIvBack = baseView.findViewById(R.id.title_bar_common_back);
        mTvTitle = baseView.findViewById(R.id.title_bar_common_title);
        mRlModifyPayPassword = baseView.findViewById(R.id.rl_modify_pay_password);
        mRlFindPayPassword = baseView.findViewById(R.id.rl_find_pay_password);
        mRlModifyMobile = baseView.findViewById(R.id.rl_modify_mobile);
        mTvMobileBind = baseView.findViewById(R.id.tv_mobile);
    }

    private void registerListener() {
        mIvBack.setOnClickListener(v -> onBackPressed());
        mRlModifyPayPassword.setOnClickListener((v) -> startActivity(ChangeWalletPayPasswordActivity.getIntent(getActivity())));
        // Opens the forced-set screen in FIND mode with a null third argument, so recovery goes
        // through the mobile and SMS code.
        mRlFindPayPassword.setOnClickListener((v) -> startActivity(WalletForcedSetPayPasswordActivity.getIntent(getActivity(),
                WalletForcedSetPayPasswordActivity.Action.FIND, null)));
        mRlModifyMobile.setOnClickListener((v) -> startActivity(WalletBindMobileActivity.getIntent(getActivity(),
                WalletBindMobileActivity.Action.MODIFY)));
    }

    private void initRefreshUI() {
        mTvTitle.setText(R.string.pay_password_manager);
        WalletAccount walletAccount = PersonalShareInfo.getInstance().getWalletAccount(getActivity());
        // With no cached account the field keeps its layout text until refreshData returns.
        if (null != walletAccount) {
            mTvMobileBind.setText(walletAccount.mMobile);
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Always closes the screen and returns false.
        finish();
        return false;
    }
}
