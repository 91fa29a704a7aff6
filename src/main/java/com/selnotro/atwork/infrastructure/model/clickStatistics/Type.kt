/*
 * Maps click types to integer codes: APP is 1, NEWS_SUMMARY is 2 and UNKNOWN is -1.
 */
package com.selnotro.atwork.infrastructure.model.clickStatistics

enum class Type {

    NEWS_SUMMARY {
        override fun initValue() = 2
    },
    APP {
        override fun initValue() = 1
    },
    UNKNOWN {
        override fun initValue() = -1
    };

    companion object {
        /**
         * Reverse lookup by code, so any other integer, such as 5, gives UNKNOWN.
         */
        fun valueOf(type: Int): Type {
            return when {
                type == APP.initValue() -> APP
                type == NEWS_SUMMARY.initValue() -> NEWS_SUMMARY
                else -> UNKNOWN
            }
        }
    }

    abstract fun initValue(): Int
}
