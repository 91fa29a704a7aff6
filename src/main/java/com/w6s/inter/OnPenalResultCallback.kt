/*
 * Serializable listener that receives either a result string or a cancellation.
 */
package com.w6s.inter

import java.io.Serializable

interface OnPenalResultCallback :Serializable {

    fun onResult(resultStr: String)

    fun onCancel()

}
