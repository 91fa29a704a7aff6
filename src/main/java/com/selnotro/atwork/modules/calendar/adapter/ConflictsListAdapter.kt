/*
 * Shows one row per schedule conflict, giving the conflict's time range and the names of the
 * people who clash. Names are found by matching each conflict member's userId and domainId against
 * the schedule owner and the attendee list passed to the constructor. updateData swaps in a new
 * conflict list and redraws every row, while the owner and attendees stay as first given. Taps on
 * a row reach the listener set through setItemClickListener; until one is set, taps do nothing.
 */
package com.selnotro.atwork.modules.calendar.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil

class ConflictsListAdapter(var items: List<ScheduleConflictsData>, var attendees: ArrayList<SchedulesAttendeesData>, var ownerData: SchedulesOwnerData, var context: Context
): RecyclerView.Adapter<ConflictsListAdapter.ViewHolder>() {
    var itemClick: ItemClick? = null

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    fun updateData(items: List<ScheduleConflictsData>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The time line fills the conflict-time string resource with the range text that
        // CalendarDateUtil.getTimeStr builds from the conflict's begin and end times.
        holder.tvTime.text = context.getString(R.string.schedules_conflict_time)
                .format(CalendarDateUtil.getTimeStr(context, items[position].conflictBeginTime, items[position].conflictEndTime))

        // 冲突人员信息判断，如果当前日程的创建者冲突则将其加到成员列表中
        val buffer = StringBuffer("")
        // Names are added in member order, and one is added for every match. A member who matches
        // both the owner and an attendee, or several attendees, adds a name for each. Members with
        // no match add nothing, so the buffer can stay empty. For example, members [owner,
        // attendee B] give "OwnerName,BName".
        for(member in items[position].members) {
            if (ownerData.userId == member.userId && ownerData.domainId == member.domainId) {
                // A comma goes in only once a name is already there, so the text never starts with
                // a comma.
                if (!TextUtils.isEmpty(buffer)) {
                    buffer.append(",")
                }
                buffer.append(ownerData.name)
            }

            for (attendee in attendees) {
                if (attendee.userId == member.userId && attendee.domainId == member.domainId) {
                    if (!TextUtils.isEmpty(buffer)) {
                        buffer.append(",")
                    }
                    buffer.append(attendee.name)
                }
            }
        }
        // The buffer, which may be empty, is inserted into the conflict-name resource through
        // format.
        holder.tvMembers.text = context.getString(R.string.schedules_conflict_name)
                .format(buffer)

        // The listener is replaced on every bind, so a recycled row reports the position and
        // conflict of its latest binding.
        holder.rlItem.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                itemClick?.run {
                    OnItemClick(holder.itemView, position, items[position])
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_conflicts_list, parent, false) as RelativeLayout

        return ViewHolder(view)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var tvTime: TextView = itemView.findViewById(R.id.tvTime)
        var tvMembers: TextView = itemView.findViewById(R.id.tvMembers)
        var tvSummary: TextView = itemView.findViewById(R.id.tvSummary)
        var tvRepeat: TextView = itemView.findViewById(R.id.tvRepeat)
        var rlItem: RelativeLayout = itemView.findViewById(R.id.rlItem)
    }

    /**
     * Callback for row taps, giving the row view, its adapter position and the conflict bound
     * there.
     */
    interface ItemClick {
        fun OnItemClick(v: View, position: Int, data: ScheduleConflictsData)
    }
}
