package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.utils.ErrorHandleUtil;

class ChatInfoFragment$15 implements BaseCallBackNetWorkListener {
    final ChatInfoFragment fragment;
    final boolean waitToOpen;
    final String languageShortName;

    ChatInfoFragment$15(final ChatInfoFragment chatInfoFragment, final boolean b, final String s) {
        fragment = chatInfoFragment;
        this.waitToOpen = b;
        this.languageShortName = s;
    }

    @Override
    public void onSuccess() {
        // The local translation setting changes only after the server accepts it, so a failure
        // leaves the old state.
        fragment.setSessionTranslationSetting(waitToOpen, languageShortName);
    }

    @Override
    public void networkFail(int errorCode, String errorMsg) {
        // A token error is handled by the shared handler; any other failure gets a generic toast.
        if (!ErrorHandleUtil.handleTokenError(errorCode, errorMsg)) {
            fragment.toast(R.string.smart_translation_operation_failed);
        }
    }
}
