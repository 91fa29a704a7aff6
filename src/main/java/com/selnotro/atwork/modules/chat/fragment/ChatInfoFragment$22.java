package com.selnotro.atwork.modules.chat.fragment;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.users.UserSyncNetService;
import com.selnotro.atwork.utils.ErrorHandleUtil;

class ChatInfoFragment$22 implements UserSyncNetService.OnUserConversationsListener {
    final ChatInfoFragment fragment;
    final boolean isOpen;

    ChatInfoFragment$22(final ChatInfoFragment chatInfoFragment, final boolean b) {
        fragment = chatInfoFragment;
        this.isOpen = b;
    }

    @Override
    public void onSetConversationsSuccess() {
        // The switch reflects the new value only after the server accepts it, using the current
        // discussion.
        fragment.updateSwitchBtnOwnOnlyAddStatus(fragment.mDiscussion, isOpen);
        AtworkToast.showToast(fragment.getString(R.string.setting_success));
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        ErrorHandleUtil.handleError(errorCode, errorMsg);
    }
}
