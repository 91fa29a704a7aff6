/*
 * Supplies the tag views for a TagFlowLayout. Each string in datas becomes a TextView inflated
 * from the search-tag layout, showing that string in black.
 */
package com.prirator.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.prirator.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 普通的Adapter都用BaseAdapter，这里是TagAdapter
 *
 */
class DocSearchTagAdapter(
        context: Context,
        inflater: LayoutInflater,
        datas: MutableList<String>?,
        var tagFlowLayout: TagFlowLayout?)
    : TagAdapter<String>(datas) {

    var selectedList: MutableList<String> = mutableListOf()

    //上下文
    var context: Context? = context

    //布局填充器
    var inflater: LayoutInflater? = inflater

    /**
     * 进而根据标签位置返回要显示的内容
     */
    override fun getView(parent: FlowLayout?, position: Int, text: String?): View? {
        // Inflates against tagFlowLayout with attachToRoot false, so layout params come from the
        // flow layout but the flow layout adds the view itself. A null inflater throws here rather
        // than returning null.
        val convertView = inflater?.inflate(R.layout.doc_search_tag_item, tagFlowLayout, false)
            ?: throw NullPointerException("null cannot be cast to non-null type android.widget.TextView")

        // The cast succeeds only if the tag layout's root view is a TextView.
        val item_tv: TextView = convertView as TextView

        item_tv.text = text
        item_tv.setTextColor(context!!.resources!!.getColor(R.color.black))

        return item_tv
    }
}
