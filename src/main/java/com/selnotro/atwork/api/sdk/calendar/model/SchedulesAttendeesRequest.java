/*
 * Attendee entry sent with a new schedule, with a static helper that turns attendee data into
 * these entries.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchedulesAttendeesRequest {

    /**
     * Each string starts as "", so an entry built by hand and not filled in still sends empty
     * strings, not null.
     */
    @SerializedName("name")
    public String name = "";

    @SerializedName("user_id")
    public String userId = "";

    @SerializedName("domain_id")
    public String domainId = "";

    @SerializedName("avatar")
    public String avatar = "";

    @SerializedName("username")
    public String username = "";

    /**
     * Makes a new list with one request per input entry, in input order, and copies domainId,
     * userId, username, name and avatar. For example, two data entries give two requests with the
     * same ids in the same order. An empty input gives an empty list, and a null input throws
     * NullPointerException in the for-each.
     */
    public static ArrayList<SchedulesAttendeesRequest> toSchedulesAttendeesRequest(ArrayList<SchedulesAttendeesData> schedulesAttendeesData) {
        ArrayList<SchedulesAttendeesRequest> schedulesAttendeesRequests = new ArrayList<>();
        for (SchedulesAttendeesData data : schedulesAttendeesData){
            SchedulesAttendeesRequest request = new SchedulesAttendeesRequest();
            request.domainId = data.domainId;
            request.userId = data.userId;
            request.username = data.username;
            request.name = data.name;
            // A field set to null in the source overwrites the "" default, so the copy can hold
            // null.
            request.avatar = data.avatar;
            schedulesAttendeesRequests.add(request);
        }
        return schedulesAttendeesRequests;
    }
}
