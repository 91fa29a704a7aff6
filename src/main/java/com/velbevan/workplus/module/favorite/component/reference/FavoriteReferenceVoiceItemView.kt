/*
 * A favorites list row for a quoted voice message, built on FavoriteReferenceBasicItemView. A
 * VoiceChatViewRefreshUIPresenter works through the IVoiceChatView accessors. These return the
 * voice background frame, voice icon, duration, author and reply widgets from the
 * item_favorite_reference_voice layout, and each one is looked up again on every call.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IVoiceChatView
import com.selnotro.atwork.modules.chat.presenter.VoiceChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceVoiceItemView : FavoriteReferenceBasicItemView, IVoiceChatView {

    constructor(context: Context) : super(context) {

        // Unlike the other reference rows, this presenter takes the Context as well as the view.
        chatViewRefreshUIPresenter = VoiceChatViewRefreshUIPresenter(context, this)
    }


    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_reference_voice
    }

    override fun registerListener() {

    }

    override fun findOtherView(parentView: View?) {

    }

    override fun voiceBgFlView(): FrameLayout = findViewById(R.id.flVoiceBg)

    override fun voiceView(): ImageView = findViewById(R.id.ivVoice)

    override fun durationView(): TextView = findViewById(R.id.tvDuration)

    override fun authorNameView(): TextView = findViewById(R.id.tvTitle)

    override fun replyView(): TextView = findViewById<EmojiconTextView>(R.id.tvReply)
}
