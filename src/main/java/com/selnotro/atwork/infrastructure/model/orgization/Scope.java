package com.selnotro.atwork.infrastructure.model.orgization;

import com.selnotro.atwork.infrastructure.model.Employee;

import java.io.Serializable;

/** A picked range of people: a whole organization/department, or one employee. */
public class Scope implements Serializable {

    public String id;
    public String path;
    public boolean isOrg;
    public Organization organization;
    public Employee employee;

    public static Scope ofOrg(Organization organization) {
        Scope scope = new Scope();
        scope.isOrg = true;
        scope.organization = organization;
        scope.id = organization.id;
        scope.path = organization.mPath;
        return scope;
    }

    public static Scope ofEmployee(Employee employee) {
        Scope scope = new Scope();
        scope.employee = employee;
        scope.id = employee.id;
        return scope;
    }

    /** the name shown for the scope: the organization's or the employee's */
    public String getName() {
        if (isOrg) {
            return null == organization ? null : organization.title;
        }
        return null == employee ? null : employee.getShowName();
    }
}
