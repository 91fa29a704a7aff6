package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.utils.ErrorHandleUtil;

class ChatInfoFragment$16 implements BaseCallBackNetWorkListener {
    final ChatInfoFragment fragment;
    final boolean waitToOpen;

    ChatInfoFragment$16(final ChatInfoFragment chatInfoFragment, final boolean b) {
        fragment = chatInfoFragment;
        this.waitToOpen = b;
    }

    @Override
    public void onSuccess() {
        // The top setting is stored only after the server confirms it.
        fragment.setSessionTopSetting(waitToOpen);
        // Light app sessions also need their top state refreshed in the light app list.
        if (SessionType.LightApp.equals(fragment.mChatInfoType)) {
            fragment.refreshLightAppTop();
        }
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        ErrorHandleUtil.handleError(errorCode, errorMsg);
    }
}
