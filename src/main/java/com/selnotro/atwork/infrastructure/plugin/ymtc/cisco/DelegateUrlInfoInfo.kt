/*
 * Adds a request URL, headers, credentials and a model id to the inherited meeting data for
 * IYmtcCiscoPlugin calls.
 */
package com.selnotro.atwork.infrastructure.plugin.ymtc.cisco

class DelegateUrlInfoInfo(
        var requestUrl: String? = null,
        var headMap: HashMap<String, String>? = null,
        var username: String? = null,
        var password: String? = null,
        var modelId: String? = null
): DelegateUrlInfoActionInfo(){
    /**
     * Own fields come first, then a space and the superclass's output.
     */
    override fun toString(): String {
        return "DelegateUrlInfoInfo(requestUrl=$requestUrl, headMap=$headMap, username=$username, password=$password, modelId=$modelId) ${super.toString()}"
    }
}
