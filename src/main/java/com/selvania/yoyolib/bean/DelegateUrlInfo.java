/*
 * Holds the inputs for one request: an Android Context, the request URL, a header map and
 * meeting-related strings (invitees, model id, meeting name, group chat session id, uuid). Three
 * constructors fill different subsets of these fields and leave the rest null, and setters can
 * fill or replace any field afterwards. Getters hand back the stored references unchanged.
 */
package com.selvania.yoyolib.bean;

import android.content.Context;

import java.util.HashMap;

public class DelegateUrlInfo {
    String groupChatSessionID;
    Context context;
    String requestUrl;
    HashMap<String, String> headMap;
    String modelId;
    String meetingName;
    String invitees;
    String uuid;

    /**
     * Fills only context, URL, headers and invitees; modelId, meetingName, groupChatSessionID and
     * uuid stay null until their setters are called.
     */
    public DelegateUrlInfo(Context context, String requestUrl, HashMap<String, String> headMap, String invitees) {
        this.context = context;
        this.requestUrl = requestUrl;
        this.headMap = headMap;
        this.invitees = invitees;
    }

    /**
     * Fills every field except uuid, which stays null; the session id comes after the meeting name
     * in the parameter order, before invitees.
     */
    public DelegateUrlInfo(Context context, String requestUrl, HashMap<String, String> headMap, String modelId, String meetingName, String groupChatSessionID, String invitees) {
        this.context = context;
        this.requestUrl = requestUrl;
        this.headMap = headMap;
        this.modelId = modelId;
        this.meetingName = meetingName;
        this.invitees = invitees;
        this.groupChatSessionID = groupChatSessionID;
    }

    /**
     * Takes the session id and uuid first, unlike the other two constructors; invitees, modelId
     * and meetingName stay null.
     */
    public DelegateUrlInfo(String groupChatSessionID, String uuid, Context context, String requestUrl, HashMap<String, String> headMap) {
        this.groupChatSessionID = groupChatSessionID;
        this.uuid = uuid;
        this.context = context;
        this.requestUrl = requestUrl;
        this.headMap = headMap;
        this.uuid = uuid;
    }

    public Context getContext() {
        return context;
    }

    public String getGroupChatSessionID() {
        return groupChatSessionID;
    }

    /**
     * Returns the same map object that was passed in or set, so changes the caller makes to it are
     * seen here too.
     */
    public HashMap<String, String> getHeadMap() {
        return headMap;
    }

    public String getInvitees() {
        return invitees;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public String getModelId() {
        return modelId;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setGroupChatSessionID(String groupChatSessionID) {
        this.groupChatSessionID = groupChatSessionID;
    }

    public void setHeadMap(HashMap<String, String> headMap) {
        this.headMap = headMap;
    }

    public void setInvitees(String invitees) {
        this.invitees = invitees;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
