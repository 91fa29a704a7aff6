/*
 * Declares two callback interfaces: one reports either the result data or a failure message, plus
 * NetWorkFailListener's callbacks, and the other reports a single success flag.
 */
package com.selnotro.atwork.api.sdk.robot

import com.selnotro.atwork.api.sdk.NetWorkFailListener
import com.selnotro.atwork.api.sdk.robot.response.GetInstructResponse

class RobotAsyncNetService {

    interface OnQueryListener : NetWorkFailListener {
        fun onSuccess(discussion: GetInstructResponse.Data)

        fun onFail(massage: String)

    }

    interface OnSqlListener {
        fun onCallback(isSuccess: Boolean)
    }
}
