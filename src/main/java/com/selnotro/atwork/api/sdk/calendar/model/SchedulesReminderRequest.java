/*
 * Declares no fields, so Gson writes any instance as an empty JSON object.
 */
package com.selnotro.atwork.api.sdk.calendar.model;

public class SchedulesReminderRequest {

}
