/*
 * Callback that hands back the scanner device list as a non-null List of DCSScannerBasicInfo.
 */
package com.selnotro.atwork.infrastructure.plugin.zebra

import com.selnotro.atwork.infrastructure.model.zebra.DCSScannerBasicInfo

/***
 * 获取扫描设备列表
 */
interface OnZebraGetScannerListListener {

    fun onResult(scannerBasicInfoList: List<DCSScannerBasicInfo>)

}
