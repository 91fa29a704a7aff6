package com.selnotro.atwork.infrastructure.model.contact

/**
 * 联系人界面的显示模式, 目前有: 经典模式, 简约模式
 */
class ContactViewMode {

    /**
     * Plain Int constants, so the stored value is 0 or 1.
     */
    companion object {
        /**
         * 经典版
         */
        const val CLASSIC_VERSION = 0
        /**
         * 简约版
         */
        const val SIMPLE_VERSION = 1
    }
}
