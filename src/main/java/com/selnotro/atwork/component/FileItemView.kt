package com.selnotro.atwork.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.utils.FileHelper

/** A file as a row: its icon, name, size and transfer status. */
class FileItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val ivCover = ImageView(context)
    val tvName = TextView(context)
    val tvSize = TextView(context)
    val tvFileStatus = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = (40 * resources.displayMetrics.density).toInt()
        addView(ivCover, LayoutParams(size, size))
        val column = LinearLayout(context).apply { orientation = VERTICAL }
        column.addView(tvName)
        column.addView(tvSize)
        column.addView(tvFileStatus)
        addView(column, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun refreshFileItem(message: FileTransferChatMessage) {
        tvName.text = message.name
        tvSize.text = FileHelper.getFileSizeStr(message.size)
        tvFileStatus.text = message.fileStatus?.toString()
    }
}
