/*
 * Binds a list of calendar entries into RecyclerView rows, each with a title, a colored swatch, a
 * share or owner summary, and a tip header above the row at shareBeginPos. updateData swaps in a
 * new list and tip position, then redraws every row. Row taps go to ItemClick. Swatch taps either
 * toggle the entry's calendarDisabled flag and report it through CalendarChoiceClick, or act as a
 * row tap, depending on isChoice. The list and context are nullable fields read with !!, so both
 * must stay set while the adapter is attached.
 */
package com.selnotro.atwork.modules.calendar.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/**
 * With isChoice true, rows hide the jump arrow and a swatch tap selects the entry instead of
 * toggling it.
 */
class CalendarListAdapter(
    items: List<CalendarDetailData>,
    context: Context,
    var isChoice: Boolean
) :
    RecyclerView.Adapter<CalendarListAdapter.ViewHolder>() {

    var calendarChoiceClick: CalendarChoiceClick? = null
    var itemClick: ItemClick? = null
    /**
     * Positions start at 0, so -1 shows the tip on no row; a value of 3 shows rlShareTip only on
     * the fourth row.
     */
    var shareBeginPos = -1
    var items: List<CalendarDetailData>? = items
    var context: Context? = context

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    fun setCalendarChoiceClickListener(calendarChoiceClick: CalendarChoiceClick) {
        this.calendarChoiceClick = calendarChoiceClick
    }

    /**
     * Replaces the whole list and redraws every row, since no per-item change is tracked.
     */
    fun updateData(items: List<CalendarDetailData>, shareBeginPos: Int) {
        this.items = items
        this.shareBeginPos = shareBeginPos
        notifyDataSetChanged()
    }

    override fun getItemCount() = items!!.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = items!![position]
        holder.tvCalendarTitle.text = entity.summary
        holder.rlShareTip.visibility = if (shareBeginPos == position) {
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.ivJump.visibility = if (!isChoice) View.VISIBLE else View.GONE

        // Names of at most two enabled shares are listed; count holds all enabled shares
        var summary = ""
        var count = 0
        // Example: enabled shares A, B and C give summary "A,B" and count 3, while disabled shares
        // are skipped in both.
        entity.shares?.let {
            for (i in 0 until it.size) {
                if (!it[i].disabled) {
                    if (count < 2) {
                        if (!TextUtils.isEmpty(summary)) {
                            summary += ","
                        }
                        summary += it[i].name
                    }
                    count++
                }
            }
        }
        val colorStr = entity.color
        // The flag only picks the drawable, and the same color filter is applied either way.
        // Color.parseColor throws if color is not a format it accepts, such as #RRGGBB.
        if (entity.calendarDisabled) {
            holder.rlSelectBg.setImageResource(R.drawable.rect_bg_calendar_list_color)
            holder.rlSelectBg.setColorFilter(Color.parseColor(colorStr))
        } else {
            holder.rlSelectBg.setImageResource(R.drawable.rect_bg_calendar_list_color_unselect)
            holder.rlSelectBg.setColorFilter(Color.parseColor(colorStr))
        }


        if (!TextUtils.isEmpty(summary)) {
            holder.tvCalendarSummary.visibility = View.VISIBLE
            // Above two shares, the name list plus the total is shown (for example "A,B" with 3);
            // otherwise only the names.
            holder.tvCalendarSummary.text = if (count > 2) {
                String.format(context!!.getString(R.string.calendar_shares_to), summary, count)
            } else {
                String.format(context!!.getString(R.string.calendar_share_to), summary)
            }
        } else {
            holder.tvCalendarSummary.visibility = View.GONE
        }

        // For a calendar owned by someone else, the owner line replaces the share summary set
        // above. owner!! throws if the entry has no owner.
        if (entity.owner!!.userId != LoginUserInfo.getInstance().getLoginUserId(context)) {
            var format = String.format(context!!.getString(R.string.calendar_share_form), entity.owner!!.name)
            entity.shares?.let {
                for (i in 0 until it.size) {
                    if (!it[i].disabled) {
                        if (it[i].userId == LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication)) {
                            holder.tvCalendarSummary.visibility = View.VISIBLE
                            // A role tip is appended for every enabled share that matches the
                            // login user, and roles other than these three add nothing.
                            when (it[i].role) {
                                "admin" -> {
                                    format += context!!.getString(R.string.calendar_role_admin_tips)
                                }
                                "viewer" -> {
                                    format += context!!.getString(R.string.calendar_role_viewer_tips)
                                }
                                "anonymous" -> {
                                    format += context!!.getString(R.string.calendar_role_anonymous_tips)
                                }
                            }
                        }
                    }
                }
            }
            // The text is set even when no share matched, so it stays hidden if the share summary
            // was empty.
            holder.tvCalendarSummary.text = format
        }

        // The lambda keeps the position from this bind and reports whatever item is at that index
        // when tapped.
        holder.rlItem.setOnClickListener {
            items!![position].owner.userId = items!![position].owner.userId
            items!![position].owner.name = items!![position].owner.name
            itemClick?.OnItemClick(holder.itemView, position, items!![position])
        }
        holder.rlSelect.setOnClickListener {
            if (!isChoice) {
                // The entry is changed in place in the shared list, then every row is redrawn so
                // the swatch drawable follows the new flag.
                items!![position].calendarDisabled = !items!![position].calendarDisabled
                calendarChoiceClick?.onResult(items!![position])
                notifyDataSetChanged()
            } else {
                items!![position].owner.userId = items!![position].owner.userId
                items!![position].owner.name = items!![position].owner.name
                itemClick?.OnItemClick(holder.itemView, position, items!![position])
            }
        }
    }

    /**
     * The cast needs the layout root to be a LinearLayout, or it throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_calendar_list, parent, false
            ) as LinearLayout
        )
    }

    /**
     * Looks up each child view once per row so that binding does not search the view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCalendarSummary: TextView = itemView.findViewById(R.id.tvCalendarSummary)
        var tvCalendarTitle: TextView = itemView.findViewById(R.id.tvCalendarTitle)
        var rlSelect: RelativeLayout = itemView.findViewById(R.id.rlSelect)
        var rlSelectBg: ImageView = itemView.findViewById(R.id.rlSelectBg)
        var rlItem: RelativeLayout = itemView.findViewById(R.id.rlItem)
        var rlShareTip: RelativeLayout = itemView.findViewById(R.id.rlShareTip)
        var ivJump: ImageView = itemView.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.ivJump)
    }

    /**
     * The callback receives the tapped row view, its index and the entry.
     */
    interface ItemClick {
        fun OnItemClick(v: View, position: Int, data: CalendarDetailData)
    }

    interface CalendarChoiceClick {
        /**
         * The callback receives the entry after its calendarDisabled flag has already been
         * flipped.
         */
        fun onResult(changeData: CalendarDetailData)
    }

}
