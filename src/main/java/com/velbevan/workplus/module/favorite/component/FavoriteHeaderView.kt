/*
 * Builds the row of search-type shortcuts by inflating view_favorite_search_type into this
 * LinearLayout, looking up its six TextViews and giving each a click listener. Every click goes
 * through searchFavoritesByType, which starts FavoriteSearchByTypeActivity for the FavoriteType
 * tied to that label. The view keeps no state beyond its child references.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.velbevan.workplus.module.favorite.activity.FavoriteSearchByTypeActivity
import com.selnotro.atwork.R
import com.w6s.FavoriteType

class FavoriteHeaderView(context: Context?): LinearLayout(context) {

    var header: View ?= null
    var imageAndVideo: TextView ?= null
    var chatLink: TextView ?= null
    var chatFile: TextView ?= null
    var chatRecord: TextView ?= null
    var tvOther: TextView ?= null
    var textRecord: TextView ?= null

    init {
        // Although the parameter is nullable, a null context makes this cast fail, so callers must
        // pass a real context.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With this view as root and attaching on, inflate returns this view itself, so header is
        // the parent and the lookups below search the inflated children.
        header = inflater.inflate(R.layout.view_favorite_search_type, this)
        imageAndVideo = header?.findViewById(R.id.tv_iamge_and_video)
        chatLink = header?.findViewById(R.id.tv_link)
        chatFile = header?.findViewById(R.id.tv_file)
        chatRecord = header?.findViewById(R.id.tv_chat_record)
        tvOther = header?.findViewById(R.id.tv_other)
        textRecord = header?.findViewById(R.id.tv_text_record)
        // Listeners are wired last because they go on the fields found above; a missing id leaves
        // its field null, and the safe calls skip it.
        registerListener()
    }

    private fun registerListener() {
        imageAndVideo?.setOnClickListener {
            searchFavoritesByType(FavoriteType.IMAGE)
        }
        chatLink?.setOnClickListener {
            searchFavoritesByType(FavoriteType.LINK)
        }
        chatFile?.setOnClickListener {
            searchFavoritesByType(FavoriteType.FILE)
        }
        chatRecord?.setOnClickListener {
            searchFavoritesByType(FavoriteType.CHAT_RECODE)
        }
        tvOther?.setOnClickListener {
            searchFavoritesByType(FavoriteType.OTHER)
        }
        textRecord?.setOnClickListener {
            searchFavoritesByType(FavoriteType.TEXT)
        }
    }

    /**
     * Inside apply, getContext() resolves to the view's own context, the same one apply received;
     * the intent carries the chosen type to the search screen.
     */
    private fun searchFavoritesByType(favoriteType: FavoriteType) {
        context?.apply {
            startActivity(FavoriteSearchByTypeActivity.getIntent(getContext(), favoriteType))
        }
    }
}
