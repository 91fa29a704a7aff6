/*
 * Wraps an optional admin advertisement config for one banner inside a workbench banner card; the
 * item counts as displayed only when a config is set.
 */
package com.selnotro.atwork.modules.workbench.model

import com.selnotro.atwork.infrastructure.model.advertisement.AdminAdvertisementConfig

/**
 * 工作台BannerCard内Banner数据包装类
 */
class WorkbenchAdminBannerCardBannerItemDataWrapper @JvmOverloads constructor(var advertisementConfig: AdminAdvertisementConfig? = null) {

    val isItemDisplay: Boolean
        get() = advertisementConfig != null

}
