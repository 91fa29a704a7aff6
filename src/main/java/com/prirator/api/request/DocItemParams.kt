/*
 * Holds display options for a document item, set through a chained Builder whose setters each
 * return that same Builder. build() hands the Builder to the private constructor, and init copies
 * every field across once.
 */
package com.prirator.api.request

/**
 * The constructor is private, so instances come only from Builder.build().
 */
class DocItemParams private constructor(builder: Builder) {

    var moveMode = 0
    var isFavorite = false
    var showDocPath = false
    var adapterType = "Common"
    var showShareType = ""

    class Builder {

        var moveMode = 0
        var isFavorite = false
        var showDocPath = false
        var adapterType = "Common"
        var showShareType = ""

        fun moveMode(moveMode: Int): Builder {
            this.moveMode = moveMode
            return this
        }

        fun isFavorite(isFavorite: Boolean): Builder {
            this.isFavorite = isFavorite
            return this
        }

        fun showDocPath(showDocPath: Boolean): Builder {
            this.showDocPath = showDocPath
            return this
        }

        fun itemAdapterType(type: String): Builder {
            this.adapterType = type
            return this
        }

        fun showShare(showShare: String): Builder {
            this.showShareType = showShare
            return this
        }

        /**
         * Changes made to the Builder after build() do not reach an object that was already built,
         * because init copies the values only once.
         */
        fun build(): DocItemParams = DocItemParams(this)

    }

    init {
        this.moveMode = builder.moveMode
        this.isFavorite = builder.isFavorite
        this.showDocPath = builder.showDocPath
        this.adapterType = builder.adapterType
        this.showShareType = builder.showShareType
    }

}
