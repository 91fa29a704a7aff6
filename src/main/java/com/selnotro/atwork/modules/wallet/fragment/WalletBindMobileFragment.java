/*
 * Runs the wallet screen where the user binds a mobile number or changes the bound one, depending
 * on the action int read from the fragment arguments. After a secure code is requested through
 * WalletService, a 60-second countdown on a one-thread scheduler holds back resending. The Done
 * text in the title bar is enabled only while both fields are non-empty. In INIT mode Done
 * verifies the code and opens the forced pay-password setup with the returned captcha key. In
 * MODIFY mode it first asks for the pay password in a dialog and then submits the change.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.wallet.requestJson.VerifyWalletMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.VerifyWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.component.editText.InputInfoEditText;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.PatternUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ViewHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WalletBindMobileFragment extends BackHandledFragment {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRightest;
    private TextView mTvOriginalMobileLabel;
    private TextView mTvOriginalMobile;
    private InputInfoEditText mEtInputMobile;
    private EditText mEtInputSecureCode;
    private TextView mTvSendSecureCode;
    private View mVLineBottomSecure;

    /**
     * Shown before each network call and dismissed in both the success and failure callbacks.
     */
    ProgressDialogHelper mProgressDialogHelper;

    /**
     * Either the INIT or MODIFY action from WalletBindMobileActivity; when there are no arguments
     * it keeps the int default and neither branch in initRefreshUI or the Done click handler runs.
     */
    private int mCurrentAction;


    /**
     * One worker thread per fragment instance; it is shut down in onDestroy, after which
     * startTimeCountDown returns without scheduling.
     */
    private ScheduledExecutorService mTimeCountDownService = Executors.newScheduledThreadPool(1);
    /**
     * Non-null exactly while a countdown is running, so isSecureCodeResendTimeCountDowning uses it
     * as the running flag.
     */
    private ScheduledFuture mTimeCountDownScheduledFuture;
    /**
     * Seconds remaining in the countdown; changed only inside the Runnable posted to
     * mTvSendSecureCode, never on the worker thread.
     */
    private int mTimeLeft;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_mobile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The three calls use the view fields assigned in findViews, and initData must come before
        // initRefreshUI because the UI choice depends on mCurrentAction.
        registerListener();
        initData();
        initRefreshUI();
    }

    @Override
    protected void findViews(View view) {
        mIvBack = (ImageView) view.findViewById(R.id.title_bar_common_back);
        mTvTitle = (TextView) view.findViewById(R.id.title_bar_common_title);
        mTvRightest = (TextView) view.findViewById(R.id.title_bar_common_right_text);
        mTvOriginalMobileLabel = (TextView) view.findViewById(R.id.tv_mobile_original_label);
        mTvOriginalMobile = (TextView) view.findViewById(R.id.tv_mobile_original);
        mEtInputMobile = (InputInfoEditText) view.findViewById(R.id.et_input_mobile);
        mEtInputSecureCode = (EditText) view.findViewById(R.id.et_input_secure_code);
        mTvSendSecureCode = (TextView) view.findViewById(R.id.tv_send_secure_code);
        mVLineBottomSecure = view.findViewById(R.id.v_bottom_line_secure_code);
        mProgressDialogHelper = new ProgressDialogHelper(getActivity());
    }

    private void registerListener() {

        mIvBack.setOnClickListener(v -> onBackPressed());

        // A mobile change can affect both buttons: Done needs mobile and code, sending a code
        // needs only the mobile.
        mEtInputMobile.setInputTextWatcher(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                refreshDoneBtnStatus();
                refreshSendSecureCodeBtnStatus();
            }
        });

        mEtInputSecureCode.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                refreshDoneBtnStatus();
            }
        });

        mEtInputSecureCode.setOnFocusChangeListener((v, hasFocus) -> ViewHelper.focusOnLine(mVLineBottomSecure, hasFocus));

        mTvSendSecureCode.setOnClickListener(v -> {

            // Editing the mobile re-enables this button through refreshSendSecureCodeBtnStatus
            // even mid-countdown, so this check is what stops a second request before the timer
            // ends.
            if (isSecureCodeResendTimeCountDowning()) {
                return;
            }

            String mobile = mEtInputMobile.getText();

            // Rejects a malformed number locally with a toast so no request is sent.
            if (!PatternUtils.isPhoneForEdit(mobile)) {
                toast(R.string.input_mobile_format_warn);
                return;
            }

            mProgressDialogHelper.show();
            WalletService.sendMobileSecureCode(mobile, new BaseCallBackNetWorkListener() {
                @Override
                public void onSuccess() {
                    mProgressDialogHelper.dismiss();
                    toast(R.string.secure_code_sent_successfully);
                    // The countdown starts only after the server reports success; on failure the
                    // button stays usable for another try.
                    startTimeCountDown();
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                    mProgressDialogHelper.dismiss();
                }
            });
        });

        mTvRightest.setOnClickListener(v -> {

            if(WalletBindMobileActivity.Action.INIT == mCurrentAction) {

                verifySecureCode();

            } else if(WalletBindMobileActivity.Action.MODIFY == mCurrentAction) {

                // MODIFY needs the pay password before the change is sent, so it is collected in a
                // child dialog first.
                InputPayPasswordDialogFragment inputPasswordDialogFragment = new InputPayPasswordDialogFragment();
                inputPasswordDialogFragment.setData(InputPayPasswordDialogFragment.Action.MODIFY_MOBILE, "", "");
                inputPasswordDialogFragment.setOnPasswordInputDoneListener(password -> {

                    // The dialog is closed before modifyMobile shows the progress dialog for the
                    // request.
                    inputPasswordDialogFragment.dismiss();

                    modifyMobile(password);
                });
                inputPasswordDialogFragment.show(getChildFragmentManager(), "inputPayPassword");
            }

        });
    }

    /**
     * Reads the mobile and code from the fields at the moment of the call and sends them with the
     * pay password; on success the screen closes, on failure the error is routed under the
     * WalletSetInfo module and the user stays to retry.
     */
    private void modifyMobile(String password) {

        mProgressDialogHelper.show();
        WalletService.modifyWalletMobile(
                password,
                VerifyWalletMobileSecureCodeRequestJson.newInstance().setMobile(mEtInputMobile.getText()).setCode(mEtInputSecureCode.getText().toString()),
                new BaseCallBackNetWorkListener() {
                    @Override
                    public void onSuccess() {

                        mProgressDialogHelper.dismiss();
                        toastOver(R.string.change_mobile_successfully);

                        finish();
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletSetInfo, errorCode, errorMsg);
                        mProgressDialogHelper.dismiss();
                    }
                });
    }

    /**
     * Checks the code for a first-time binding; the captcha key in the response is handed to
     * WalletForcedSetPayPasswordActivity with its INIT action so the next step can set the pay
     * password, and this screen then finishes.
     */
    private void verifySecureCode() {

        mProgressDialogHelper.show();
        WalletService.verifyWalletMobileSecureCode(VerifyWalletMobileSecureCodeRequestJson.newInstance().setMobile(mEtInputMobile.getText()).setCode(mEtInputSecureCode.getText().toString()),
                new BaseNetWorkListener<VerifyWalletMobileSecureCodeResponseJson>() {
                    @Override
                    public void onSuccess(VerifyWalletMobileSecureCodeResponseJson verifyWalletMobileSecureCodeResponseJson) {

                        // The callback can arrive after the fragment is detached, when getActivity
                        // would have no host to start the next activity from.
                        if(isAdded()) {
                            mProgressDialogHelper.dismiss();

                            Intent intent = WalletForcedSetPayPasswordActivity.getIntent(getActivity(), WalletForcedSetPayPasswordActivity.Action.INIT, verifyWalletMobileSecureCodeResponseJson.mResult.mCaptchaKey);
                            WalletBindMobileFragment.this.startActivity(intent);

                            finish();
                        }
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletSetInfo, errorCode, errorMsg);
                        mProgressDialogHelper.dismiss();
                    }
                });

    }


    /**
     * Locks the send button and counts down once per second. Ticks fire on the scheduler thread
     * and post the work to the view's thread. Example: starting at 60, the first tick after 1000
     * ms shows "59s"; the 60th tick brings mTimeLeft to 0, restores the resend text and full alpha
     * and cancels the schedule.
     */
    final void startTimeCountDown() {
        if (mTimeCountDownService.isShutdown()) {
            return;
        }

        final int TIME_COUNT_DOWN = 60;
        mTimeLeft = TIME_COUNT_DOWN;

        // Shows the full 60 at once, since the first tick only comes after one second.
        mTvSendSecureCode.setText(mTimeLeft + "s");
        mTvSendSecureCode.setAlpha(0.5f);
        mTvSendSecureCode.setEnabled(false);

        mTimeCountDownScheduledFuture = mTimeCountDownService.scheduleAtFixedRate(() -> mTvSendSecureCode.post(() -> {

            mTimeLeft--;
            mTvSendSecureCode.setText(mTimeLeft + "s");

            if(0 == mTimeLeft) {
                mTvSendSecureCode.setText(R.string.re_send_secure_code);
                mTvSendSecureCode.setAlpha(1);
                mTvSendSecureCode.setEnabled(true);

                // Clearing the future is what lets isSecureCodeResendTimeCountDowning report false
                // again, which re-allows sending.
                mTimeCountDownScheduledFuture.cancel(true);
                mTimeCountDownScheduledFuture = null;
            }
        }), 1000, 1000, TimeUnit.MILLISECONDS);

    }

    private boolean isSecureCodeResendTimeCountDowning() {
        return null != mTimeCountDownScheduledFuture;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow drops pending ticks so no more posts reach the view after the fragment is
        // destroyed.
        mTimeCountDownService.shutdownNow();
    }


    private void initData() {

        Bundle bundle = getArguments();
        if(null != bundle) {

            // A bundle without the key falls back to INIT.
            mCurrentAction = bundle.getInt(WalletBindMobileActivity.DATA_ACTION, WalletBindMobileActivity.Action.INIT);
        }
    }

    private void initRefreshUI() {

        // INIT hides the original-mobile row; MODIFY shows the mobile stored in the wallet
        // account, leaving the text unset if no account is stored.
        if(WalletBindMobileActivity.Action.INIT == mCurrentAction) {

            mTvTitle.setText(R.string.bind_mobile);

            mTvOriginalMobileLabel.setVisibility(View.GONE);
            mTvOriginalMobile.setVisibility(View.GONE);

        } else if(WalletBindMobileActivity.Action.MODIFY == mCurrentAction) {

            mTvTitle.setText(R.string.change_mobile);

            WalletAccount walletAccount = PersonalShareInfo.getInstance().getWalletAccount(getActivity());
            if(null != walletAccount) {
                mTvOriginalMobile.setText(walletAccount.mMobile);
            }

            mTvOriginalMobileLabel.setVisibility(View.VISIBLE);
            mTvOriginalMobile.setVisibility(View.VISIBLE);

        }

        // Done starts disabled at half alpha until both text watchers see a mobile and a code.
        mTvRightest.setText(R.string.done);
        mTvRightest.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.skin_primary));
        mTvRightest.setAlpha(0.5f);
        mTvRightest.setVisibility(View.VISIBLE);
        mTvRightest.setEnabled(false);

        mEtInputMobile.setHint(R.string.please_input_mobile);
        mEtInputMobile.setInputType(InputType.TYPE_CLASS_PHONE);

    }

    /**
     * Emptiness only: validity of the number is checked by PatternUtils when sending, and the code
     * by the server.
     */
    private void refreshDoneBtnStatus() {
        String mobile = mEtInputMobile.getText();
        String secureCode = mEtInputSecureCode.getText().toString();

        if(StringUtils.isEmpty(mobile) || StringUtils.isEmpty(secureCode)) {
            mTvRightest.setAlpha(0.5f);
            mTvRightest.setEnabled(false);
        } else {
            mTvRightest.setAlpha(1);
            mTvRightest.setEnabled(true);
        }
    }

    /**
     * Half alpha with disabled, and full alpha with enabled, is the same convention used for Done
     * and during the countdown.
     */
    private void refreshSendSecureCodeBtnStatus() {
        String mobile = mEtInputMobile.getText();

        if(!StringUtils.isEmpty(mobile)) {
            mTvSendSecureCode.setAlpha(1);
            mTvSendSecureCode.setEnabled(true);
        } else {
            mTvSendSecureCode.setAlpha(0.5f);
            mTvSendSecureCode.setEnabled(false);
        }
    }


    /**
     * True if either field has text; used to decide whether leaving needs confirmation.
     */
    private boolean hadInputSth() {

        if (!StringUtils.isEmpty(mEtInputMobile.getText().toString())) {
            return true;
        }

        return !StringUtils.isEmpty(mEtInputSecureCode.getText().toString());

    }

    /**
     * With input present, a dialog asks first and only its confirm action finishes; with none it
     * finishes directly. False is returned in both cases.
     */
    @Override
    protected boolean onBackPressed() {

        if(hadInputSth()) {

            final AtworkAlertDialog noSaveDialog = new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE);
            noSaveDialog
                    .setContent(R.string.ask_sure_to_back)
                    .setClickBrightColorListener(atworkAlertInterface -> finish())
                    .show();

        } else {

            finish();
        }

        return false;
    }
}
