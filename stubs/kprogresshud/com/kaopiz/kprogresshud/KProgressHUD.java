// Stand-in for Kaopiz's KProgressHUD (com.kaopiz:kprogresshud, not on Maven Central): a modal
// spinner dialog over the activity, built with chained setters.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class KProgressHUD {
    public enum Style { SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE }

    private final Context mContext;
    private Dialog mDialog;
    private boolean mCancellable;
    private float mDimAmount;

    private KProgressHUD(Context context) { mContext = context; }

    public static KProgressHUD create(Context context) { return new KProgressHUD(context); }

    /**
     * The style is ignored in this stub, which always shows a plain indeterminate ProgressBar,
     * unlike KProgressHUD, which draws the chosen spin, pie, annular or bar indicator.
     */
    public KProgressHUD setStyle(Style style) { return this; }

    public KProgressHUD setCancellable(boolean isCancellable) { mCancellable = isCancellable; return this; }

    /** Speed of the spinner, in turns a second. */
    public KProgressHUD setAnimationSpeed(int scale) { return this; }

    public KProgressHUD setDimAmount(float dimAmount) { mDimAmount = dimAmount; return this; }

    public KProgressHUD show() {
        if (!isShowing()) {
            mDialog = new Dialog(mContext);
            mDialog.setContentView(new ProgressBar(mContext));
            mDialog.setCancelable(mCancellable);
            if (mDialog.getWindow() != null) mDialog.getWindow().setDimAmount(mDimAmount);
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() { return mDialog != null && mDialog.isShowing(); }

    public void dismiss() { if (mDialog != null && mDialog.isShowing()) mDialog.dismiss(); }
}
