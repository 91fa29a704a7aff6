/*
 * Wraps an HttpResult as ApiSuccessResponse or ApiFailureResponse, choosing by isNetSuccess; the
 * failure case keeps only the status and error.
 */
package api

import com.selnotro.atwork.api.sdk.net.HttpResult

sealed class ApiResponse<T> {
    companion object {
        fun <T> create(result: HttpResult): ApiResponse<T> {
            return if (result.isNetSuccess) {
                ApiSuccessResponse(result)
            } else {
                ApiFailureResponse(result.status, result.error)
            }
        }
    }
}
