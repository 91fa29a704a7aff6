/*
 * Callback that hands back a single result of type T.
 */
package com.selnotro.atwork.modules.calendar.service

interface CalendarSendToolListener<T> {

    fun onResult(result: T)

}
