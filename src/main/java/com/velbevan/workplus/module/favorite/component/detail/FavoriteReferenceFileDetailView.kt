/*
 * Shows a referenced file message in a favorite detail and opens it on tap. A
 * FileChatViewRefreshUIPresenter is attached in init, and refreshUI records the message before the
 * base class renders it. A click on the content area sends images and GIFs to the image viewer and
 * other files to a status dialog.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IFileChatView
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.modules.chat.presenter.FileChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.utils.ChatMessageHelper

import kotlinx.android.synthetic.main.component_favorite_reference_file_detail.view.*

class FavoriteReferenceFileDetailView(context: Context): FavoriteReferenceDetailBasicView<FileTransferChatMessage>(context), IFileChatView {

    // Last message passed to refreshUI; a click before the first refresh throws because it is
    // still uninitialized.
    lateinit var message: FileTransferChatMessage

    init {
        presenter = FileChatViewRefreshUIPresenter(this)
        llFileContent.setOnClickListener {
           showFile(message)
        }
    }

    // GIF and static image files open in the image switcher; every other file type goes to the
    // file status dialog.
    private fun showFile(fileTransferChatMessage: FileTransferChatMessage) {
        if (fileTransferChatMessage.isGifType || fileTransferChatMessage.isStaticImgType) {
            ImageSwitchInChatActivity.showImageSwitchView(context, fileTransferChatMessage, null)
        } else {
            showFileStatusFragment(fileTransferChatMessage)
        }
    }

    private fun showFileStatusFragment(fileTransferChatMessage: FileTransferChatMessage) {
        // Needs a FragmentActivity for its fragment manager; in any other context the tap does
        // nothing.
        if (context is FragmentActivity) {
            val fragment: FileStatusFragment = FileStatusFragment()
            // The dialog is set up with the id of the chat user resolved from the message.
            fragment.initBundle(ChatMessageHelper.getChatUser(fileTransferChatMessage).mUserId, fileTransferChatMessage, null)
            fragment.show((context as FragmentActivity).supportFragmentManager, "FILE_DIALOG")
        }
    }

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_favorite_reference_file_detail, this)
    }

    override fun replyView(): TextView {
       return tvReply
    }

    override fun getReferencingAuthorView(): TextView {
        return tvTitle
    }

    override fun titleView(): TextView {
        return tvName
    }

    // Uses the interface's default size view rather than one from this layout.
    override fun sizeView(): TextView {
        return super<IFileChatView>.sizeView()
    }

    override fun coverView(): ImageView {
        return ivCover
    }

    override fun refreshUI(message: FileTransferChatMessage) {
        this.message = message
        super.refreshUI(message)
    }
}
