/*
 * Shows a referenced file message inside a favorite. Tapping the file area opens the in-chat image
 * viewer for GIF or static images, and a file status dialog for any other file. The constructor
 * sets an AnnoFileChatViewRefreshUIPresenter as the presenter and wires up the click. The lookup
 * methods supply the widgets that the file-chat view interface asks for. refreshUI stores the
 * message before delegating to the base class, which gives the click handler a message to open.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoFileChatView
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.modules.chat.presenter.AnnoFileChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.utils.ChatMessageHelper

class FavoriteReferenceAnnoFileDetailView : FavoriteReferenceDetailBasicView<FileTransferChatMessage>, IAnnoFileChatView {

    /**
     * This is set only in refreshUI, so a tap on the file area before the first refreshUI throws
     * UninitializedPropertyAccessException.
     */
    lateinit var message: FileTransferChatMessage

    constructor(context: Context) : super(context){

        presenter = AnnoFileChatViewRefreshUIPresenter(this)


        // llFileContent must exist in the inflated layout. Otherwise findViewById returns null and
        // the setOnClickListener call throws.
        findViewById<LinearLayout>(R.id.llFileContent).setOnClickListener {
            showFile(message)
        }
    }

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_favorite_reference_anno_file_detail, this)
    }

    override fun replyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    override fun getReferencingAuthorView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun titleView(): TextView {
        return findViewById(R.id.tvName)
    }

    override fun coverView(): ImageView {
        return findViewById(R.id.ivCover)
    }

    override fun commentView(): TextView {
        return findViewById(R.id.tvComment)
    }


    override fun refreshUI(message: FileTransferChatMessage) {
        this.message = message
        super.refreshUI(message)
    }

    private fun showFile(fileTransferChatMessage: FileTransferChatMessage) {
        if(fileTransferChatMessage.isGifType || fileTransferChatMessage.isStaticImgType) {
            ImageSwitchInChatActivity.showImageSwitchView(context, fileTransferChatMessage, null)
        } else {
            showFileStatusFragment(fileTransferChatMessage)
        }
    }

    private fun showFileStatusFragment(fileTransferChatMessage: FileTransferChatMessage) {
        // The view's own context is treated as the activity. If it is not a FragmentActivity, for
        // example when it is a wrapped context, no dialog is shown.
        val activity = context
        if (activity is FragmentActivity) {
            val fileStatusFragment = FileStatusFragment()
            fileStatusFragment.initBundle(ChatMessageHelper.getChatUser(fileTransferChatMessage).mUserId, fileTransferChatMessage, null)

            fileStatusFragment.show(activity.supportFragmentManager, "FILE_DIALOG")
        }
    }

}
