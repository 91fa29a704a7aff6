/*
 * Exception carrying an error code (default -1), the server's error message and the HttpResult
 * obtained from the request.
 */
package com.selnotro.atwork.api.sdk.net

class HttpResultException(

        /**
         * 错误码
         */
        var errorCode: Int = -1,
        /**

         * 服务器返回的错误信息
         */
        var errorMsg: String? = "",
        /**

         * 请求服务器后获得的 HttpResult
         */
        val httpResult: HttpResult? = null) : Exception() {
}
