package com.selnotro.atwork.support;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.selnotro.atwork.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.velbevan.workplus.ui.component.AtworkToast;

/**
 * A fragment that answers the back press of its SingleFragmentActivity: onBackPressed returns true
 * when it consumed it. findViews gets the fragment's view as soon as it is made.
 */
public abstract class BackHandledFragment extends Fragment {

    protected Activity mActivity;

    protected abstract void findViews(View view);

    /** Leaves the screen unless the fragment says otherwise. */
    protected boolean onBackPressed() {
        finish();
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        View fakeStatusBar = getFakeStatusBar();
        if (null != fakeStatusBar) {
            // a full-screen page keeps the status bar's height free at its top
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            fakeStatusBar.getLayoutParams().height = 0 < id ? getResources().getDimensionPixelSize(id) : 0;
        }
    }

    /** the view standing in for the status bar on a full-screen page, null if there is none */
    @Nullable
    protected View getFakeStatusBar() {
        return null;
    }

    /**
     * Closes the screen that hosts this fragment.
     */
    public void finish() {
        Activity activity = null != mActivity ? mActivity : getActivity();
        if (null != activity && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Starts a screen; with anim, it slides in from the right. */
    public void startActivity(Intent intent, boolean anim) {
        startActivity(intent);
        if (anim && null != getActivity()) {
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    public String getStrings(int resId, Object... formatArgs) {
        return BaseApplicationLike.baseApplication.getString(resId, formatArgs);
    }

    /**
     * Shows the fragment's next screen over it in the same container; back returns to this one.
     */
    public void startBackStackFragment(Fragment fragment) {
        View view = getView();
        if (null == view || !(view.getParent() instanceof View)) {
            return;
        }
        getParentFragmentManager().beginTransaction()
                .replace(((View) view.getParent()).getId(), fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * A toast that outlives the screen: for the message shown as the fragment finishes.
     */
    public void toastOver(int resId) {
        AtworkToast.showResToast(resId);
    }

    public void toastOver(String text) {
        AtworkToast.showToast(text);
    }

    /** a toast of this screen: none once the fragment left it */
    public void toast(int resId) {
        if (isAdded()) {
            AtworkToast.showResToast(resId);
        }
    }

    public void toast(String text) {
        if (isAdded()) {
            AtworkToast.showToast(text);
        }
    }

    /** A message was withdrawn by its sender; screens showing one message check whether it is theirs. */
    public void onUndoMsgReceive(UndoEventMessage undoEventMessage) {
    }

    /** Tells that the message shown was withdrawn, and closes the screen. */
    protected void showUndoDialog(Context context, UndoEventMessage undoEventMessage) {
        if (null == context || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setMessage(R.string.message_undo_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> finish())
                .show();
    }

    /**
     * Called after a skin switch so the fragment repaints what the skin colours.
     */
    public void applySkin() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).changeStatusBar();
        }
    }
}
