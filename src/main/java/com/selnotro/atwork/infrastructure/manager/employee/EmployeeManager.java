package com.selnotro.atwork.infrastructure.manager.employee;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.Employee;

/**
 * The employees of the login user's organisations as the infrastructure layer (the docs center)
 * reads them: the app's employee manager does the lookup (local store first, then the server).
 */
public class EmployeeManager {

    private static final EmployeeManager sInstance = new EmployeeManager();

    public static EmployeeManager getInstance() {
        return sInstance;
    }

    /** the employee record of the user in the organisation, null when there is none; blocks */
    public Employee queryEmpInSync(Context context, String userId, String orgCode) {
        return com.selnotro.atwork.manager.EmployeeManager.getInstance().queryEmpInSync(context, userId, orgCode);
    }
}
