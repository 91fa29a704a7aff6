/*
 * Removes one schedule through ScheduleRepository on a background thread, together with the login
 * user id read from LoginUserInfo via the application instance; the Boolean result is not
 * delivered.
 */
package com.selnotro.atwork.modules.calendar.util

import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.ScheduleRepository
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

class RemoveSchedulesTask(private val id : String) : AsyncTask<Void, Void, Boolean>() {

    override fun doInBackground(vararg params: Void?): Boolean? {
        return ScheduleRepository.getInstance().removeSchedule(id, LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication))
    }

}
