/*
 * Carries the details of one meeting (group id, invitees, name, numeric id and uuid), all kept as
 * strings with plain getters and setters. It implements Serializable and adds no custom logic, and
 * each field stays null until its setter is called.
 */
package com.selvania.yoyolib.bean;

import java.io.Serializable;

public class MeetingInfo implements Serializable {
    String groupId;
    String invitees;
    String name;
    String numericId;
    String uuid;

    public String getGroupId() {
        return groupId;
    }

    public String getInvitees() {
        return invitees;
    }

    public String getName() {
        return name;
    }

    public String getNumericId() {
        return numericId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setInvitees(String invitees) {
        this.invitees = invitees;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumericId(String numericId) {
        this.numericId = numericId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
