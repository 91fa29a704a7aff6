/*
 * Shows the wallet screen: the balance with the coin's name, and a one-row list of wallet
 * functions. The balance is drawn twice: first from the wallet account cached in PersonalShareInfo
 * when the view is built, then from the server each time onStart runs, so coming back from another
 * screen reloads it. A tap on the function asks WalletService whether a mobile is bound, showing a
 * progress dialog if that takes long, and then opens either the pay password manager or mobile
 * binding. The fields filled by findViews must be set before onViewCreated uses them.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletPayManagerActivity;
import com.selnotro.atwork.modules.wallet.adapter.MyWalletFunctionAdapter;
import com.selnotro.atwork.modules.wallet.model.MyWalletFunctionItem;
import com.selnotro.atwork.modules.wallet.model.MyWalletFunctionType;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The login user's wallet: the balance in the domain's coin, and the wallet functions. The pay
 * password manager needs a bound mobile; without one, binding opens first.
 */
public class MyWalletFragment extends BackHandledFragment {

    private ImageView mIvBack;

    private TextView mTvTitle;

    private TextView mTvFortune;

    private TextView mTvCoinName;

    private RecyclerView mRvFunctions;

    /**
     * Shared by the adapter and the click listener: a tapped position is looked up in this same
     * list.
     */
    private final List<MyWalletFunctionItem> mFunctionItems = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_wallet, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        registerListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onViewCreated in the fragment lifecycle, so the server's balance lands on top
        // of the cached one from initViews.
        refreshData();
    }

    @Override
    protected void findViews(View baseView) {
        mIvBack = baseView.findViewById(R.id.title_bar_common_back);
        mTvTitle = baseView.findViewById(R.id.title_bar_common_title);
        mTvFortune = baseView.findViewById(R.id.tv_my_fortune);
        mTvCoinName = baseView.findViewById(R.id.tv_coin_name);
        mRvFunctions = baseView.findViewById(R.id.rv_wallet_functions);
    }

    private void initViews() {
        mTvTitle.setText(R.string.my_wallet);
        mTvCoinName.setText(WalletHelper.getAssetCoinNameCompatible());

        mFunctionItems.add(MyWalletFunctionItem.newInstance()
                .setMyWalletFunctionType(MyWalletFunctionType.PAY_PASSWORD_MANAGER)
                .setIconId(R.mipmap.icon_wallet_pay_password)
                .setTitleResId(R.string.pay_password_manager));

        MyWalletFunctionAdapter adapter = new MyWalletFunctionAdapter(getActivity(), mFunctionItems);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onFunctionClick(mFunctionItems.get(position)));
        mRvFunctions.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvFunctions.setAdapter(adapter);

        WalletAccount walletAccount = PersonalShareInfo.getInstance().getWalletAccount(getActivity());
        // With no cached account the balance text stays as the layout has it until refreshData
        // gets an answer.
        if (null != walletAccount) {
            mTvFortune.setText(WalletHelper.getShowFortune(walletAccount.mFortunes));
        }
    }

    private void registerListener() {
        mIvBack.setOnClickListener(v -> onBackPressed());
    }

    private void refreshData() {
        WalletService.queryMyWalletAccountRemote(new BaseNetWorkListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount walletAccount) {
                // The answer can arrive after the fragment was removed; only an attached fragment
                // touches its views.
                if (isAdded()) {
                    mTvFortune.setText(WalletHelper.getShowFortune(walletAccount.mFortunes));
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // Failures only go to the shared error handling; the balance already shown stays.
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
    }

    private void onFunctionClick(MyWalletFunctionItem item) {
        // Any other function type is ignored; PAY_PASSWORD_MANAGER is the only one the list holds.
        if (MyWalletFunctionType.PAY_PASSWORD_MANAGER != item.mMyWalletFunctionType) {
            return;
        }

        WalletService.isBindMobile(new WalletService.OnBindMobileResultListener() {
            private ProgressDialogHelper mProgressDialogHelper;

            @Override
            public void onLongLoading() {
                // Made only when the check is slow, so onResult has to allow it to be null.
                mProgressDialogHelper = new ProgressDialogHelper(getActivity());
                mProgressDialogHelper.show();
            }

            @Override
            public void onResult(boolean isBind) {
                // Dismissed before the isAdded check so the dialog closes even when the fragment
                // is gone.
                if (null != mProgressDialogHelper) {
                    mProgressDialogHelper.dismiss();
                }
                if (!isAdded()) {
                    return;
                }
                if (isBind) {
                    startActivity(WalletPayManagerActivity.getIntent(getActivity()));
                } else {
                    // Without a bound mobile, binding opens with Action.INIT instead of the pay
                    // password manager.
                    startActivity(WalletBindMobileActivity.getIntent(getActivity(), WalletBindMobileActivity.Action.INIT));
                }
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }
}
