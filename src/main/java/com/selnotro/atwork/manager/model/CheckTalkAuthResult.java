package com.selnotro.atwork.manager.model;

/** Answer of a check whether the login user may chat with someone. */
public enum CheckTalkAuthResult {
    CAN_TALK, CANNOT_TALK, NETWORK_FAILED
}
