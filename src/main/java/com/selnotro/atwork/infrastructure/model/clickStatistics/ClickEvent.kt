/*
 * Models one click: a fresh random UUID identifier, a target id, a Type, and a start time that
 * defaults to the current time.
 */
package com.selnotro.atwork.infrastructure.model.clickStatistics

import com.selnotro.atwork.infrastructure.utils.TimeUtil
import java.util.UUID

class ClickEvent(var identifier: String = UUID.randomUUID().toString(), var id: String = "", var type: Type = Type.UNKNOWN, var begin: Long = TimeUtil.getCurrentTimeInMillis()) {

    companion object {

        /**
         * Returns each event's id in list order, keeping duplicates.
         */
        fun getIds(clickEvents: List<ClickEvent>): List<String> {
            return ArrayList<String>().apply {
                for (event in clickEvents) {
                    add(event.id)
                }
            }
        }
    }


}
