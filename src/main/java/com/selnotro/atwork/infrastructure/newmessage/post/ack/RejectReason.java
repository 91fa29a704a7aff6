/*
 * Enum of two rejection reasons: SENSITIVE and UNKNOWN.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.ack;

public enum RejectReason {
    SENSITIVE,
    UNKNOWN;

}
