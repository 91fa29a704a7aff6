package com.selnotro.atwork.api.sdk.organization

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.organization.responseModel.QueryDepartmentResponse
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/** The departments of an organization on the server. */
object DepartmentSyncNetService {

    /**
     * GET organizations/{org}/departments/{id}: the department (the organization's code names its
     * root) with its departments one level below and its employees, in a [QueryDepartmentResponse].
     */
    fun queryDepartment(context: Context, orgCode: String, departmentId: String): HttpResult {
        val url = UrlConstantManager.getInstance().apiUrl + "organizations/" + HttpURLConnectionComponent.encode(orgCode) +
                "/departments/" + HttpURLConnectionComponent.encode(departmentId) +
                "?access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (httpResult.isNetSuccess) {
            NetGsonHelper.fromNetJson(httpResult.result, QueryDepartmentResponse::class.java)?.let { httpResult.result(it) }
        }
        return httpResult
    }
}
