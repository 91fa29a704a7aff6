package com.selnotro.atwork.api.sdk.Employee;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/** The employees (a user's card in an organization) of the server. */
public class EmployeeAsyncNetService {

    private static final EmployeeAsyncNetService sInstance = new EmployeeAsyncNetService();

    public static EmployeeAsyncNetService getInstance() {
        return sInstance;
    }

    public interface QueryEmployeeInfoListener extends NetWorkFailListener {
        void onSuccess(Employee employee);
    }

    /** The answer of an employee query: the employee in "result". */
    public static class EmployeeResponseJson extends BasicResponseJSON {
        @SerializedName("result")
        public Employee mEmployee;
    }

    /** The answer of an employee list query: the employees in "result". */
    public static class EmployeeListResponseJson extends BasicResponseJSON {
        @SerializedName("result")
        public List<Employee> mEmployeeList = new ArrayList<>();
    }

    /** The organizations of a user with the user's employee in each. */
    public static class OrgAndEmpListResponseJson extends BasicResponseJSON {
        @SerializedName("result")
        public OrgAndEmpList mResult;
    }

    public static class OrgAndEmpList {
        @SerializedName("organizations")
        public List<Organization> mOrganizationList = new ArrayList<>();

        @SerializedName("employees")
        public List<Employee> mEmployeeList = new ArrayList<>();
    }

    private static String token(Context context) {
        return LoginUserInfo.getInstance().getLoginUserAccessToken(context);
    }

    /** GET organizations/{org}/employees/{user}: the user's employee in the organization */
    public HttpResult queryEmployeeSync(Context context, String userId, String orgCode) {
        String url = UrlConstantManager.getInstance().getApiUrl() + "organizations/" + HttpURLConnectionComponent.encode(orgCode)
                + "/employees/" + HttpURLConnectionComponent.encode(userId) + "?access_token=" + token(context);
        return get(url, EmployeeResponseJson.class);
    }

    /** GET users/{user}/organizations: the user's organizations and employees */
    public HttpResult queryOrgAndEmpListSync(Context context, String userId) {
        String url = UrlConstantManager.getInstance().getApiUrl() + "users/" + HttpURLConnectionComponent.encode(userId)
                + "/organizations?access_token=" + token(context);
        return get(url, OrgAndEmpListResponseJson.class);
    }

    /** GET employees?field=&values=: the employees (of the login user's organizations) whose field holds one of the values */
    public HttpResult queryEmployeesByParamsSync(Context context, String field, List<String> values) {
        String url = UrlConstantManager.getInstance().getApiUrl() + "employees?field=" + HttpURLConnectionComponent.encode(field)
                + "&values=" + HttpURLConnectionComponent.encode(android.text.TextUtils.join(",", values)) + "&access_token=" + token(context);
        return get(url, EmployeeListResponseJson.class);
    }

    /** GET organizations/{org}/employees?query=: the employees of the organization whose name, pinyin or username holds the query */
    public HttpResult searchEmployeesSync(Context context, String orgCode, String query) {
        String url = UrlConstantManager.getInstance().getApiUrl() + "organizations/" + HttpURLConnectionComponent.encode(orgCode)
                + "/employees?query=" + HttpURLConnectionComponent.encode(query) + "&access_token=" + token(context);
        return get(url, EmployeeListResponseJson.class);
    }

    private static HttpResult get(String url, Class<? extends BasicResponseJSON> responseClass) {
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
        if (httpResult.isNetSuccess()) {
            BasicResponseJSON response = NetGsonHelper.fromNetJson(httpResult.result, responseClass);
            if (null != response) {
                httpResult.result(response);
            }
        }
        return httpResult;
    }
}
