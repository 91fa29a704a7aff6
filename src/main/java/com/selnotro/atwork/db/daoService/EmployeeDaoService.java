package com.selnotro.atwork.db.daoService;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.manager.EmployeeManager;
import com.velbevan.db.service.BaseDbService;

import java.util.ArrayList;
import java.util.List;

/** Look-ups of the employees kept on the device, run on the db thread and answered on the main thread. */
public class EmployeeDaoService extends BaseDbService {

    private static final EmployeeDaoService sInstance = new EmployeeDaoService();

    public static EmployeeDaoService getInstance() {
        return sInstance;
    }

    /** The employees of that name (each org they are in); an empty array when there is none. */
    public void queryEmployeeByEmployeeName(String name, OnQueryEmployeeListener listener) {
        mDbExecutor.execute(() -> {
            List<Employee> found = new ArrayList<>();
            if (!TextUtils.isEmpty(name)) {
                for (Employee employee : EmployeeManager.getInstance().getLocalEmployees()) {
                    if (name.equals(employee.name) || name.equals(employee.getShowName())) {
                        found.add(employee);
                    }
                }
            }
            BaseApplicationLike.runOnMainThread(() -> listener.onEmployeeDataCallback(found.toArray()));
        });
    }

    public interface OnQueryEmployeeListener {
        void onEmployeeDataCallback(Object... os);
    }
}
