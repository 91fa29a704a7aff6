package com.selnotro.atwork.modules.workbench.model

import com.selnotro.atwork.infrastructure.model.app.AppBundles

/**
 * 工作台类型 - App 容器 (item数据包装类)
 */
class WorkbenchAppContainerItemDataWrapper @JvmOverloads constructor(var appBundle: AppBundles? = null)
