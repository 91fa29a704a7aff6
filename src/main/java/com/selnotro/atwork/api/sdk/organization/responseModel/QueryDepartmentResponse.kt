package com.selnotro.atwork.api.sdk.organization.responseModel

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The answer of a department query: the department in "result" with what lies directly below it. */
class QueryDepartmentResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: DepartmentResult? = null

    /** the department's node, its departments one level below, and the employees placed in it */
    class DepartmentResult {

        @SerializedName("department")
        var department: OrganizationResult? = null

        @SerializedName("departments")
        var departments: MutableList<OrganizationResult> = ArrayList()

        @SerializedName("employees")
        var employees: MutableList<EmployeeResult> = ArrayList()
    }
}
