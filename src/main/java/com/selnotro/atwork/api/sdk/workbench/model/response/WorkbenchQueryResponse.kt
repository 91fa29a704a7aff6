/*
 * Gson maps the reply's "result" object to workbench data, and isLegal checks whether it arrived.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchData
import com.google.gson.annotations.SerializedName

data class WorkbenchQueryResponse(@SerializedName("result") val workbenchQueryResult: WorkbenchData?) : BasicResponseJSON() {
    /**
     * True only when the JSON carried a non-null result object.
     */
    fun isLegal(): Boolean {
        return null != workbenchQueryResult
    }
}
