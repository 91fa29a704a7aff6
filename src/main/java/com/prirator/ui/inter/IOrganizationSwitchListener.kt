package com.prirator.ui.inter

/**
 * Notified after the user switches organization, with the new org code.
 */
interface IOrganizationSwitchListener {

    /**
     * 切换组织后调用
     * @param orgCode, 切换后的安全域代码
     */
    fun organizationSwitched(orgCode:String)
}
