package com.selnotro.atwork.modules.chat.fragment;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.users.UserSyncNetService;
import com.selnotro.atwork.utils.ErrorHandleUtil;

class ChatInfoFragment$21 implements UserSyncNetService.OnUserConversationsListener {
    final ChatInfoFragment fragment;
    final boolean isOpen;

    ChatInfoFragment$21(final ChatInfoFragment chatInfoFragment, final boolean b) {
        fragment = chatInfoFragment;
        this.isOpen = b;
    }

    @Override
    public void onSetConversationsSuccess() {
        // Success is shown before the watermark view is updated.
        AtworkToast.showToast(fragment.getString(R.string.setting_success));
        // The watermark changes only after the server accepts the setting.
        fragment.handleWatermarkAction(isOpen);
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        ErrorHandleUtil.handleError(errorCode, errorMsg);
    }
}
