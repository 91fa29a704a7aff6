/*
 * Receives a chosen ScheduleConflictsData from ConflictsListDialog and takes no action on it.
 */
package com.selnotro.atwork.modules.calendar.fragment

import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsData
import com.selnotro.atwork.modules.calendar.component.ConflictsListDialog

class ConflictsStateClickListener : ConflictsListDialog.StateClick {

    override fun onResult(data: ScheduleConflictsData) {

    }
}
