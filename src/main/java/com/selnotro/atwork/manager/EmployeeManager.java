/*
 * Keeps employees in one process-wide map keyed by organization code and user id, and answers
 * queries from it before asking the server. Every server path (single query, query by field,
 * remote search, organizations-and-employees list) puts what it gets into the map through keep, so
 * the local search only finds employees that earlier remote calls brought in. Asynchronous methods
 * run the request on AsyncTaskThreadPool and hand the listener its answer through runOnMainThread.
 * Nothing here removes entries, so a kept employee stays until the process ends.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.manager.model.ExpandEmpTreeAction;
import com.selnotro.atwork.db.daoService.OrganizationDaoService;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The employees (a user's card in an organization): kept in memory by organization and user once
 * queried, else asked of the server.
 */
public class EmployeeManager {

    /**
     * Created eagerly, so every caller shares the one map.
     */
    private static final EmployeeManager sInstance = new EmployeeManager();

    /** "orgCode/userId" -> employee */
    private final Map<String, Employee> mEmployees = new ConcurrentHashMap<>();

    public static EmployeeManager getInstance() {
        return sInstance;
    }

    /**
     * The search key is handed back with the result so a caller can tell which of several
     * overlapping searches an answer belongs to.
     */
    public interface LocalSearchEmployeeListListener {
        void onSuccess(String searchKey, List<Employee> employeeList);

        /** the local search could not be done (the in-memory search never fails) */
        void onFail();
    }

    /**
     * A failed request comes back through networkFail with the error code and message taken from
     * the HTTP result.
     */
    public interface RemoteSearchEmployeeListListener extends NetWorkFailListener {
        void onSuccess(String searchKey, List<Employee> employeeList);
    }

    /**
     * onFail carries no reason: it covers both a failed request and a successful one with no
     * result.
     */
    public interface QueryOrgAndEmpListListener {
        void onSuccess(List<Organization> organizationList, List<Employee> employeeList);

        void onFail();
    }

    /**
     * For example, organization "o1" and user "u9" give "o1/u9"; every read and write of the map
     * goes through this key.
     */
    private static String key(String orgCode, String userId) {
        return orgCode + "/" + userId;
    }

    /**
     * Employees without an organization code or user id are not kept; a later employee with the
     * same key replaces the earlier one, so the latest server copy wins.
     */
    private void keep(Employee employee) {
        if (null != employee && null != employee.orgCode && null != employee.userId) {
            mEmployees.put(key(employee.orgCode, employee.userId), employee);
        }
    }

    /** the employees kept in memory */
    public List<Employee> getLocalEmployees() {
        // The copy lets the caller change the list without touching the map; its order follows the
        // map, not insertion.
        return new ArrayList<>(mEmployees.values());
    }

    /** the user's employee in the organization, from memory else from the server (blocking); null when it can't be had */
    public Employee queryEmpInSync(Context context, String userId, String orgCode) {
        // A kept employee is returned without any request, even if the server's copy has changed
        // since.
        Employee employee = mEmployees.get(key(orgCode, userId));
        if (null != employee) {
            return employee;
        }
        // Waits for the HTTP answer, so this method belongs on a worker thread.
        HttpResult httpResult = EmployeeAsyncNetService.getInstance().queryEmployeeSync(context, userId, orgCode);
        if (httpResult.isRequestSuccess()) {
            employee = ((EmployeeAsyncNetService.EmployeeResponseJson) httpResult.resultResponse).mEmployee;
            // Filling in the asked organization lets keep store the employee under the same key
            // that was just looked up, so the next query is answered from memory.
            if (null != employee && null == employee.orgCode) {
                employee.orgCode = orgCode;
            }
            keep(employee);
        }
        // Null when the request failed or its response held no employee.
        return employee;
    }

    /** as queryEmpInSync, answering on the main thread */
    public void queryEmp(Context context, String userId, String orgCode, EmployeeAsyncNetService.QueryEmployeeInfoListener listener) {
        // On a hit the listener is called on the caller's thread before this method returns; only
        // a miss answers later on the main thread.
        Employee kept = mEmployees.get(key(orgCode, userId));
        if (null != kept) {
            listener.onSuccess(kept);
            return;
        }
        // The pooled task holds the application context rather than the caller's, which may be an
        // activity.
        Context appContext = context.getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult httpResult = EmployeeAsyncNetService.getInstance().queryEmployeeSync(appContext, userId, orgCode);
            // A successful request with no employee also ends in networkFail, with whatever code
            // and message the handler derives from that result.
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
        // Null or empty values return an empty list without a request.
        if (ListUtil.isEmpty(values)) {
            return new ArrayList<>();
        }
        HttpResult httpResult = EmployeeAsyncNetService.getInstance().queryEmployeesByParamsSync(context, field, values);
        if (!httpResult.isRequestSuccess()) {
            return new ArrayList<>();
        }
        // The employees are kept as the server sent them; unlike the single query, no organization
        // code is filled in, so ones without it are not kept.
        List<Employee> employeeList = ((EmployeeAsyncNetService.EmployeeListResponseJson) httpResult.resultResponse).mEmployeeList;
        for (Employee employee : employeeList) {
            keep(employee);
        }
        return employeeList;
    }

    private static boolean matches(Employee employee, String value) {
        // Case-insensitive substring match; Locale.ROOT keeps lower-casing the same whatever the
        // device language, so "Zh" matches the pinyin "zhangsan".
        String v = value.toLowerCase(Locale.ROOT);
        return (null != employee.name && employee.name.toLowerCase(Locale.ROOT).contains(v))
                || (null != employee.pinYin && employee.pinYin.toLowerCase(Locale.ROOT).contains(v))
                || (null != employee.username && employee.username.toLowerCase(Locale.ROOT).contains(v));
    }

    /**
     * The employees of the current organization kept in memory whose name, pinyin or username
     * holds the value (the login user left out when picking), told on the main thread with the
     * search key they answer.
     */
    public void searchEmployeesLocal(Context context, String searchKey, String value, ExpandEmpTreeAction expandEmpTreeAction,
                                     LocalSearchEmployeeListListener listener) {
        // The current organization and the login user are read once, before the scan, and every
        // kept employee is compared against them.
        Context appContext = context.getApplicationContext();
        String orgCode = PersonalShareInfo.getInstance().getCurrentOrg(appContext);
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(appContext);
        List<Employee> found = new ArrayList<>();
        // A null or empty value gives an empty list, which the listener is still told.
        if (!TextUtils.isEmpty(value)) {
            for (Employee employee : mEmployees.values()) {
                // The login user is left out only in select mode, so a picker never offers the
                // user as a choice.
                boolean skipSelf = null != expandEmpTreeAction && expandEmpTreeAction.mSelectMode && loginUserId.equals(employee.userId);
                if (TextUtils.equals(orgCode, employee.orgCode) && !skipSelf && matches(employee, value)) {
                    found.add(employee);
                }
            }
        }
        // Even though the scan ran on the caller's thread, the answer goes through
        // runOnMainThread, as the remote search's does.
        BaseApplicationLike.runOnMainThread(() -> listener.onSuccess(searchKey, found));
    }

    /** as searchEmployeesLocal, asking the server (GET organizations/{org}/employees?query=) */
    public void searchEmployeesRemote(Context context, String searchKey, String value, ExpandEmpTreeAction expandEmpTreeAction,
                                      RemoteSearchEmployeeListListener listener) {
        Context appContext = context.getApplicationContext();
        String orgCode = PersonalShareInfo.getInstance().getCurrentOrg(appContext);
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(appContext);
        AsyncTaskThreadPool.getInstance().execute(() -> {
            // The value goes to the server as it is; unlike the local search, an empty value is
            // not caught here.
            HttpResult httpResult = EmployeeAsyncNetService.getInstance().searchEmployeesSync(appContext, orgCode, value);
            if (!httpResult.isRequestSuccess()) {
                int errorCode = NetworkHttpResultErrorHandler.getErrorCode(httpResult);
                String errorMsg = NetworkHttpResultErrorHandler.getErrorMsg(httpResult);
                BaseApplicationLike.runOnMainThread(() -> listener.networkFail(errorCode, errorMsg));
                return;
            }
            List<Employee> found = new ArrayList<>();
            // Every employee returned is kept, the login user included; only the list the listener
            // is told leaves that user out in select mode.
            for (Employee employee : ((EmployeeAsyncNetService.EmployeeListResponseJson) httpResult.resultResponse).mEmployeeList) {
                keep(employee);
                if (null == expandEmpTreeAction || !expandEmpTreeAction.mSelectMode || !loginUserId.equals(employee.userId)) {
                    found.add(employee);
                }
            }
            BaseApplicationLike.runOnMainThread(() -> listener.onSuccess(searchKey, found));
        });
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
            // A failed request and a successful one without a result both end in onFail.
            if (null == result) {
                BaseApplicationLike.runOnMainThread(listener::onFail);
                return;
            }
            for (Employee employee : result.mEmployeeList) {
                keep(employee);
            }
            // The organizations are saved before the listener is told, so a listener that reads
            // them back from the database sees the new ones.
            if (keepLoginOrgs) {
                OrganizationDaoService.getInstance().saveLoginOrganizationsSync(appContext, result.mOrganizationList);
            }
            BaseApplicationLike.runOnMainThread(() -> listener.onSuccess(result.mOrganizationList, result.mEmployeeList));
        });
    }
}
