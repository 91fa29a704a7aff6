/*
 * Shows a favorited voice item as duration text. showContent writes the duration from the JSON
 * into the text view that findOtherView found.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage

import org.json.JSONObject

class FavoriteVoiceItemView(context: Context) : FavoriteBaseItemView(context) {

    var ivVoiceText: TextView? = null

    override fun findOtherView(parentView: View?) {
        ivVoiceText = parentView?.findViewById(R.id.favorite_voice_text)
    }

    override fun showContent(context: Context, favId: String, data: JSONObject, dataMessage: PostTypeMessage?) {
        // The number gets a double-quote mark appended, so a duration of 12 shows as 12". A
        // missing or unparseable duration shows as 0".
        ivVoiceText?.text = data.optInt("duration", 0).toString() + "\""
    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_voice
    }

    override fun registerListener() {
        // empty
    }
}
