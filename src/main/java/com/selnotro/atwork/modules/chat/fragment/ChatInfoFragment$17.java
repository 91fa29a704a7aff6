package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.utils.ErrorHandleUtil;

class ChatInfoFragment$17 implements UserAsyncNetService.OnQueryUserListener {
    final ChatInfoFragment fragment;

    ChatInfoFragment$17(final ChatInfoFragment chatInfoFragment) {
        fragment = chatInfoFragment;
    }

    @Override
    public void onSuccess(User user) {
        // Guards against the fragment being detached before the user query returns.
        if (fragment.getActivity() != null) {
            // The application context from the activity builds the intent; the false flag is
            // passed as is to startActivityRouteBack.
            fragment.startActivityRouteBack(PersonalInfoActivity.getIntent(fragment.getActivity().getApplicationContext(), user), false);
        }
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        ErrorHandleUtil.handleError(errorCode, errorMsg);
    }
}
