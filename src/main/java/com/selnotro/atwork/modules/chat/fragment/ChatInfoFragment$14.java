package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.utils.ErrorHandleUtil;

class ChatInfoFragment$14 implements UserAsyncNetService.OnQueryUserListener {
    final ChatInfoFragment fragment;

    ChatInfoFragment$14(final ChatInfoFragment chatInfoFragment) {
        fragment = chatInfoFragment;
    }

    @Override
    public void onSuccess(User user) {
        // Guards against the fragment being detached before the query returns.
        if (fragment.getActivity() != null) {
            // Unlike the chat detail variant, the intent is built from the live activity.
            fragment.startActivity(PersonalInfoActivity.getIntent(fragment.getActivity(), user));
        }
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        ErrorHandleUtil.handleError(errorCode, errorMsg);
    }
}
