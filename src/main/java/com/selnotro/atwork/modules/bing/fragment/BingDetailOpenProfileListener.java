/*
 * Handles the answer to a user query made for BingDetailFragment: a found user opens the personal
 * info screen, and a failure goes to ErrorHandleUtil.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.utils.ErrorHandleUtil;

class BingDetailOpenProfileListener implements UserAsyncNetService.OnQueryUserListener {
    /**
     * The fragment is held for as long as this listener lives.
     */
    final BingDetailFragment fragment;

    BingDetailOpenProfileListener(BingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final User user) {
        // The user query is asynchronous; the fragment may be detached by the time it returns, and
        // then getActivity would be null.
        if (fragment.isAdded()){
            FragmentActivity activity = fragment.getActivity();
            // The profile screen is started from the fragment's own activity.
            Intent intent = PersonalInfoActivity.getIntent(activity, user);
            activity.startActivity(intent);
        }
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        // Errors are handled the same way whether or not the fragment is still added.
        ErrorHandleUtil.handleError(errorCode, errorMsg);
    }
}
