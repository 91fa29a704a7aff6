/*
 * Callback that returns either a result of type T or an error message.
 */
package com.selnotro.atwork.modules.calendar.service

interface CalendarSqlListener<T> {


    fun onResult(result: T)

    fun onError(msg: String)

}
