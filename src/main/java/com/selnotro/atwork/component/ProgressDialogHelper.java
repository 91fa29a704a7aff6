package com.selnotro.atwork.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * The "loading" dialog a screen shows while a request runs: show before, dismiss on every answer.
 */
public class ProgressDialogHelper {

    private final Context mContext;

    private Dialog mDialog;

    public ProgressDialogHelper(Context context) {
        mContext = context;
    }

    public void show() {
        show(true);
    }

    public void show(boolean cancelable) {
        show(null, cancelable);
    }

    public void show(String text) {
        show(text, true);
    }

    public void show(String text, boolean cancelable) {
        if (null == mContext || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        }
        if (null == mDialog) {
            mDialog = new Dialog(mContext, R.style.app_alert_dialog);
            mDialog.setContentView(R.layout.dialog_progress);
        }
        TextView tvText = mDialog.findViewById(R.id.tv_progress_text);
        tvText.setText(text);
        tvText.setVisibility(null == text ? View.GONE : View.VISIBLE);
        mDialog.setCancelable(cancelable);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public boolean isShowing() {
        return null != mDialog && mDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is already gone with its activity
            }
        }
    }
}
