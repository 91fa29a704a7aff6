/*
 * Common base for favorite items that hold a ReferenceMessage. Rendering is split in two.
 * handlePresenter passes only the inner mReferencingMessage to the subclass's chat presenter.
 * showContent then adds the author name and the mReply text. Subclasses supply the layout, the
 * presenter and the view lookups.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.widget.TextView
import com.velbevan.workplus.module.favorite.component.FavoriteBaseItemView
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.utils.ContactShowNameHelper
import org.json.JSONObject

abstract class FavoriteReferenceBasicItemView: FavoriteBaseItemView {

    constructor(context: Context) : super(context)

    // the presenter renders the referenced message, not the reference itself
    override fun handlePresenter(dataMessage: PostTypeMessage?) {
        // Any other message type is dropped, so the presenter is never called and the item shows
        // no message content.
        if(dataMessage is ReferenceMessage){
            super.handlePresenter(dataMessage.mReferencingMessage)
        }
    }

    override fun showContent(
        context: Context,
        favId: String,
        data: JSONObject,
        dataMessage: PostTypeMessage?
    ) {
        super.showContent(context, favId, data, dataMessage)

        (dataMessage as? ReferenceMessage)?.let {
            // This runs after super.showContent. Messages that are not references get neither an
            // author name nor a reply.
            setAuthorNameView(it)
            replyView().text = it.mReply
        }
    }

    private fun setAuthorNameView(message: ReferenceMessage) {
        SetReadableNameParams.newSetReadableNameParams()
            .setTextView(authorNameView())
            .setUserId(message.mReferencingMessage.from)
            .setDomainId(message.mReferencingMessage.mFromDomain)
            .also {
                // When the reference targets a Discussion, the inner message's to field is passed
                // as the discussion id for the name lookup. Otherwise only the user and domain ids
                // are set.
                if(ParticipantType.Discussion == message.mToType) {
                    it.setDiscussionId(message.mReferencingMessage.to)
                }
            }.let {
                // ContactShowNameHelper resolves the readable name from these params and writes it
                // into authorNameView.
                ContactShowNameHelper.setReadableNames(it)
            }

    }

    abstract fun authorNameView(): TextView

    abstract fun replyView(): TextView

}
