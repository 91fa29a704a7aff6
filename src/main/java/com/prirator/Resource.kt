/*
 * Wraps a result as Success with status 0, Failure with a status and a message but no data, or
 * Loading with no status.
 */
package com.prirator

sealed class Resource<T> private constructor(
    val status: Int?,
    val data: T?,
    val message: String?) {

    class Success<T>(data: T?): Resource<T>(0, data, null)

    class Failure<T>(status: Int, message: String?) : Resource<T>(status = status, data = null, message = message)

    class Loading<T>(data: T?): Resource<T>(null, data, null)
}
