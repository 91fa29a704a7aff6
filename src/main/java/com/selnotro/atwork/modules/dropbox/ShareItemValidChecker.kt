/*
 * Classifies an expiry timestamp: 1 for values outside 1 until 9999999999999 (zero and negatives
 * included), -1 at or past now, 0 otherwise.
 */
package com.selnotro.atwork.modules.dropbox

import com.selnotro.atwork.infrastructure.utils.TimeUtil

fun isFileOverdue(expiredTime: Long): Int {
    var status = 0
    if (expiredTime in 1L until 9999999999999L) {
        val overdue = expiredTime - TimeUtil.getCurrentTimeInMillis()
        status = if (overdue <= 0) -1 else 0
    } else {
        status = 1
    }

    return status
}
