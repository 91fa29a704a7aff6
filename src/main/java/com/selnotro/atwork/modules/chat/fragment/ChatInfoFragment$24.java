package com.selnotro.atwork.modules.chat.fragment;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

class ChatInfoFragment$24 implements BaseCallBackNetWorkListener {
    final ChatInfoFragment fragment;
    final ProgressDialogHelper progressDialogHelper;

    ChatInfoFragment$24(final ChatInfoFragment chatInfoFragment, final ProgressDialogHelper progressDialogHelper) {
        fragment = chatInfoFragment;
        this.progressDialogHelper = progressDialogHelper;
    }

    @Override
    public void onSuccess() {
        // Refreshes the discussion views first, then the owner-only views, since ownership may
        // have changed.
        fragment.refreshDiscussionInfo(fragment.mDiscussion);
        fragment.refreshOwnerViewIfYouOwner();
        // The dialog is dismissed on both outcomes so it never stays on screen.
        this.progressDialogHelper.dismiss();
        AtworkToast.showToast(fragment.getString(R.string.setting_success));
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        this.progressDialogHelper.dismiss();
        // Errors are reported under the group module.
        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, errorCode, errorMsg);
    }
}
