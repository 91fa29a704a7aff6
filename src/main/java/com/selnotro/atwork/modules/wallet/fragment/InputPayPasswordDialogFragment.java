/*
 * Shows a dialog that collects the pay password through PayPsdInputView. Depending on the action
 * code, it also shows a payment tip with the amount and a transaction name, or a mobile-change
 * tip. Callers pass the action, amount and name through setData, and the completion callback
 * through setOnPasswordInputDoneListener. onCreateView hands that callback to the input view; the
 * dialog never calls it itself. Once the view is ready, the dialog focuses the input and shows the
 * keyboard after a short delay. dismiss hides the keyboard before closing.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BasicDialogFragment;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.modules.wallet.component.PayPsdInputView;
import com.selnotro.atwork.utils.AtworkUtil;

public class InputPayPasswordDialogFragment extends BasicDialogFragment {

    public static String DATA_ACTION = "DATA_ACTION";
    public static String DATA_MONEY = "DATA_MONEY";
    public static String DATA_TRANSACTION_DISPLAY_NAME = "DATA_TRANSACTION_DISPLAY_NAME";

    private FrameLayout mFlRoot;

    private ImageView mIvBack;

    private PayPsdInputView mVInputPay;

    private TextView mTvPayTip;

    private LinearLayout mLlMoneyArea;

    private TextView mTvGiveMoney;

    private TextView mTvTransactionInfo;

    private int mAction;

    private String mMoney;

    private String mTransactionDisplayName;

    private PayPsdInputView.OnPasswordInputDoneListener mOnPasswordInputDoneListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //让样式无背景, 以使背景色设置生效
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_pay_password, null);
        findViews(view);
        registerListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //透明设置, alpha 255 最实; 0 全透
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);

        initData();
        initRefreshUI();

        // Focus is requested first, so the delayed showInput opens the keyboard for the password
        // view.
        mVInputPay.requestFocus();

        //显示输入法
        mVInputPay.postDelayed(() -> AtworkUtil.showInput(getActivity(), mVInputPay), 300);

    }


    private void findViews(View view) {
        mFlRoot = view.findViewById(R.id.fl_root);
        mIvBack = view.findViewById(com.prirator.R.id.iv_back);
        mVInputPay = view.findViewById(R.id.v_input_pay);
        mTvPayTip = view.findViewById(R.id.tv_pay_tip);
        mLlMoneyArea = view.findViewById(R.id.ll_money_area);
        mTvGiveMoney = view.findViewById(R.id.tv_give_money);
        mTvTransactionInfo = view.findViewById(R.id.tv_transaction_info);
    }


    private void registerListener() {

        // A tap on the root frame or on the back icon dismisses the dialog, which also hides the
        // keyboard.
        mFlRoot.setOnClickListener(v -> dismiss());

        mIvBack.setOnClickListener(v -> dismiss());

        // The listener is copied from the field here, inside onCreateView. Setting it after the
        // view exists only changes the field and does not reach the input view.
        mVInputPay.setOnPasswordInputDoneListener(mOnPasswordInputDoneListener);


    }

    /**
     * Puts all three values in a new arguments bundle, replacing any earlier one. The money is
     * kept as a string that is displayed as given.
     */
    public void setData(int action, String money, String transactionDisplayName) {

        Bundle bundle = new Bundle();
        bundle.putInt(DATA_ACTION, action);
        bundle.putString(DATA_MONEY, money);
        bundle.putString(DATA_TRANSACTION_DISPLAY_NAME, transactionDisplayName);
        setArguments(bundle);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 for a missing key, which equals Action.MODIFY_MOBILE. A bundle
            // without an action therefore shows the mobile-change layout.
            mAction = bundle.getInt(DATA_ACTION);
            mMoney = bundle.getString(DATA_MONEY);
            mTransactionDisplayName = bundle.getString(DATA_TRANSACTION_DISPLAY_NAME);
        }
    }

    private void initRefreshUI() {
        // PAY and TRANSACTION both show the pay tip with an empty argument, plus the amount.
        // TRANSACTION also fills the transaction line. MODIFY_MOBILE hides the amount area, and
        // any other code leaves the views as inflated.
        if (Action.PAY == mAction) {
            mTvPayTip.setText(getString(R.string.pay_balance_by, ""));

            mTvGiveMoney.setText(mMoney);
            mLlMoneyArea.setVisibility(View.VISIBLE);

        } else if (Action.MODIFY_MOBILE == mAction) {
            mTvPayTip.setText(getString(R.string.changing_mobile));

            mLlMoneyArea.setVisibility(View.GONE);

        } else if (Action.TRANSACTION == mAction) {
            mTvPayTip.setText(getString(R.string.pay_balance_by, ""));

            mTvGiveMoney.setText(mMoney);
            mLlMoneyArea.setVisibility(View.VISIBLE);

            // An empty display name leaves mTvTransactionInfo untouched.
            if (!StringUtils.isEmpty(mTransactionDisplayName)) {

                mTvTransactionInfo.setText(getString(R.string.transaction_info, mTransactionDisplayName));
            }
        }
    }

    /**
     * Action codes are compared with ==. MODIFY_MOBILE has no initializer, so it is 0, distinct
     * from PAY 1 and TRANSACTION 2.
     */
    public static class Action {
        public static int PAY = 1;

        public static int TRANSACTION = 2;

        public static int MODIFY_MOBILE;
    }

    /**
     * Must be called before onCreateView runs, because registerListener passes this value to the
     * input view only once.
     */
    public void setOnPasswordInputDoneListener(PayPsdInputView.OnPasswordInputDoneListener onPasswordInputDoneListener) {
        mOnPasswordInputDoneListener = onPasswordInputDoneListener;
    }

    @Override
    protected void changeStatusBar(View view) {
        StatusBarUtil.setColorNoTranslucent((ViewGroup) view, getDialog().getWindow(), ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.transparent_70));
    }

    @Override
    public void dismiss() {
        // The keyboard shown in onViewCreated is hidden through the same input view before the
        // dialog is removed.
        AtworkUtil.hideInput(getActivity(), mVInputPay);

        super.dismiss();
    }


}
