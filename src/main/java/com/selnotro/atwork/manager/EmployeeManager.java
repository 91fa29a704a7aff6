package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.db.daoService.OrganizationDaoService;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The employees (a user's card in an organization): kept in memory by organization and user once
 * queried, else asked of the server.
 */
public class EmployeeManager {

    private static final EmployeeManager sInstance = new EmployeeManager();

    /** "orgCode/userId" -> employee */
    private final Map<String, Employee> mEmployees = new ConcurrentHashMap<>();

    public static EmployeeManager getInstance() {
        return sInstance;
    }

    public interface QueryOrgAndEmpListListener {
        void onSuccess(List<Organization> organizationList, List<Employee> employeeList);

        void onFail();
    }

    private static String key(String orgCode, String userId) {
        return orgCode + "/" + userId;
    }

    private void keep(Employee employee) {
        if (null != employee && null != employee.orgCode && null != employee.userId) {
            mEmployees.put(key(employee.orgCode, employee.userId), employee);
        }
    }

    /** the employees kept in memory */
    public List<Employee> getLocalEmployees() {
        return new ArrayList<>(mEmployees.values());
    }

    /** the user's employee in the organization, from memory else from the server (blocking); null when it can't be had */
    public Employee queryEmpInSync(Context context, String userId, String orgCode) {
        Employee employee = mEmployees.get(key(orgCode, userId));
        if (null != employee) {
            return employee;
        }
        HttpResult httpResult = EmployeeAsyncNetService.getInstance().queryEmployeeSync(context, userId, orgCode);
        if (httpResult.isRequestSuccess()) {
            employee = ((EmployeeAsyncNetService.EmployeeResponseJson) httpResult.resultResponse).mEmployee;
            if (null != employee && null == employee.orgCode) {
                employee.orgCode = orgCode;
            }
            keep(employee);
        }
        return employee;
    }

    /** as queryEmpInSync, answering on the main thread */
    public void queryEmp(Context context, String userId, String orgCode, EmployeeAsyncNetService.QueryEmployeeInfoListener listener) {
        Employee kept = mEmployees.get(key(orgCode, userId));
        if (null != kept) {
            listener.onSuccess(kept);
            return;
        }
        Context appContext = context.getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult httpResult = EmployeeAsyncNetService.getInstance().queryEmployeeSync(appContext, userId, orgCode);
            Employee employee = httpResult.isRequestSuccess() ? ((EmployeeAsyncNetService.EmployeeResponseJson) httpResult.resultResponse).mEmployee : null;
            if (null != employee) {
                if (null == employee.orgCode) {
                    employee.orgCode = orgCode;
                }
                keep(employee);
                BaseApplicationLike.runOnMainThread(() -> listener.onSuccess(employee));
                return;
            }
            int errorCode = NetworkHttpResultErrorHandler.getErrorCode(httpResult);
            String errorMsg = NetworkHttpResultErrorHandler.getErrorMsg(httpResult);
            BaseApplicationLike.runOnMainThread(() -> listener.networkFail(errorCode, errorMsg));
        });
    }

    /** the employees (of the login user's organizations) whose field holds one of the values; empty when none or on failure */
    public List<Employee> queryEmpListByParamsFromRemoteSync(Context context, String field, List<String> values) {
        if (ListUtil.isEmpty(values)) {
            return new ArrayList<>();
        }
        HttpResult httpResult = EmployeeAsyncNetService.getInstance().queryEmployeesByParamsSync(context, field, values);
        if (!httpResult.isRequestSuccess()) {
            return new ArrayList<>();
        }
        List<Employee> employeeList = ((EmployeeAsyncNetService.EmployeeListResponseJson) httpResult.resultResponse).mEmployeeList;
        for (Employee employee : employeeList) {
            keep(employee);
        }
        return employeeList;
    }

    /**
     * The user's organizations and employees from the server; they are kept (the organizations as
     * the login user's when keepLoginOrgs), then told on the main thread.
     */
    public void queryOrgAndEmpListRemote(Context context, String userId, boolean keepLoginOrgs, QueryOrgAndEmpListListener listener) {
        Context appContext = context.getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult httpResult = EmployeeAsyncNetService.getInstance().queryOrgAndEmpListSync(appContext, userId);
            EmployeeAsyncNetService.OrgAndEmpList result = httpResult.isRequestSuccess()
                    ? ((EmployeeAsyncNetService.OrgAndEmpListResponseJson) httpResult.resultResponse).mResult : null;
            if (null == result) {
                BaseApplicationLike.runOnMainThread(listener::onFail);
                return;
            }
            for (Employee employee : result.mEmployeeList) {
                keep(employee);
            }
            if (keepLoginOrgs) {
                OrganizationDaoService.getInstance().saveLoginOrganizationsSync(appContext, result.mOrganizationList);
            }
            BaseApplicationLike.runOnMainThread(() -> listener.onSuccess(result.mOrganizationList, result.mEmployeeList));
        });
    }
}
