package com.selnotro.atwork.support;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A fragment shown as a sheet: its animation root is pushed up from the bottom when it opens and
 * pulled back down before the screen closes.
 */
public abstract class BackHandledPushOrPullFragment extends BackHandledFragment {

    private static final long DURATION = 250;

    protected abstract View getAnimationRoot();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View root = getAnimationRoot();
        if (null != root) {
            root.post(() -> {
                root.setTranslationY(root.getHeight());
                root.animate().translationY(0).setDuration(DURATION).start();
            });
        }
    }

    @Override
    public void finish() {
        View root = getAnimationRoot();
        if (null == root || 0 == root.getHeight()) {
            super.finish();
            return;
        }
        root.animate().translationY(root.getHeight()).setDuration(DURATION).withEndAction(() -> {
            BackHandledPushOrPullFragment.super.finish();
            if (null != mActivity) {
                mActivity.overridePendingTransition(0, 0);
            }
        }).start();
    }
}
