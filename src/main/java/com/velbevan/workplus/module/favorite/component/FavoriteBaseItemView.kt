/*
 * Common frame for every row in the favorites list. The constructor inflates the subclass's layout
 * into this view, binds the shared source, date, tag, checkbox and voice views, then calls
 * findOtherView and registerListener. Because those hooks run inside the base constructor, they
 * execute before the subclass's own fields are initialized. setFavorite is the per-item entry
 * point: it fills the header, parses the stored JSON and calls showContent. The default
 * showContent passes a chat message to whatever presenter a subclass put in
 * chatViewRefreshUIPresenter.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.module.favorite.FavoritesAdapter
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ymtc.xmc.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.chat.presenter.IChatViewRefreshUIPresenter
import com.w6s.model.favorite.Favorite
import java.text.SimpleDateFormat
import org.json.JSONObject

abstract class FavoriteBaseItemView(ctx: Context) : RelativeLayout(ctx) {

    var favoriteItem: View? = null

    var tvSource: TextView? = null

    var tvDate: TextView? = null

    var ivFavoriteTag: ImageView? = null

    var cbToggle: CheckBox? = null

    var onFavoriteListItemLongClickListener: FavoritesAdapter.OnFavoriteListItemLongClickListener? = null

    var mIvVoice: ImageView? = null

    var favorite: Favorite? = null

    protected var chatViewRefreshUIPresenter: IChatViewRefreshUIPresenter<out ChatPostMessage>? = null

    init {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this view as root attaches the layout to it and returns this view itself,
        // so the lookups below search the inflated children.
        favoriteItem = inflater.inflate(getFavoriteLayout(), this)

        tvSource = favoriteItem?.findViewById(R.id.favorite_srouce)
        tvDate = favoriteItem?.findViewById(R.id.favorite_date)
        ivFavoriteTag = favoriteItem?.findViewById(R.id.favorite_tag_icon)
        cbToggle = favoriteItem?.findViewById(com.selnotro.atwork.R.id.favorite_select_toggle)
        mIvVoice = favoriteItem?.findViewById(R.id.ivVoice)
        // Tints the voice icon with the skin's secondary color; if the layout has no ivVoice view,
        // nothing happens.
        mIvVoice?.setColorFilter(SkinThemeResource.getColor(context, com.selnotro.atwork.R.color.skin_secondary))


        findOtherView(favoriteItem)
        registerListener()
    }

    abstract fun getFavoriteLayout(): Int

    abstract fun findOtherView(parentView: View?)

    abstract fun registerListener()


    open fun showContent(context: Context, favId: String, data: JSONObject, dataMessage: PostTypeMessage? = null) {
        handlePresenter(dataMessage)
    }


    protected open fun handlePresenter(dataMessage: PostTypeMessage?) {
        if (dataMessage is ChatPostMessage) {
            // The out-projected field cannot accept a message, so it is cast unchecked to a
            // presenter that takes any ChatPostMessage. If no presenter is set, nothing happens.
            chatViewRefreshUIPresenter?.let {
                (it as IChatViewRefreshUIPresenter<ChatPostMessage>).refreshItemView(dataMessage)
            }
        }
    }

    fun setFavorite(context: Context, favorite: Favorite) {
        this.favorite = favorite
        // Precondition: favorite.source must be non-null, or !! throws before anything is shown.
        setSource(favorite.source!!)
        setDate(context, favorite.date)
        showTagIcon(favorite.tags.isNotEmpty())

        // favorite.data must be valid JSON text; otherwise JSONObject throws JSONException and
        // showContent is never reached.
        val jsonData: JSONObject = JSONObject(favorite.data)
        showContent(context, favorite.favoriteId, jsonData, favorite.dataMessage)
    }



    private fun setSource(source: String) {
        tvSource?.text = source
    }

    private fun setDate(context: Context, date: Long) {
        // The Long date is treated as epoch milliseconds and formatted with the pattern TimeUtil
        // gives for this context.
        tvDate?.text = SimpleDateFormat(TimeUtil.getTimeFormat3(context)).format(date)
    }

    private fun showTagIcon(show: Boolean) {
        val showValue = if (show) View.VISIBLE else View.GONE
        ivFavoriteTag?.visibility = showValue
    }

    /**
     * 是否展示选择状态
     */
    fun showSelect(show: Boolean) {
        cbToggle?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 是否选中
     */
    fun setChecked(isCheck: Boolean) {
        cbToggle?.isChecked = isCheck
    }
}
