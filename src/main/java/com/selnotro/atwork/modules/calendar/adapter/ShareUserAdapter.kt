/*
 * Shows calendar share entries in a RecyclerView. Each row gets the user's name, a localized role
 * label and an avatar loaded by media id. The list comes from the constructor or from updateData,
 * which replaces it and redraws every row. A tap on a row goes to the optional ItemClick listener
 * with the row view, position and entry. The role labels are resolved through the context passed
 * in.
 */
package com.selnotro.atwork.modules.calendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.utils.ImageCacheHelper

class ShareUserAdapter(items: List<CalendarSharesData>, context: Context) : RecyclerView.Adapter<ShareUserAdapter.ViewHolder>() {

    /**
     * Stays null until setItemClickListener is called, and row taps do nothing until then.
     */
    var itemClick: ItemClick? = null
    var items: List<CalendarSharesData>? = items
    var context: Context? = context

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    fun updateData(items: List<CalendarSharesData>) {
        this.items = items
        // Rebinds every visible row, because no per-item change set is worked out.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data = items!![position]

        holder.tvUsername.text = data.name

        typeShow(data.role, holder.tvCanShow)

        // The avatar is fetched by media id with the account-avatar display options, not loaded
        // from a URL.
        ImageCacheHelper.displayImageByMediaId(data.avatar, holder.ivAvatar, ImageCacheHelper.getMyAccountAvatarOptions())


        holder.rlItem.setOnClickListener {
            itemClick?.OnItemClick(holder.itemView, position, items!![position])
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the holder itself. The cast needs
        // the layout root to be a RelativeLayout, or it throws ClassCastException.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_new_calendar_share, parent, false) as RelativeLayout
        return ViewHolder(view)
    }


    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var ivAvatar: ImageView = itemView!!.findViewById<View>(com.velbevan.workplus.ymtc.xmc.R.id.ivAvatar) as ImageView
        var tvUsername: TextView = itemView!!.findViewById<View>(R.id.tvUsername) as TextView
        var tvCanShow: TextView = itemView!!.findViewById<View>(R.id.tvCanShow) as TextView
        var rlItem: RelativeLayout = itemView!!.findViewById<View>(R.id.rlItem) as RelativeLayout
    }

    /**
     * "admin" and "viewer" each get their own label; any other role value falls back to the
     * anonymous label.
     */
    private fun typeShow(roleType: String, view: TextView) {

        when (roleType) {
            "admin" -> {
                view.text = context!!.getString(R.string.calendar_role_admin)
            }
            "viewer" -> {
                view.text = context!!.getString(R.string.calendar_role_viewer)
            }
            else -> {
                view.text = context!!.getString(R.string.calendar_role_anonymous)
            }

        }
    }


    interface ItemClick {
        fun OnItemClick(v: View, position: Int, data: CalendarSharesData)

    }

}
