package com.velbevan.workplus.ui.component.dialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbevan.workplus.ui.component.R;

/**
 * The program's alert: a title (CLASSIC), a content text, a dead (cancel) and a bright (confirm)
 * button; INPUT adds an edit box whose text the bright button hands to OnEditInputListener.
 * Either button dismisses the dialog after its listener ran.
 */
public class AtworkAlertDialog extends Dialog implements AtworkAlertInterface {

    public enum Type {
        CLASSIC,
        SIMPLE,
        INPUT
    }

    public interface OnEditInputListener {
        void onTextValue(String value);
    }

    private final Context mContext;

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvDeadColor;
    private TextView mTvBrightColor;
    private View mVButtonDivider;

    public EditText mEtInputContent;

    /** false once a button was clicked: a dismiss listener then knows the user decided already */
    public boolean shouldHandleDismissEvent = true;

    private OnBrightBtnClickListener mBrightListener;
    private OnDeadBtnClickListener mDeadListener;
    private OnEditInputListener mEditInputListener;
    private boolean mBrightDismiss = true;

    public AtworkAlertDialog(Context context) {
        this(context, Type.CLASSIC);
    }

    public AtworkAlertDialog(Context context, Type type) {
        super(context, R.style.app_alert_dialog);
        mContext = context;
        View view = View.inflate(context, R.layout.dialog_common_alert, null);
        mTvTitle = view.findViewById(R.id.tv_tittle);
        mTvContent = view.findViewById(R.id.tv_content);
        mEtInputContent = view.findViewById(R.id.et_input_content);
        mTvDeadColor = view.findViewById(R.id.tv_dead_color);
        mTvBrightColor = view.findViewById(R.id.tv_bright_color);
        mVButtonDivider = view.findViewById(R.id.v_button_divider);
        setContentView(view);
        setType(type);

        mTvDeadColor.setOnClickListener(v -> {
            shouldHandleDismissEvent = false;
            if (null != mDeadListener) {
                mDeadListener.onClick(this);
            }
            dismiss();
        });
        mTvBrightColor.setOnClickListener(v -> {
            shouldHandleDismissEvent = false;
            if (null != mEditInputListener) {
                mEditInputListener.onTextValue(mEtInputContent.getText().toString());
            }
            if (null != mBrightListener) {
                mBrightListener.onClick(this);
            }
            if (mBrightDismiss) {
                dismiss();
            }
        });
    }

    public AtworkAlertDialog setType(Type type) {
        mTvTitle.setVisibility(Type.SIMPLE == type ? View.GONE : View.VISIBLE);
        mEtInputContent.setVisibility(Type.INPUT == type ? View.VISIBLE : View.GONE);
        mTvContent.setVisibility(Type.INPUT == type ? View.GONE : View.VISIBLE);
        return this;
    }

    public AtworkAlertDialog setTitleText(int strResId) {
        return setTitleText(mContext.getString(strResId));
    }

    public AtworkAlertDialog setTitleText(String text) {
        mTvTitle.setText(text);
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public AtworkAlertDialog hideTitle() {
        mTvTitle.setVisibility(View.GONE);
        return this;
    }

    public AtworkAlertDialog setContent(int strResId) {
        return setContent(mContext.getString(strResId));
    }

    public AtworkAlertDialog setContent(String text) {
        mTvContent.setText(text);
        return this;
    }

    public AtworkAlertDialog setTextContentCenter() {
        mTvContent.setGravity(Gravity.CENTER);
        return this;
    }

    public String getContent() {
        return mTvContent.getText().toString();
    }

    public AtworkAlertDialog setBrightBtnText(int strResId) {
        return setBrightBtnText(mContext.getString(strResId));
    }

    public AtworkAlertDialog setBrightBtnText(String text) {
        mTvBrightColor.setText(text);
        return this;
    }

    public AtworkAlertDialog setDeadBtnText(int strResId) {
        return setDeadBtnText(mContext.getString(strResId));
    }

    public AtworkAlertDialog setDeadBtnText(String text) {
        mTvDeadColor.setText(text);
        return this;
    }

    public AtworkAlertDialog setBrightBtnTextColor(int color) {
        mTvBrightColor.setTextColor(color);
        return this;
    }

    public AtworkAlertDialog setDeadBtnTextColor(int color) {
        mTvDeadColor.setTextColor(color);
        return this;
    }

    public AtworkAlertDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public AtworkAlertDialog setAlertCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The back key does nothing: the user must answer with a button.
     */
    public AtworkAlertDialog setForbiddenBack() {
        setOnKeyListener((dialog, keyCode, event) -> KeyEvent.KEYCODE_BACK == keyCode);
        return this;
    }

    /** called however the dialog closes (a button, back, outside) */
    public AtworkAlertDialog setDismissListener(OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    public AtworkAlertDialog hideDeadBtn() {
        mTvDeadColor.setVisibility(View.GONE);
        mVButtonDivider.setVisibility(View.GONE);
        return this;
    }

    public AtworkAlertDialog hideBrightBtn() {
        mTvBrightColor.setVisibility(View.GONE);
        mVButtonDivider.setVisibility(View.GONE);
        return this;
    }

    public AtworkAlertDialog setClickBrightColorListener(OnBrightBtnClickListener listener) {
        mBrightListener = listener;
        return this;
    }

    /** the bright button leaves the dialog open; the listeners decide when it closes */
    public AtworkAlertDialog setClickBrightColorListenerWithoutDismiss(OnBrightBtnClickListener listener) {
        mBrightListener = listener;
        mBrightDismiss = false;
        return this;
    }

    public AtworkAlertDialog setInputEditContent(String content) {
        mEtInputContent.setText(content);
        mEtInputContent.setSelection(mEtInputContent.getText().length());
        return this;
    }

    public AtworkAlertDialog setClickDeadColorListener(OnDeadBtnClickListener listener) {
        mDeadListener = listener;
        return this;
    }

    public AtworkAlertDialog setInputHint(int strResId) {
        mEtInputContent.setHint(strResId);
        return this;
    }

    public AtworkAlertDialog setInputType(int inputType) {
        mEtInputContent.setInputType(inputType);
        return this;
    }

    /**
     * Puts the label into the edit box; selectAll marks it so typing replaces it.
     */
    public AtworkAlertDialog setEditTextLabel(String label, boolean selectAll) {
        mEtInputContent.setText(label);
        if (selectAll && null != label) {
            mEtInputContent.setSelection(0, label.length());
        }
        return this;
    }

    public AtworkAlertDialog setOnEditInputListener(OnEditInputListener listener) {
        mEditInputListener = listener;
        return this;
    }

    public TextView getTvContent() {
        return mTvContent;
    }

    public AtworkAlertDialog showDeadBtn() {
        mTvDeadColor.setVisibility(View.VISIBLE);
        mVButtonDivider.setVisibility(mTvBrightColor.getVisibility());
        return this;
    }

    public AtworkAlertDialog showBrightBtn() {
        mTvBrightColor.setVisibility(View.VISIBLE);
        mVButtonDivider.setVisibility(mTvDeadColor.getVisibility());
        return this;
    }

    /** Shows the dialog with the keyboard up on its input box. */
    public void showInput(android.app.Activity activity) {
        show();
        mEtInputContent.requestFocus();
        if (null != getWindow()) {
            getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /** Puts the keyboard of the input box away. */
    public void hideInput(android.app.Activity activity) {
        Context context = null == activity ? mContext : activity;
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(mEtInputContent.getWindowToken(), 0);
        }
    }
}
