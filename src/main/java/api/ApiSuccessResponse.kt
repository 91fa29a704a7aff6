/*
 * Success variant of ApiResponse, holding the whole HttpResult for later reading.
 */
package api

import com.selnotro.atwork.api.sdk.net.HttpResult

data class ApiSuccessResponse<T>(val result: HttpResult) : ApiResponse<T>()
