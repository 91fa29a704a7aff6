/*
 * Lets a user change the wallet pay password using three numeric fields: the original password, a
 * new one and its confirmation. Every text watcher re-runs refreshDoneBtnStatus, so the title-bar
 * save text is enabled only while all three fields hold text. Tapping save runs local checks in
 * order. When they pass, the original and confirmation values go to WalletService; success shows a
 * toast and finishes, and failure is passed to ErrorHandleUtil. Back finishes at once if every
 * field is empty and otherwise asks for confirmation first.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ModifyPayPasswordRequestJson;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.component.editText.InputInfoEditText;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;

public class ChangeWalletPayPasswordFragment extends BackHandledFragment {

    //左上角返回button
    private ImageView mIvBack;
    //标题文本
    private TextView mTvTitle;
    //右边文本
    private TextView mTvRightest;

    //输入原密码
    private InputInfoEditText mEtInputOriginalPassword;
    //新密码
    private InputInfoEditText mEtInputPassword;
    //确认新密码
    private InputInfoEditText mEtInputPasswordAgain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pay_password, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onViewCreated does not call findViews itself. registerListener and initRefreshUI
        // therefore rely on the findViews hook having already assigned every view field.
        super.onViewCreated(view, savedInstanceState);
        registerListener();
        initRefreshUI();
    }

    @Override
    protected void findViews(View view) {
        // The first three ids belong to a shared title bar, whose right-hand text serves here as
        // the save button.
        mIvBack = view.findViewById(R.id.title_bar_common_back);
        mTvTitle = view.findViewById(R.id.title_bar_common_title);
        mTvRightest = view.findViewById(R.id.title_bar_common_right_text);
        mEtInputOriginalPassword = view.findViewById(R.id.et_input_original_password);
        mEtInputPassword = view.findViewById(R.id.et_input_password);
        mEtInputPasswordAgain = view.findViewById(R.id.et_input_password_again);
    }

    private void registerListener() {
        // The back icon goes through onBackPressed, so it follows the same empty-or-confirm rule.
        mIvBack.setOnClickListener(v -> onBackPressed());

        mEtInputOriginalPassword.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This runs on every change in any of the three fields, so the save state always
                // follows the current input.
                refreshDoneBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtInputPassword.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshDoneBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtInputPasswordAgain.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshDoneBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The checks run in a fixed order and stop at the first failure. The confirmation must
        // match the new password, compared ignoring case. It must then be exactly 6 characters,
        // and then it must differ from the original. Example: if original, new and confirmation
        // are all "123456", the first two checks pass and the third shows its toast.
        mTvRightest.setOnClickListener(v -> {
            if (!mEtInputPassword.getText().equalsIgnoreCase(mEtInputPasswordAgain.getText())) {
                toast(R.string.new_pwd_input_different);

            } else if (6 != mEtInputPasswordAgain.getText().length()) {
                toast(R.string.please_set_6_digit_password_tip);

            } else if (mEtInputPasswordAgain.getText().equals(mEtInputOriginalPassword.getText())){
                AtworkToast.showToast(getString(R.string.new_pwd_and_old_pwd_are_not_the_same));

            } else {
                updatePayPassword();

            }
        });

    }



    private void initRefreshUI() {
        mTvTitle.setText(R.string.modify_pay_password);
        // Only the color, visibility and text are set here; the enabled state and alpha come from
        // refreshDoneBtnStatus below.
        mTvRightest.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.skin_primary));
        mTvRightest.setVisibility(View.VISIBLE);
        mTvRightest.setText(getString(R.string.save));

        mEtInputOriginalPassword.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEtInputPassword.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEtInputPasswordAgain.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);


        // Sets the starting save-button state before any text watcher has fired.
        refreshDoneBtnStatus();
    }

    private void updatePayPassword() {
        ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(getActivity());
        // The confirmation value is sent as the new password. The save handler has already checked
        // it against the new-password field.
        WalletService.modifyPayPassword(ModifyPayPasswordRequestJson.newInstance()
                        .setOriginalPassword(mEtInputOriginalPassword.getText())
                        .setNewPassword(mEtInputPasswordAgain.getText()),
                new BaseCallBackNetWorkListener() {
                    @Override
                    public void onSuccess() {
                        // The progress helper is dismissed in both callbacks, however the request
                        // ends.
                        progressDialogHelper.dismiss();
                        toast(R.string.modify_pay_pwd_successfully);

                        finish();
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        // The failure path does not finish, so the entered values stay on screen.
                        progressDialogHelper.dismiss();
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletModifyPwd, errorCode, errorMsg);

                    }
                });
    }

    /**
     * Toggles a field between masked and visible and swaps the eye icon to match. If the input
     * type equals 18, the field becomes plain numeric with the open eye; any other type becomes
     * numeric password with the closed eye. Both branches put the cursor back at the end of the
     * text after the type change.
     */
    private void handlePwdEditTextStatus(EditText editText, ImageView ivEye) {
        if (18 == editText.getInputType()) {
            ivEye.setImageResource(R.mipmap.icon_open_eye);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setSelection(editText.getText().length());
            return;
        }

        ivEye.setImageResource(R.mipmap.icon_close_eye);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.setSelection(editText.getText().length());
    }


    /**
     * The three early returns share one rule: an empty field dims the save text to half alpha and
     * disables it. Example: original "1", new "", confirmation "2" stops at the second check. Only
     * all-filled input reaches full alpha and enabled.
     */
    private void refreshDoneBtnStatus() {

        if (StringUtils.isEmpty(mEtInputOriginalPassword.getText())) {
            mTvRightest.setAlpha(0.5f);
            mTvRightest.setEnabled(false);
            return;
        }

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

        mTvRightest.setAlpha(1f);
        mTvRightest.setEnabled(true);
    }

    @Override
    protected boolean onBackPressed() {
        // isInputNothing is true only when all three fields are empty. A single digit in any field
        // brings up the discard dialog instead.
        if (isInputNothing()) {
            finish();
        } else {
            // finish() is wired only to the dialog's bright-color click listener.
            new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                    .setContent(R.string.ask_giveup_modify_pwd)
                    .setClickBrightColorListener(atworkAlertInterface -> finish())
                    .show();
        }
        // Returns false on both paths, including while the dialog is still open.
        return false;
    }

    private boolean isInputNothing() {
        return StringUtils.isEmpty(mEtInputOriginalPassword.getText()) &&
                StringUtils.isEmpty(mEtInputPassword.getText()) &&
                StringUtils.isEmpty(mEtInputPasswordAgain.getText());
    }
}
