package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.utils.ErrorHandleUtil;

/**
 * Opens the personal info screen once a user query returns; errors go to the shared handler.
 */
class ChatDetailFragment$30 implements UserAsyncNetService.OnQueryUserListener {
    final ChatDetailFragment fragment;

    ChatDetailFragment$30(ChatDetailFragment chatDetailFragment) {
        fragment = chatDetailFragment;
    }

    @Override
    public void onSuccess(User user) {
        // The query can finish after the fragment has left its activity; without this check
        // startActivity would fail on a detached fragment.
        if (fragment.getActivity() != null) {
            fragment.hideInput();
            // The intent is built from the application context, so it does not depend on the
            // activity that was just checked.
            fragment.startActivity(PersonalInfoActivity.getIntent(BaseApplicationLike.baseApplication, user));
        }
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        ErrorHandleUtil.handleError(errorCode, errorMsg);
    }
}
