/*
 * Callback that delivers a meeting's subject value, time range and profile string.
 */
package com.melletix.k9.controller;

import java.util.Date;

public interface MeetingListener {

    void onMeetingInfo(int subject, Date startTime, Date endTime,String profile);
}
