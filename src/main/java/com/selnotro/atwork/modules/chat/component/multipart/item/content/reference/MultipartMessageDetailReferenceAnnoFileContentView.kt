package com.selnotro.atwork.modules.chat.component.multipart.item.content.reference

import android.content.Context

/** A reply quoting a message of this kind, in a multipart detail. */
class MultipartMessageDetailReferenceAnnoFileContentView(context: Context) : MultipartMessageDetailReferenceContentView(context, false)
