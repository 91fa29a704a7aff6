package com.selnotro.atwork.modules.calendar.component

import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData

object ExcludeEndTimeComparator : Comparator<ExcludeBaseData> {

    override fun compare(first: ExcludeBaseData, second: ExcludeBaseData): Int {
        // Returns 0 unless first ends later, so it never reports first as earlier; the order of
        // the sort is not well defined.
        return if (first.endTime > second.endTime) 1 else 0
    }
}
