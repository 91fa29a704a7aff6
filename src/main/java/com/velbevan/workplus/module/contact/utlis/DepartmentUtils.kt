/*
 * Turns a slash-separated name path and a matching id path into an array of DepartmentPath
 * entries. Each path has one character cut from each end if that end holds the separator, is
 * split, and the two lists are then paired by index.
 */
package com.velbevan.workplus.module.contact.utlis

import android.text.TextUtils
import com.selnotro.atwork.infrastructure.model.orgization.DepartmentPath
import com.selnotro.atwork.infrastructure.utils.ListUtil

/**
 * For example, "/a/b/" with "/" becomes "a/b" and then ["a", "b"], while an empty input gives an
 * empty list.
 */
fun splitPathToList(fullPath: String, prefix: String): List<String> {
    if (TextUtils.isEmpty(fullPath))
        return arrayListOf()
    return fullPath.let {
        var mpath = it
        if (mpath.startsWith(prefix))
            mpath = mpath.substring(1, mpath.length)

        if (mpath.endsWith(prefix))
            mpath = mpath.substring(0, mpath.length - 1)

        mpath
    }.split(prefix)
}

fun makeDepartmentPathList(fullNamePath: String, path: String): Array<DepartmentPath> {
    val departmentPathNameList = splitPathToList(fullNamePath, "/")
    val departmentPathIdList = splitPathToList(path, "/")

    return if (ListUtil.isEmpty(departmentPathNameList) || ListUtil.isEmpty(departmentPathIdList))
        arrayOf()
    else ArrayList<DepartmentPath>().also {
        try {
            for ((index, departmentPathName) in departmentPathNameList.withIndex()) {
                val departmentPath = DepartmentPath().apply {
                    mDepartmentPathName = departmentPathName
                    // If there are fewer ids than names, this index throws, the catch below prints
                    // it, and the entries built so far are returned.
                    mDepartmentPathId = departmentPathIdList[index]
                }

                it.add(departmentPath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }.toTypedArray()
}
