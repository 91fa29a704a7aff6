package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.utils.ErrorHandleUtil;

class ChatInfoFragment$18 implements BaseCallBackNetWorkListener {
    final ChatInfoFragment fragment;
    final boolean waitToOpen;

    ChatInfoFragment$18(final ChatInfoFragment chatInfoFragment, final boolean b) {
        fragment = chatInfoFragment;
        this.waitToOpen = b;
    }

    @Override
    public void onSuccess() {
        // The shield setting is stored only after the server confirms it.
        fragment.setSessionShieldSetting(waitToOpen);
        // Shielding can change whether the discussion helper is hidden, so it is checked again.
        fragment.checkDiscussionHelperHideStatus();
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        ErrorHandleUtil.handleError(errorCode, errorMsg);
    }
}
