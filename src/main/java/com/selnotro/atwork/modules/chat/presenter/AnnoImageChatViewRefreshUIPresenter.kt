/*
 * Shows an annotated image message as its comment above a three-column grid of its images. The
 * grid's adapter holds the same list object that refreshItemView refills for each message. Each
 * cell draws its image through ImageChatViewRefreshUIPresenter.showImage.
 */
package com.selnotro.atwork.modules.chat.presenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView

/** Shows images sent with a comment: the comment and a grid of the images (three a line). */
class AnnoImageChatViewRefreshUIPresenter(context: Context, private val annoImageChatView: IAnnoImageChatView) : IChatViewRefreshUIPresenter<AnnoImageChatMessage> {

    /**
     * Handed to the adapter by reference. Clearing and refilling it, then notifying, is what
     * changes the grid; a new list would not reach the adapter.
     */
    private val imageList = arrayListOf<ImageChatMessage>()

    val adapter = AnnoImageListAdapter(imageList)

    init {
        // Set once per presenter; three images per line.
        annoImageChatView.mediaContentView().layoutManager = GridLayoutManager(context, 3)
        annoImageChatView.mediaContentView().adapter = adapter
    }

    override fun refreshItemView(chatPostMessage: AnnoImageChatMessage) {
        annoImageChatView.commentView().text = chatPostMessage.comment
        // A null or empty comment hides the comment view, so the grid moves up.
        annoImageChatView.commentView().visibility = if (chatPostMessage.comment.isNullOrEmpty()) View.GONE else View.VISIBLE
        imageList.clear()
        imageList.addAll(chatPostMessage.imageContentInfoMessages)
        adapter.notifyDataSetChanged()
    }

    class AnnoImageListAdapter(list: List<ImageChatMessage>) : BaseQuickAdapter<ImageChatMessage, BaseViewHolder>(list) {

        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            // The cell height is 80 dp turned into pixels, for example 160 px at density 2.0. The
            // width fills the grid cell, and CENTER_CROP fills the box.
            val size = (parent.resources.displayMetrics.density * 80).toInt()
            return BaseViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
                scaleType = ImageView.ScaleType.CENTER_CROP
            })
        }

        override fun convert(helper: BaseViewHolder, item: ImageChatMessage) {
            ImageChatViewRefreshUIPresenter.showImage(helper.itemView as ImageView, item)
        }
    }
}
