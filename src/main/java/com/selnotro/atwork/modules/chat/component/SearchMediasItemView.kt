/*
 * Shows a grid of chat media search results where a tap either opens the image viewer or toggles
 * the item's selection. setMediaItems must be called before any tap: it stores the caller's
 * selection map and builds the grid adapter. The click listener then changes that same map and
 * each item's isSelected flag. Before the viewer opens, the static message list on
 * ImageSwitchInChatActivity is refilled from the item list so the passed index points at the
 * tapped item.
 */
package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.selnotro.atwork.R
import com.selnotro.atwork.component.NotScrollGridView
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.image.adapter.MediaSelectAdapter
import com.selnotro.atwork.modules.image.component.MediaSelectItemView
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.AtworkApplicationLike

class SearchMediasItemView : LinearLayout {

    /**
     * Keyed by item identifier and shared by reference with the caller, so selection changes made
     * here are visible to whoever passed it in.
     */
    private lateinit var selectedMap: MutableMap<String, MediaItem>

    constructor(context: Context?) : super(context) {
        val item = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        item.inflate(R.layout.item_search_chat_medias, this)
    }

    fun setMediaItems(params: MediaItemParams) {
        this.selectedMap = params.selectMap

        findViewById<NotScrollGridView>(R.id.gv_medias).apply {
            // The adapter receives a copy of the selected values taken at this moment.
            adapter = MediaSelectAdapter(context, params.itemList, selectedMap.values.toList()).apply {
                selectMode = params.selectMode
            }

            this.setOnItemClickListener { adapterView, view, i, l ->
                val item = params.itemList[i]

                if (!params.selectMode) {

                    refreshImageChatMessageList(params.itemList)

                    // The lookup is by message, so with items A, B, C tapping C gives 2.
                    val position = ImageSwitchInChatActivity.sImageChatMessageList.indexOf(item.message)
                    val intent = Intent()
                    intent.putExtra("image_count", position)
                    intent.setClass(AtworkApplicationLike.baseApplication, ImageSwitchInChatActivity::class.java)
                    context.startActivity(intent)

                } else {

                    val thiz = view as MediaSelectItemView

                    item.isSelected = !item.isSelected

                    if (selectedMap.containsKey(item.identifier)) {
                        selectedMap.remove(item.identifier)
                        thiz.setChecked(false)
                    } else {

                        // Caps the selection at nine. With nine entries, a new tap shows the toast
                        // and returns without adding the item or checking it.
                        if (selectedMap.size >= 9) {
                            // toast 超过最大数量
                            AtworkToast.showToast(context.getString(R.string.max_select_media, "9"))
                            return@setOnItemClickListener
                        }

                        selectedMap[item.identifier] = item
                        thiz.setChecked(true)
                    }
                }
            }
        }
    }

    /**
     * Defaults give an empty list, an insertion-ordered map and browse mode.
     */
    data class MediaItemParams(
            var itemList: MutableList<MediaItem> = ArrayList(),
            var selectMap: MutableMap<String, MediaItem> = LinkedHashMap(),
            var selectMode: Boolean = false
    ) { }

    /**
     * 更新图片资源到 ImageSwitchInChatActivity.sImageChatMessageList
     */
    protected fun refreshImageChatMessageList(mediaItem: MutableList<MediaItem>) {
        // The list is cleared and then rebuilt in itemList order, so each item's position matches
        // its grid position.
        ImageSwitchInChatActivity.sImageChatMessageList.clear()

        mediaItem.forEach {
            ImageSwitchInChatActivity.sImageChatMessageList.add(it.message)
        }

        val messageList: MutableList<ChatPostMessage?> = ImageSwitchInChatActivity.sImageChatMessageList
    }
}
