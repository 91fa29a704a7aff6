/*
 * Lets the user set a six-digit wallet pay password in one of two modes read from the fragment
 * arguments. INIT sends the new password with a captcha key that was passed in. FIND sends it with
 * the mobile number and an SMS code. onViewCreated wires the listeners, reads the mode, then
 * shapes the screen to it, and text changes re-run refreshDoneBtnStatus so the title-bar Done text
 * is enabled only when the fields the mode needs are filled. The send-code button runs a 60-second
 * countdown on a one-thread scheduler whose ticks are posted to the UI thread, and onDestroy
 * cancels it and shuts the scheduler down.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ForcedSetPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.VerifyWalletMobileSecureCodeRequestJson;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.component.editText.InputInfoEditText;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.PatternUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ViewHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WalletForcedSetPayPasswordFragment extends BackHandledFragment {

    private InputInfoEditText mEtInputPassword;

    private InputInfoEditText mEtInputPasswordAgain;

    private InputInfoEditText mEtInputMobile;

    private RelativeLayout mRlInputSecureCode;

    private EditText mEtInputSecureCode;

    private View mVLineBottomSecureCode;

    private TextView mTvSendSecureCode;

    /**
     * Mode taken from WalletForcedSetPayPasswordActivity.Action; stays at the int default 0 when
     * the fragment has no arguments bundle, because initData only assigns it when a bundle exists.
     */
    private int mCurrentAction;

    private ImageView mIvBack;

    private TextView mTvTitle;

    private TextView mTvRightest;

    /**
     * Captcha key from the arguments; only the INIT submit path sends it.
     */
    private String mCaptureCode;

    /**
     * Seconds left before a code can be re-sent; decremented only inside Runnables posted to the
     * button, so on the main thread.
     */
    private int mTimeLeft;

    /**
     * One scheduler thread drives the countdown ticks; once onDestroy shuts it down it cannot
     * schedule again, which is why startTimeCountDown checks isShutdown.
     */
    private ScheduledExecutorService mTimeCountDownService = Executors.newScheduledThreadPool(1);

    /**
     * Non-null exactly while a countdown is running, so it also serves as the guard against
     * re-sending a code.
     */
    private ScheduledFuture mTimeCountDownScheduledFuture;


    ProgressDialogHelper mProgressDialogHelper;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forced_set_pay_password, container, false);
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData must run before initRefreshUI because the UI branch and refreshDoneBtnStatus
        // both read mCurrentAction.
        registerListener();
        initData();
        initRefreshUI();
    }


    @Override
    protected void findViews(View baseView) {
        mIvBack = baseView.findViewById(R.id.title_bar_common_back);
        mTvTitle = baseView.findViewById(R.id.title_bar_common_title);
        mTvRightest = baseView.findViewById(R.id.title_bar_common_right_text);
        mEtInputPassword = baseView.findViewById(R.id.et_input_password);
        mEtInputPasswordAgain = baseView.findViewById(R.id.et_input_password_again);
        mEtInputMobile = baseView.findViewById(R.id.et_input_mobile);
        mRlInputSecureCode = baseView.findViewById(R.id.rl_input_secure_code);
        mEtInputSecureCode = baseView.findViewById(R.id.et_input_secure_code);
        mVLineBottomSecureCode = baseView.findViewById(R.id.v_line_bottom_secure_code);
        mTvSendSecureCode = baseView.findViewById(R.id.tv_send_secure_code);

        mProgressDialogHelper = new ProgressDialogHelper(getActivity());
    }

    private void registerListener() {
        mIvBack.setOnClickListener(v -> onBackPressed());

        mTvRightest.setOnClickListener(v -> {
            // Mismatch is checked before length, so the later length test on the second field
            // alone covers both; e.g. "123456" against "12345" stops here with the mismatch toast.
            if (!mEtInputPassword.getText().equalsIgnoreCase(mEtInputPasswordAgain.getText())) {
                toast(R.string.new_pwd_input_different);
                return;
            }

            if (6 != mEtInputPasswordAgain.getText().length()) {
                toast(R.string.please_set_6_digit_password_tip);
                return;
            }


            // A mode that is neither INIT nor FIND sends nothing.
            if (WalletForcedSetPayPasswordActivity.Action.INIT == mCurrentAction) {
                initSetPayPassword();

            } else  if (WalletForcedSetPayPasswordActivity.Action.FIND == mCurrentAction) {
                forcedSetPayPassword();

            }
        });


        mEtInputPassword.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                refreshDoneBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mEtInputPasswordAgain.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                refreshDoneBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEtInputMobile.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                refreshDoneBtnStatus();
                refreshSendSecureCodeBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



        mEtInputSecureCode.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshDoneBtnStatus();
            }
        });

        mEtInputSecureCode.setOnFocusChangeListener((view, hasFocus) -> ViewHelper.focusOnLine(mVLineBottomSecureCode, hasFocus));

        mTvSendSecureCode.setOnClickListener((view) -> {
            // Taps during a running countdown are ignored.
            if(isSecureCodeResendTimeCountDowning()) {
                return;
            }

            String mobile = mEtInputMobile.getText();
            // The number format is only validated at tap time, not while typing.
            if(!PatternUtils.isPhoneForEdit(mobile)) {
                toast(R.string.input_mobile_format_warn);
                return;
            }

            mProgressDialogHelper.show();
            WalletService.sendMobileSecureCode(mobile, new BaseCallBackNetWorkListener() {
                @Override
                public void onSuccess() {
                    mProgressDialogHelper.dismiss();
                    toast(R.string.secure_code_sent_successfully);
                    // The countdown starts only after the server reports the code was sent; on
                    // failure the button stays usable for another try.
                    startTimeCountDown();
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                    mProgressDialogHelper.dismiss();
                }
            });


        });
    }

    private boolean isSecureCodeResendTimeCountDowning() {
        return mTimeCountDownScheduledFuture != null;
    }

    final void startTimeCountDown() {
        // A success callback arriving after onDestroy would otherwise call scheduleAtFixedRate on
        // a shut-down executor, which throws RejectedExecutionException.
        if (mTimeCountDownService.isShutdown()) {
            return;
        }
        mTimeLeft = 60;
        mTvSendSecureCode.setText(mTimeLeft + "s");
        mTvSendSecureCode.setAlpha(0.5f);
        mTvSendSecureCode.setEnabled(false);

        // First tick after one second, then every second. Starting at 60, the text reads 59s, 58s
        // and so on, and the 60th tick reaches 0, restores the button and clears the future so
        // isSecureCodeResendTimeCountDowning turns false.
        mTimeCountDownScheduledFuture = mTimeCountDownService.scheduleAtFixedRate(() -> {
            mTvSendSecureCode.post(() -> {
                mTimeLeft--;
                mTvSendSecureCode.setText(mTimeLeft + "s");

                // Only the exact value 0 ends the countdown.
                if (0 == mTimeLeft) {
                    mTvSendSecureCode.setText(R.string.re_send_secure_code);

                    mTvSendSecureCode.setAlpha(1.0f);
                    mTvSendSecureCode.setEnabled(true);
                    mTimeCountDownScheduledFuture.cancel(true);
                    mTimeCountDownScheduledFuture = null;
                }
            });

        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }


    /**
     * Toggles a field between masked and plain numeric input and swaps the eye icon to match, then
     * moves the cursor to the end of the existing text.
     */
    private void handlePwdEditTextStatus(EditText editText, ImageView statusIcon) {
        int inputType = editText.getInputType();

        // Any input type other than exactly number-plus-password-variation counts as unmasked, so
        // the else branch masks it.
        if ((InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD) == inputType) {
            statusIcon.setImageResource(R.mipmap.icon_open_eye);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setSelection(editText.getText().length());
        } else {
            statusIcon.setImageResource(R.mipmap.icon_close_eye);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            editText.setSelection(editText.getText().length());
        }
    }

    private void initSetPayPassword() {
        mProgressDialogHelper.show();
        // INIT needs no mobile or SMS code: the captcha key from the arguments stands in as proof,
        // sent with the confirmed password.
        WalletService.initSetPayPassword(ForcedSetPayPasswordRequestJson
                        .newInstance()
                        .setCaptchaKey(mCaptureCode)
                        .setNewPassword(mEtInputPasswordAgain.getText()),
                new BaseCallBackNetWorkListener() {
                    @Override
                    public void onSuccess() {
                        mProgressDialogHelper.dismiss();
                        toast(R.string.setting_success);
                        finish();
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        mProgressDialogHelper.dismiss();
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletSetInfo, errorCode, errorMsg);
                    }
                });
    }

    private void forcedSetPayPassword() {
        mProgressDialogHelper.show();
        // FIND proves ownership with the mobile number and SMS code, sent alongside the confirmed
        // password.
        VerifyWalletMobileSecureCodeRequestJson json = VerifyWalletMobileSecureCodeRequestJson.newInstance()
                .setMobile(mEtInputMobile.getText())
                .setCode(mEtInputSecureCode.getText().toString());
        WalletService.forcedSetPayPassword(mEtInputPasswordAgain.getText(), json,
                new BaseCallBackNetWorkListener() {
                    @Override
                    public void onSuccess() {
                        mProgressDialogHelper.dismiss();
                        toast(R.string.setting_success);
                        finish();
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        mProgressDialogHelper.dismiss();
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletSetInfo, errorCode, errorMsg);
                    }
                });
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // A bundle without the action key falls back to INIT.
            mCurrentAction = bundle.getInt(WalletForcedSetPayPasswordActivity.DATA_ACTION, WalletForcedSetPayPasswordActivity.Action.INIT);
            mCaptureCode = bundle.getString(WalletForcedSetPayPasswordActivity.DATA_CAPTURE_CODE);
        }
    }

    private void initRefreshUI() {

        if (WalletForcedSetPayPasswordActivity.Action.INIT == mCurrentAction) {
            mTvTitle.setText(R.string.set_pay_password);

            mEtInputMobile.setVisibility(View.GONE);
            mRlInputSecureCode.setVisibility(View.GONE);

        } else  if (WalletForcedSetPayPasswordActivity.Action.FIND == mCurrentAction) {
            mTvTitle.setText(R.string.find_pay_password);

            // When the cached wallet account has a mobile number, it is prefilled and locked and
            // its clear icon hidden, so focus goes to the code field; otherwise the user types the
            // number.
            WalletAccount walletAccount = PersonalShareInfo.getInstance().getWalletAccount(getActivity());
            if (null != walletAccount && !StringUtils.isEmpty(walletAccount.mMobile)) {
                mEtInputMobile.getEtInput().setText(walletAccount.mMobile);
                mEtInputMobile.getEtInput().setEnabled(false);
                mEtInputMobile.getIvCancel().setVisibility(View.GONE);
                mEtInputSecureCode.requestFocus();
            }

            mEtInputMobile.setVisibility(View.VISIBLE);
            mRlInputSecureCode.setVisibility(View.VISIBLE);
        }


        mTvRightest.setText(R.string.done);
        mTvRightest.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.skin_primary));
        mTvRightest.setVisibility(View.VISIBLE);

        mEtInputPassword.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEtInputPasswordAgain.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEtInputMobile.setInputType(InputType.TYPE_CLASS_PHONE);
        // Sets the initial disabled state, since the password fields start empty.
        refreshDoneBtnStatus();
    }



    /**
     * Enables the send-code button whenever the mobile field is non-empty; the format check waits
     * for the tap.
     */
    private void refreshSendSecureCodeBtnStatus() {
        if(!StringUtils.isEmpty(mEtInputMobile.getText())) {
            mTvSendSecureCode.setAlpha(1f);
            mTvSendSecureCode.setEnabled(true);
        } else {
            mTvSendSecureCode.setAlpha(0.5f);
            mTvSendSecureCode.setEnabled(false);
        }
    }

    /**
     * Checks run in order and stop at the first empty field: both passwords always, and in FIND
     * mode also the mobile and the SMS code. In INIT mode two filled password fields are enough to
     * enable Done.
     */
    private void refreshDoneBtnStatus() {
        if (StringUtils.isEmpty(mEtInputPassword.getText())) {
            mTvRightest.setAlpha(0.5f);
            mTvRightest.setEnabled(false);
            return;
        }


        if (StringUtils.isEmpty(mEtInputPasswordAgain.getText())) {
            mTvRightest.setAlpha(0.5f);
            mTvRightest.setEnabled(false);
            return;
        }

        if (WalletForcedSetPayPasswordActivity.Action.FIND == mCurrentAction) {
            if (StringUtils.isEmpty(mEtInputMobile.getText())) {
                mTvRightest.setAlpha(0.5f);
                mTvRightest.setEnabled(false);
                return;
            }

            if (StringUtils.isEmpty(mEtInputSecureCode.getText().toString())) {
                mTvRightest.setAlpha(0.5f);
                mTvRightest.setEnabled(false);
                return;
            }
        }


        mTvRightest.setAlpha(1f);
        mTvRightest.setEnabled(true);
    }



    /**
     * The mobile field is not consulted, so a prefilled number alone never triggers the
     * leave-confirmation dialog.
     */
    private boolean hadInputSth() {
        if (!StringUtils.isEmpty(mEtInputSecureCode.getText().toString())) {
            return true;
        }

        if (!StringUtils.isEmpty(mEtInputPassword.getText())) {
            return true;
        }

        if (!StringUtils.isEmpty(mEtInputPasswordAgain.getText())) {
            return true;
        }

        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) plus shutdownNow stop further ticks so none posts to the button after the
        // fragment is gone.
        if (null != mTimeCountDownScheduledFuture) {
            mTimeCountDownScheduledFuture.cancel(true);
        }
        mTimeCountDownService.shutdownNow();
    }


    @Override
    protected boolean onBackPressed() {
        // With unsaved input the user must confirm in a dialog, whose bright button finishes;
        // either way false is returned.
        if (hadInputSth()) {
            new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                    .setContent(R.string.ask_sure_to_back)
                    .setClickBrightColorListener(dialog -> finish())
                    .show();

        } else {
            finish();
        }

        return false;
    }


}
