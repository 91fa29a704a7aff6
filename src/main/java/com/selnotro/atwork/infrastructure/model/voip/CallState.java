package com.selnotro.atwork.infrastructure.model.voip;

/** Where the login user's call stands. */
public enum CallState {
    CallState_Idle, CallState_Calling, CallState_StartMeeting, CallState_Ended
}
