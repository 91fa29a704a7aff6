package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.IntentUtil;

class ChatDetailFragment$59 extends PermissionsResultAction {
    final ChatDetailFragment fragment;
    final String phoneNum;

    ChatDetailFragment$59(final ChatDetailFragment chatDetailFragment, final String phoneNum) {
        super();
        fragment = chatDetailFragment;
        this.phoneNum = phoneNum;
    }

    @Override
    public void onGranted() {
        // Only reached after the call permission is granted, so the number is dialled without
        // another prompt.
        IntentUtil.callPhoneDirectly(fragment.getContext(), phoneNum);
    }

    @Override
    public void onDenied(String permission) {
        // On denial the user is sent towards the settings screen for the named permission.
        AtworkUtil.popAuthSettingAlert(fragment.getActivity(), permission);
    }
}
