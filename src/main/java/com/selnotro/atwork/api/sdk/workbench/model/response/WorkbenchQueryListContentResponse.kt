package com.selnotro.atwork.api.sdk.workbench.model.response

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListContent

/** The content of a list card: {result: {items: [...]}}. */
data class WorkbenchQueryListContentResponse(@SerializedName("result") val result: WorkbenchListContent?) : BasicResponseJSON()
