package com.selnotro.atwork.infrastructure.shared.bugFix

import com.selnotro.atwork.infrastructure.shared.CommonShareInfo

/***
 * Bug 修复
 */
object W6sBugFixCommonShareInfo : CommonShareInfo()
