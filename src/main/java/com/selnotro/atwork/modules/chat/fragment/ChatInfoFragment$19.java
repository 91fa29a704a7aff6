package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

class ChatInfoFragment$19 implements BaseCallBackNetWorkListener {
    final ChatInfoFragment fragment;
    final boolean isOpen;

    ChatInfoFragment$19(final ChatInfoFragment chatInfoFragment, final boolean b) {
        fragment = chatInfoFragment;
        this.isOpen = b;
    }

    @Override
    public void onSuccess() {
        // The switch is set only on server success, so the UI matches the server state.
        fragment.mSwitchBtnSyncWeChat.setChecked(isOpen);
        // Saves the sync flag for this chat locally, keyed by the chat identifier.
        LoginUserInfo.getInstance().setWeChatConversationSettings(fragment.mActivity, fragment.mChatIdentifier, isOpen);
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        // The error toast needs an attached fragment, so a detached one shows nothing.
        if (fragment.isAdded()) {
            fragment.wechatSettingErrorToast(isOpen);
        }
    }
}
