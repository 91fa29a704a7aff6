/*
 * Backs a list of favorites. For each row it asks FavoriteItemViewBuild for a type-specific item
 * view, then binds the favorite, the long-click listener, select mode and checked state into it.
 * selectedList holds the selection and setSelectFavorite toggles it, while setSelectMode only
 * shows or hides the check controls. Every state change calls notifyDataSetChanged so the rows
 * rebind.
 */
package com.velbevan.workplus.module.favorite

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.velbevan.workplus.module.favorite.component.FavoriteItemViewBuild
import com.w6s.model.favorite.Favorite

class FavoritesAdapter(ctx: Context) : BaseAdapter() {

    val context: Context = ctx

    var favorites: List<Favorite> ?= null

    val selectedList: MutableList<Favorite> = ArrayList()

    var selectable = false

    interface OnFavoriteListItemLongClickListener {
        fun onLongClick(favorite: Favorite?)
    }


    var onFavoriteListItemLongClickListener: OnFavoriteListItemLongClickListener? = null

    /**
     * An empty list returns early and the rows already shown stay, so clearData is the way to
     * empty the adapter.
     */
    fun setFavoritesList(favoriteList: List<Favorite>?) {
        if (favoriteList!!.isEmpty()) {
            return
        }
        this.favorites = favoriteList
        notifyDataSetChanged()
    }

    fun setSelectMode(selectable: Boolean) {
        this.selectable = selectable
        notifyDataSetChanged()
    }

    fun clearData() {
        favorites = ArrayList()
        notifyDataSetChanged()
    }

    fun setSelectFavorite(favorite: Favorite) {
        if(selectedList.contains(favorite)) selectedList.remove(favorite)
        else selectedList.add(favorite)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {

        var favorite = getItem(position)

        return FavoriteItemViewBuild.getItemViewType(favorite)
    }

    /**
     * BaseAdapter requires this to be greater than every value that getItemViewType can get from
     * FavoriteItemViewBuild.
     */
    override fun getViewTypeCount(): Int {
        return 21
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var favorite = getItem(position)

        var favoriteItemAbsView = FavoriteItemViewBuild.instance.getItemView(context, favorite)

        favoriteItemAbsView?.onFavoriteListItemLongClickListener = onFavoriteListItemLongClickListener

        favoriteItemAbsView?.setFavorite(context, favorite)

        favoriteItemAbsView.showSelect(selectable)

        favoriteItemAbsView.setChecked(selectedList.contains(favorite))

        return favoriteItemAbsView
    }

    override fun getItem(position: Int): Favorite {

        return favorites!!.get(position)
    }

    /**
     * The id comes from the hash of favoriteId, so a row keeps the same id across reloads as long
     * as its favoriteId is unchanged.
     */
    override fun getItemId(position: Int): Long {

        return getItem(position).favoriteId.hashCode().toLong()
    }

    override fun getCount(): Int {
        return favorites?.size ?: 0
    }

    override fun hasStableIds(): Boolean {
        return true
    }
}
