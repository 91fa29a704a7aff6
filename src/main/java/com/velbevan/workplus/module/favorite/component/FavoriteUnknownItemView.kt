/*
 * Supplies the item_favorite_unknown layout for a favorite item. findOtherView keeps a reference
 * to a text view, but showContent writes nothing, so the item shows the layout exactly as
 * inflated.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage

import org.json.JSONObject

class FavoriteUnknownItemView(context: Context) : FavoriteBaseItemView(context) {


    var ivText: TextView? = null

    override fun findOtherView(parentView: View?) {
        ivText = parentView?.findViewById(R.id.favorite_text)
    }

    override fun showContent(context: Context, favId: String, data: JSONObject, dataMessage: PostTypeMessage?) {

    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_unknown
    }

    override fun registerListener() {
        // empty
    }
}
