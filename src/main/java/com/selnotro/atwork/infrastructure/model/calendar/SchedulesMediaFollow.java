/*
 * Gives a schedule media item a title and a content line.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

public interface SchedulesMediaFollow {
    String getTitle();

    String getContent();
}
