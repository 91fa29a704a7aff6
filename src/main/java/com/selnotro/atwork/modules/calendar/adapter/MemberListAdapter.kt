/*
 * Lists schedule attendees, each with a name, an avatar and a status label taken from the
 * attendee's status string. For "accepted", the label also depends on how choiceDay compares with
 * a repeat-schedule begin date. CalendarDateUtil computes that date from beginDate, the attendee's
 * excludes and repeatType. choiceDay, repeatType and beginDate are fixed at construction, and
 * updateData only replaces the attendee list before a full redraw. items and context are nullable
 * but are read with !!, so either one being null makes counting or binding throw
 * NullPointerException.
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
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.utils.ImageCacheHelper

class MemberListAdapter(items: List<SchedulesAttendeesData>, private var choiceDay: Long, private var repeatType: String,
                        private var beginDate: Long, context: Context
): RecyclerView.Adapter<MemberListAdapter.ViewHolder>() {
    var itemClick: ItemClick? = null
    var items: List<SchedulesAttendeesData>? = items
    var context: Context? = context

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    fun updateData(items: List<SchedulesAttendeesData>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val schedulesAttendeesData = items!![position]
        holder.tvUsername.text = schedulesAttendeesData.name

        // "accepted" is only shown while the chosen day is not after the repeat schedule's begin date
        val closed = choiceDay <= CalendarDateUtil.getRepeatScheduleBeginDate(beginDate, schedulesAttendeesData.excludes, repeatType)

        // Every branch sets the label, even to an empty string, so a recycled row never keeps an
        // older status. "all_accepted" shows the accept text whatever closed is, and "init" and
        // unknown statuses show nothing.
        when(items!![position].status) {
            "accepted" -> {
                if (closed) {
                    holder.tvType.text = context!!.getString(R.string.schedules_accept)
                }
                else {
                    holder.tvType.text = ""
                }
            }
            "pending" -> holder.tvType.text = context!!.getString(R.string.schedules_pending)
            "rejected" -> holder.tvType.text = context!!.getString(R.string.schedules_refuse)
            "init" -> holder.tvType.text = ""
            "all_accepted" -> holder.tvType.text = context!!.getString(R.string.schedules_accept)
            else -> holder.tvType.text = ""
        }

        // The avatar is loaded by media id into the row's image view using the account-avatar
        // display options.
        ImageCacheHelper.displayImageByMediaId(schedulesAttendeesData.avatar, holder.ivAvatar, ImageCacheHelper.getMyAccountAvatarOptions())

        // The listener is set again on every bind, so a tap reports the position and attendee of
        // this binding.
        holder.rlItem.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                itemClick?.run {
                    OnItemClick(holder.itemView, position, items!![position])
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_schedule_member_list, parent, false) as RelativeLayout

        return ViewHolder(view)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        var tvUsername: TextView = itemView.findViewById(R.id.tvUsername)
        var tvType: TextView = itemView.findViewById(R.id.tvType)
        var ivType: ImageView = itemView.findViewById(R.id.ivType)
        var rlItem: RelativeLayout= itemView.findViewById(R.id.rlItem)
    }

    /**
     * Row-tap callback, giving the row view, its position and the attendee bound there.
     */
    interface ItemClick {
        fun OnItemClick(v: View, position: Int, data: SchedulesAttendeesData)
    }
}
