/*
 * Callback that reports success, with an isCreate flag, or failure.
 */
package com.selnotro.atwork.modules.calendar.service

interface NewCalendarListener {

    fun onSuccess(isCreate : Boolean)

    fun onFail()

}
