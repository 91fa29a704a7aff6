/*
 * Feeds tag strings to a TagFlowLayout and draws each tag as a bold TextView. Its background and
 * text color come from the skin theme and depend on whether the tag is selected. Selection is kept
 * by tag text in selectedList, which setTagSelected toggles. The adapter never redraws by itself,
 * so after a toggle the caller must refresh the layout for the new look to show.
 */
package com.velbevan.workplus.module.favorite

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.ctxApp
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class FavoriteTagAdapter(context: Context, inflater: LayoutInflater, datas: MutableList<String>?,
    tagFlowLayout: TagFlowLayout?) : TagAdapter<String>(datas) {

    /**
     * Tags are matched by string equality, so tags with the same text are selected or cleared
     * together.
     */
    var selectedList: MutableList<String> = ArrayList()

    var tagFlowLayout: TagFlowLayout? = tagFlowLayout

    var inflater: LayoutInflater? = inflater

    var context: Context? = context

    override fun getView(parent: FlowLayout?, position: Int, text: String?): View {
        val view = inflater?.inflate(R.layout.flag_adapter, tagFlowLayout, false)
        val tagTv = view as TextView
        tagTv.text = text
        val paint = tagTv.paint
        paint.isFakeBoldText = true

        if (selectedList.contains(text)) {
            tagTv.background = SkinThemeResource.getDrawable(
                ctxApp,
                com.prirator.R.drawable.skin_shape_secondary_radius_4
            )
            tagTv.setTextColor(SkinThemeResource.getColor(ctxApp, com.velbevan.webview.R.color.skin_common_background0))
        } else {
            tagTv.background = SkinThemeResource.getDrawable(
                ctxApp,
                com.prirator.R.drawable.skin_shape_common_background0_diver0_stroke
            )
            tagTv.setTextColor(SkinThemeResource.getColor(ctxApp, com.velbevan.webview.R.color.skin_primary_text))
        }
        return tagTv
    }

    /**
     * This toggles the tag, so a second call with the same text removes it again.
     */
    fun setTagSelected(tagStr: String) {
        if (selectedList.contains(tagStr)) {
            selectedList.remove(tagStr)
        } else {
            selectedList.add(tagStr)
        }
    }

}
