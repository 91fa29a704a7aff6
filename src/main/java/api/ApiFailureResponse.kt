/*
 * Failure variant of ApiResponse, carrying the HTTP status code and error text.
 */
package api

data class ApiFailureResponse<T>(val errorCode: Int, val errorMessage: String?) : ApiResponse<T>()
