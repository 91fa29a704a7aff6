package com.selnotro.atwork.support;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velbevan.workplus.ui.component.AtworkToast;

/**
 * A fragment that answers the back press of its SingleFragmentActivity: onBackPressed returns true
 * when it consumed it. findViews gets the fragment's view as soon as it is made.
 */
public abstract class BackHandledFragment extends Fragment {

    protected Activity mActivity;

    protected abstract void findViews(View view);

    protected abstract boolean onBackPressed();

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

    public void toast(int resId) {
        AtworkToast.showResToast(resId);
    }

    public void toast(String text) {
        AtworkToast.showToast(text);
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
