/*
 * Sorts exclusion ranges by their end time, earliest first, so a scan over a schedule's exclusions
 * sees them in that order.
 */
package com.selnotro.atwork.modules.calendar.component

import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData

object ExcludeEndTimeComparator : Comparator<ExcludeBaseData> {

    override fun compare(first: ExcludeBaseData, second: ExcludeBaseData): Int {
        // Orders by end time, earliest first.
        return first.endTime.compareTo(second.endTime)
    }
}
