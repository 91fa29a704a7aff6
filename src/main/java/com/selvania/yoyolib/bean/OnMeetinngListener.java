/*
 * Base for receivers of a meeting result: it keeps the DelegateUrlInfo a request was built from,
 * and subclasses implement meetingPlanCallback to receive the resulting MeetingInfo.
 */
package com.selvania.yoyolib.bean;

public abstract class OnMeetinngListener {
    DelegateUrlInfo delegateUrlInfo = null;

    public OnMeetinngListener(DelegateUrlInfo delegateUrlInfo) {
        this.delegateUrlInfo = delegateUrlInfo;
    }

    public abstract void meetingPlanCallback(MeetingInfo result);

    public DelegateUrlInfo getDelegateUrlInfo() {
        return delegateUrlInfo;
    }

    public void setDelegateUrlInfo(DelegateUrlInfo delegateUrlInfo) {
        this.delegateUrlInfo = delegateUrlInfo;
    }
}
