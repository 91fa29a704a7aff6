/*
 * Receives an employee lookup's result, which may be null.
 */
package com.prirator.ui.inter

import com.selnotro.atwork.infrastructure.model.Employee

interface IEmployeeQueryedListener {

    fun OnEmployeeQueryed(employee:Employee?)
}
