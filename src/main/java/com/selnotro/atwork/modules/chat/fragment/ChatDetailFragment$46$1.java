package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.infrastructure.manager.zoom.ZoomManager;
import com.selnotro.atwork.infrastructure.model.voip.CallState;
import com.selnotro.atwork.infrastructure.model.zoom.HandleMeetingInfo;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.manager.VoipManager;
import com.selnotro.atwork.modules.voip.manager.ZoomVoipManager;
import com.selnotro.atwork.utils.ErrorHandleUtil;

class ChatDetailFragment$46$1 implements VoipManager.OnGetJoinTokenListener {
    final ChatDetailFragment$46 parent;

    ChatDetailFragment$46$1(final ChatDetailFragment$46 meetingListener) {
        parent = meetingListener;
    }

    @Override
    public void onSuccess(final String mToken) {
        // The state turns to calling only once a join token exists, so a failed token request
        // never leaves the call marked as calling.
        ZoomVoipManager.INSTANCE.changeCallState(CallState.CallState_Calling);
        // The progress dialog shown by the outer listener is dismissed on both outcomes so it
        // never stays on screen.
        parent.progressDialogHelper.dismiss();
        LogUtil.e("bizconf token received");
        final HandleMeetingInfo handleMeetingInfo = new HandleMeetingInfo();
        // The token received here is passed on as the meeting URL, not as a separate credential.
        handleMeetingInfo.setMeetingUrl(mToken);
        ZoomManager.INSTANCE.startMeeting(parent.activity, handleMeetingInfo);
    }

    @Override
    public void networkFail(final int errorCode, final String errorMsg) {
        parent.progressDialogHelper.dismiss();
        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Voip, errorCode, errorMsg);
        // Ends the call so the voip manager does not stay in a half-started state after the token
        // request fails.
        ZoomVoipManager.INSTANCE.stopCall();
    }
}
