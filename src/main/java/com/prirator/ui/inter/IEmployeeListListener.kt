/*
 * Requests an employee lookup by user id and organization code, answered through the passed
 * listener.
 */
package com.prirator.ui.inter

interface IEmployeeListListener {

    fun OnEmployeeQuery(userId:String,orgCode:String,listener: IEmployeeQueryedListener?)
}
