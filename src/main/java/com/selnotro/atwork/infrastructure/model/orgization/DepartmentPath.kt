package com.selnotro.atwork.infrastructure.model.orgization

/** One step of a department's path: the name and id of a department on the way from the root. */
class DepartmentPath {

    var mDepartmentPathName: String = ""

    var mDepartmentPathId: String = ""
}
