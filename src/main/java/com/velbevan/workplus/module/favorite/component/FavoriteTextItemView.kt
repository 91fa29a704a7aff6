/*
 * Shows a favorited plain-text item. findOtherView stores the text view from the inflated parent,
 * and showContent copies the favorite's content string into it.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage

import org.json.JSONObject

class FavoriteTextItemView(context: Context) : FavoriteBaseItemView(context) {

    var ivText: TextView? = null

    override fun findOtherView(parentView: View?) {
        ivText = parentView?.findViewById(R.id.favorite_text)
    }

    override fun showContent(context: Context, favId: String, data: JSONObject, dataMessage: PostTypeMessage?) {
        // A missing content key shows empty text. If findOtherView found no view, the safe call
        // skips the write.
        ivText?.text = data.optString("content", "")
    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_text
    }

    override fun registerListener() {
        // empty
    }
}
