package com.selnotro.atwork.modules.chat.fragment;

import android.app.Activity;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.voip.responseJson.CreateOrQueryMeetingResponseJson;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.manager.VoipManager;
import com.selnotro.atwork.modules.voip.manager.ZoomVoipManager;
import com.selnotro.atwork.utils.ErrorHandleUtil;

/**
 * First step of starting a video meeting: create or query the meeting, then ask for a join token
 * through the nested listener.
 */
class ChatDetailFragment$46 implements VoipManager.OnCreateAndQueryVoipMeetingListener {
    final ChatDetailFragment fragment;
    final MeetingInfo meetingInfo;
    final ProgressDialogHelper progressDialogHelper;
    final Activity activity;

    ChatDetailFragment$46(final ChatDetailFragment chatDetailFragment, final MeetingInfo meetingInfo, final ProgressDialogHelper progressDialogHelper, final Activity activity) {
        fragment = chatDetailFragment;
        this.meetingInfo = meetingInfo;
        this.progressDialogHelper = progressDialogHelper;
        this.activity = activity;
    }

    @Override
    public void onSuccess(final CreateOrQueryMeetingResponseJson responseJson) {
        // Assumes the response carries a result with a meeting id; a missing result would throw
        // here.
        final String mMeetingId = responseJson.mResult.mMeetingId;
        // The dialog is kept open on success; the nested listener dismisses it once the token
        // request finishes.
        ZoomVoipManager.INSTANCE.joinMeeting(AtworkApplicationLike.baseApplication, meetingInfo, mMeetingId, VoipType.VIDEO, new ChatDetailFragment$46$1(this));
    }

    @Override
    public void networkFail(final int errorCode, final String errorMsg) {
        // Dismissing before reporting keeps the error message from showing under a still-visible
        // dialog.
        progressDialogHelper.dismiss();
        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Voip, errorCode, errorMsg);
        ZoomVoipManager.INSTANCE.stopCall();
    }
}
