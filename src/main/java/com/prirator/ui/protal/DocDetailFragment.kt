package com.prirator.ui.protal

const val BtnOpsTypeDownload = 1
const val BtnOpsTypeOpenByApps = 2
/**
 * 10 MiB, i.e. 10 * 1024 * 1024 = 10,485,760 bytes.
 */
const val AutoDownloadSize = 1024 * 1024 * 10
const val BtnOpsPreview = 3
