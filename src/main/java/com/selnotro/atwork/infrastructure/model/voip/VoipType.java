package com.selnotro.atwork.infrastructure.model.voip;

/** A call or meeting with sound only, or with video. */
public enum VoipType {
    VOICE, VIDEO
}
