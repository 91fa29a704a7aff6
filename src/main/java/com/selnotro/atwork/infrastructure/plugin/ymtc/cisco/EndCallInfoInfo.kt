/*
 * Mutable record of a finished call that is handed to onEndCall. seconds is nullable but defaults
 * to 0.
 */
package com.selnotro.atwork.infrastructure.plugin.ymtc.cisco

class EndCallInfoInfo ( var outNum: String? = null,
                        var localNum: String? = null,
                        var seconds: Long? = 0 ) {

    override fun toString(): String {
        return "EndCallInfo(outNum=$outNum, localNum=$localNum, seconds=$seconds)"
    }
}
