package com.selnotro.atwork.modules.route.model

import android.net.Uri

/**
 * What a route is asked to open: the uri (scheme, host and path name the target, the query its
 * arguments), and for chat routes the session it comes from and its type.
 */
class RouteParams private constructor(
        val uri: Uri?,
        val from: String?,
        val type: String?) {

    class Builder {
        private var uri: Uri? = null
        private var from: String? = null
        private var type: String? = null

        fun uri(uri: Uri?): Builder = apply { this.uri = uri }

        fun setUri(uri: Uri?): Builder = uri(uri)

        fun from(from: String?): Builder = apply { this.from = from }

        fun type(type: String?): Builder = apply { this.type = type }

        fun build(): RouteParams {
            // A route without an explicit sender takes the uri's "from"/"type" query values.
            val fromValue = from ?: uri?.takeIf { it.isHierarchical }?.getQueryParameter("from")
            val typeValue = type ?: uri?.takeIf { it.isHierarchical }?.getQueryParameter("type")
            return RouteParams(uri, fromValue, typeValue)
        }
    }

    companion object {
        @JvmStatic
        fun newRouteParams(): Builder = Builder()
    }
}
