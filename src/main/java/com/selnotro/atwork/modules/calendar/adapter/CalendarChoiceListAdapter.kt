/*
 * Shows a list of calendars as rows, each with a title, an optional colour swatch and a summary of
 * the members it is actively shared with. Taps on a row go to the ItemClick listener, which is set
 * through setItemClickListener and may be null. updateData replaces the list and the share-tip
 * position together, then redraws every row.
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
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData

/**
 * The constructor list is stored in the nullable items field, but getItemCount and
 * onBindViewHolder use it with !!, so items must never be set to null.
 */
class CalendarChoiceListAdapter(items: List<CalendarDetailData>, context: Context) : RecyclerView.Adapter<CalendarChoiceListAdapter.ViewHolder>() {

    var items: List<CalendarDetailData>? = items
    var context: Context? = context

    var itemClick: ItemClick?= null
    var calendarChoiceClick: CalendarChoiceClick ?= null
    // position of the first shared calendar, where the share tip is shown
    var shareBeginPos: Int = -1

    /**
     * Finds each view once, when the holder is created. The layout must contain all five ids with
     * these view types, or the cast throws.
     */
    class ViewHolder(itemView: View?):RecyclerView.ViewHolder(itemView!!){
        var tvCalendarTitle: TextView = itemView!!.findViewById<View>(R.id.tvCalendarTitle) as TextView
        var tvCalendarSummary: TextView = itemView!!.findViewById<View>(R.id.tvCalendarSummary) as TextView
        var rlSelectBg: ImageView = itemView!!.findViewById<View>(R.id.rlSelectBg) as ImageView
        var rlItem: RelativeLayout = itemView!!.findViewById<View>(R.id.rlItem) as RelativeLayout
        var rlShareTip: RelativeLayout = itemView!!.findViewById<View>(R.id.rlShareTip) as RelativeLayout

    }

    fun setItemClickListener(itemClick: ItemClick){
        this.itemClick = itemClick
    }

    fun setCalendarChoiceClickListener(calendarChoiceClick: CalendarChoiceClick){
        this.calendarChoiceClick = calendarChoiceClick
    }

    interface ItemClick {
        fun OnItemClick(v: View, position: Int, data: CalendarDetailData)
    }

    interface CalendarChoiceClick{
        fun onResult(changeData: CalendarDetailData)
    }

    /**
     * A shareBeginPos of -1 matches no row, so no share tip is shown.
     */
    fun updateData(items :List<CalendarDetailData>,shareBeginPos:Int){
        this.items = items
        this.shareBeginPos = shareBeginPos
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvCalendarTitle.setText(items!![position].summary)
        holder.rlShareTip.setVisibility(if (shareBeginPos == position) View.VISIBLE else View.GONE)
        // Collects the names of shares whose disabled flag is false. For example, A (active), B
        // (disabled) and C (active) give "A,C" and a count of 2.
        var updateShareMembers = StringBuilder("")
        var activeShareMemberSize = 0
        if(items!![position].shares != null){
            for(index in items!![position].shares.indices){
                if(items!![position].shares[index].disabled == false){
                    // A comma goes in only before the second and later names.
                    if(!TextUtils.isEmpty(updateShareMembers)) updateShareMembers.append(",")
                    updateShareMembers.append(items!![position].shares[index].name)
                    activeShareMemberSize+= 1
                }
            }
        }

        var color = items!![position].color
        if(!TextUtils.isEmpty(color)){
            holder.rlSelectBg.setImageResource(R.drawable.rect_bg_calendar_list_color)
            // Color.parseColor throws IllegalArgumentException if the string cannot be parsed as a
            // colour.
            holder.rlSelectBg.setColorFilter(Color.parseColor(color))
        }

        if (!TextUtils.isEmpty(updateShareMembers)){
            holder.tvCalendarSummary.visibility = View.VISIBLE
            // With more than two active members, calendar_shares_to is used with the names and the
            // count, so 3 members also show "3". With one or two members, calendar_share_to is
            // used with the names only.
            holder.tvCalendarSummary.text = if (activeShareMemberSize > 2) String.format(context!!.getString(R.string.calendar_shares_to), updateShareMembers,activeShareMemberSize)
            else  String.format(context!!.getString(R.string.calendar_share_to), updateShareMembers)
        }else {
            holder.tvCalendarSummary.visibility = View.GONE
        }

        // The listener keeps the position it was bound with and passes the row view, that position
        // and the item.
        holder.rlItem.setOnClickListener {
            items!![position].owner.userId = items!![position].owner.userId
            items!![position].owner.name = items!![position].owner.name
            itemClick?.OnItemClick(holder.itemView, position, items!![position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with parent for layout params but does not attach the view. The root view must
        // be a LinearLayout for the cast to succeed.
        var v = LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_choice_list, parent, false) as LinearLayout
        return CalendarChoiceListAdapter.ViewHolder(v)
    }

}
