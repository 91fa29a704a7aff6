/*
 * Holds the current Zoom call state in one process-wide object and fetches a meeting join token
 * from the server. joinMeeting marks the state as starting a meeting, then runs the request on a
 * pool thread. It reports the token or the error to the listener on the main thread. The state is
 * volatile, and outside code changes it only through changeCallState and stopCall.
 */
package com.selnotro.atwork.modules.voip.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.VoipManager
import com.velbevan.threadGear.AsyncTaskThreadPool

/** The login user's Zoom meeting: its call state, and the token to join a meeting with. */
object ZoomVoipManager {

    @Volatile
    var callState: CallState = CallState.CallState_Idle
        private set

    fun changeCallState(state: CallState) {
        callState = state
    }

    fun stopCall() {
        callState = CallState.CallState_Idle
    }

    /** Asks the server for the token to join the meeting (of meetingInfo's discussion or user) as voice or video. */
    fun joinMeeting(context: Context, meetingInfo: MeetingInfo?, meetingId: String, voipType: VoipType, listener: VoipManager.OnGetJoinTokenListener) {
        // The task keeps the application context rather than the one passed in, which may be an
        // Activity.
        val appContext = context.applicationContext
        callState = CallState.CallState_StartMeeting
        AsyncTaskThreadPool.getInstance().execute {
            // Example: meetingId "m1" with no meetingInfo gives apiUrl + "meetings/m1/token?type="
            // + the VoipType constant's name + "&org_code=&access_token=" + the login user's
            // token.
            val url = UrlConstantManager.getInstance().apiUrl + "meetings/" + meetingId + "/token?type=" + voipType.name +
                    "&org_code=" + (meetingInfo?.mOrgCode ?: "") + "&access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(appContext)
            val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
            // Success needs both a network success and a result status of 0; anything else goes to
            // networkFail with the handler's code and message, and neither branch changes
            // callState.
            if (httpResult.isNetSuccess && 0 == NetWorkHttpResultHelper.getResultStatus(httpResult.result)) {
                val token = NetWorkHttpResultHelper.getResultText(httpResult.result)
                BaseApplicationLike.runOnMainThread { listener.onSuccess(token) }
                return@execute
            }
            val errorCode = NetworkHttpResultErrorHandler.getErrorCode(httpResult)
            val errorMsg = NetworkHttpResultErrorHandler.getErrorMsg(httpResult)
            BaseApplicationLike.runOnMainThread { listener.networkFail(errorCode, errorMsg) }
        }
    }
}
