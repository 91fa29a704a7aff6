/*
 * Shows a list of schedule entries in a RecyclerView. Each row shows its time text, its calendar's
 * name and colour, and an icon for how the signed-in user relates to the entry. Binding starts
 * with the time text from CalendarDateUtil, whose callback dims rows that have already ended and
 * then looks up the entry's calendar in the local cache. If that lookup reports an error, the
 * adapter asks the calendar service instead. Each holder is tagged with its entry first, so
 * answers that arrive after the row was rebound are dropped, and owner, attendee and share checks
 * then pick the icon and may mask the title.
 */
package com.selnotro.atwork.modules.calendar.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.service.CalendarSendToolListener
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil

class SchedulesListAdapter(items : List<SchedulesListData>, context: Context) : RecyclerView.Adapter<SchedulesListAdapter.ViewHolder>() {
    var items: List<SchedulesListData>? = items
    var context: Context? = context
    /**
     * Day passed to CalendarDateUtil.schedulesListTime when each row's time text is built; stays
     * -1 until setChoiceDateNum is called, and since setChoiceDateNum does not notify the adapter,
     * a new value only reaches rows bound afterwards.
     */
    var choiceDate: Long = -1
    var itemClick: ItemClick? = null

    fun setItemClickListener(itemClick : ItemClick){
        this.itemClick = itemClick
    }

    interface ItemClick{
        fun OnItemClick(v: View, position: Int, data: SchedulesListData)
    }

    /**
     * Replaces the whole list and rebinds every row, so each visible row starts its time and
     * calendar lookups again.
     */
    fun updateData(items: List<SchedulesListData>){
        this.items = items
        notifyDataSetChanged()
    }

    fun setChoiceDateNum(nums : Long){
        choiceDate = nums
    }

    override fun getItemId(position: Int): Long {
        // Uses the hash of scheduleItemId so an entry keeps its id when the list shifts; when the
        // list, the entry or its id is null, the position itself becomes the id, so position 3
        // gives 3.
        return items?.getOrNull(position)?.scheduleItemId?.hashCode()?.toLong() ?: position.toLong()
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The tag marks which entry this holder currently shows; the callbacks in getCalendarData
        // and getCalendarDetailData compare against it by identity before touching the views.
        holder.itemView.tag = items!![position]
        holder.tvTimeType.text = showTime(holder, items!![position])
        // Hidden on every bind because holders are reused; showIconType makes it visible again
        // only when the user appears in the calendar's shares.
        holder.tvCalendarName.visibility = View.GONE
        holder.rlItem.setOnClickListener {
            itemClick?.OnItemClick(holder.itemView, position, items!![position])
        }
    }



    /**
     * 设置时间类型
     */
    private fun showTime(holder: ViewHolder, scheduleData : SchedulesListData):String {
        // The returned string becomes the row's time text; the listener's result is a time part
        // that is appended to a date string to get the moment the entry ends.
        return CalendarDateUtil.schedulesListTime(choiceDate, scheduleData, object: CalendarSendToolListener<String> {
            override fun onResult(time: String) {
                var endTime = CalendarDateUtil.changeTypeChoiceDayTime(scheduleData.urlBeginTime.toString() + time)
                // For entries spanning days, the date part comes from getEndTime applied to the
                // begin time and spanDays, instead of the begin time itself.
                if (scheduleData.spanDays > 0){
                    endTime = CalendarDateUtil.changeTypeChoiceDayTime(CalendarDateUtil.getEndTime(scheduleData.urlBeginTime.toString(), scheduleData.spanDays.toLong()).toString() + time)
                }
                val currentTime = System.currentTimeMillis()
                // An end 1,000 ms before now gives secondary text colour and half-opaque icons,
                // while an end still ahead gives primary colour and full opacity; both branches
                // set every property because the reused holder may still carry the other state.
                if (endTime < currentTime){
                    holder.tvSummary.setTextColor(SkinThemeResource.getColor(context!!, R.color.skin_secondary_text))
                    holder.tvTimeType.setTextColor(SkinThemeResource.getColor(context!!, R.color.skin_secondary_text))
                    holder.ivCalendarColor.alpha = 0.5F
                    holder.ivTimeType.alpha = 0.5F
                }else{
                    holder.tvSummary.setTextColor(SkinThemeResource.getColor(context!!, R.color.skin_primary))
                    holder.tvTimeType.setTextColor(SkinThemeResource.getColor(context!!, R.color.skin_primary))
                    holder.ivCalendarColor.alpha = 1F
                    holder.ivTimeType.alpha = 1F
                }
                // Cleared before the calendar lookup so only showGray, reached through
                // showIconType, can show it for this entry.
                holder.ivScheduleGray.visibility = View.GONE
                getCalendarData(holder, scheduleData)
            }
        })
    }

    /**
     * 待确认、已拒绝变灰
     */
    private fun showGray(holder: ViewHolder, scheduleData : SchedulesListData){
        // Statuses init, pending and rejected show the grey marker; any other status leaves it
        // hidden as showTime set it.
        when(scheduleData.status){
            "init" -> {
                holder.ivScheduleGray.visibility = View.VISIBLE
            }
            "pending" -> {
                holder.ivScheduleGray.visibility = View.VISIBLE
            }
            "rejected" -> {
                holder.ivScheduleGray.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 设置时间类型图片
     */
    private fun showIconType(holder: ViewHolder, scheduleData : SchedulesListData, calendarDetailData : CalendarDetailData){
        // Starts from the default type; the checks below switch it to schedule_id for shared or
        // attended entries.
        scheduleData.scheduleTypeId = "id"

        // Ownership is tested first, so an owned entry gets the own-schedule icon even if its
        // calendarId also equals the user id.
        if (scheduleData.ownerData.userId == LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication)){
            //自己的日程
            holder.ivTimeType.setImageResource(R.mipmap.icon_calendar_time_myself)
        } else if (scheduleData.calendarId == LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication)){
            // 别人分享的日程
            scheduleData.scheduleTypeId = "schedule_id"
            holder.ivTimeType.setImageResource(R.mipmap.icon_calendar_time_share)
            showGray(holder, scheduleData)
        }

        // Runs after the ownership test, so being an attendee replaces the own-schedule icon with
        // the shared one and applies the grey marker.
        if (scheduleData.attendees != null){
            for(i in scheduleData.attendees.indices){
                if (scheduleData.attendees[i].userId == LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication)){
                    //我参与的日程
                    scheduleData.scheduleTypeId = "schedule_id"
                    holder.ivTimeType.setImageResource(R.mipmap.icon_calendar_time_share)
                    showGray(holder, scheduleData)
                }
            }
        }

        // visibility records that the user is among the calendar's shares and name records an
        // anonymous role; once any matching share sets them, a later share never clears them.
        var visibility = false
        var name= false
        if (calendarDetailData.shares != null){
            for(i in calendarDetailData.shares.indices){
                if (calendarDetailData.shares[i].userId == LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication)){
                    if (calendarDetailData.shares[i].role == "anonymous"){
                        // 可查看匿名
                        name = true
                        visibility = true
                    }else{
                        // 可查看
                        visibility = true
                    }
                }
            }
            // The eye icon replaces whichever icon the checks above chose, and the calendar name
            // hidden in onBindViewHolder is shown.
            if(visibility){
                // 显示眼睛icon
                holder.ivTimeType.setImageResource(R.mipmap.icon_calendar_time_view_admin)
                holder.tvCalendarName.visibility = View.VISIBLE
            }
            if(name){
                // 显示 *
                holder.tvSummary.text = "**********"
            }else{
                holder.tvSummary.text = getTextName(scheduleData.summary)
            }
        }else{
            holder.tvSummary.text = getTextName(scheduleData.summary)
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_schedules_list, parent,false) as RelativeLayout
        return ViewHolder(view)
    }

    /**
     * 查询日历缓存
     */
    private fun getCalendarData(holder: ViewHolder, scheduleData : SchedulesListData){
        // Looks up the entry's calendar in the local store; an error there falls back to the
        // network request in getCalendarDetailData.
        CalendarDataManager.getInstance().syncQueryCalendarById(scheduleData.calendarId,
            object: CalendarSqlListener<ArrayList<CalendarDetailData>> {
                override fun onResult(calendarData: ArrayList<CalendarDetailData>) {
                    // The holder may have been rebound to another schedule before this answer came.
                    if (holder.itemView.tag !== scheduleData) return
                    // Only the first record in the result supplies the name, the colour string for
                    // Color.parseColor and the share checks.
                    holder.tvCalendarName.text = getTextName(calendarData[0].summary)
                    holder.ivCalendarColor.setBackgroundColor(Color.parseColor(calendarData[0].color))
                    showIconType(holder, scheduleData, calendarData[0])
                }
                override fun onError(error: String) {
                    getCalendarDetailData(holder, scheduleData)
                }
            })
    }

    /**
     * 获取日历id接口
     */
    private fun getCalendarDetailData(holder: ViewHolder, scheduleData : SchedulesListData){
        // On success it fills the same views as the cache path, but shows the calendar owner's
        // name; nothing changes if the result is null or the holder now shows another entry.
        CalendarService.getCalendarDetail(BaseApplicationLike.baseApplication, scheduleData.calendarId, object: BaseNetWorkListener<CalendarDetailResponse> {
            override fun onSuccess(calendarDetailResponse: CalendarDetailResponse?) {
                if (calendarDetailResponse?.result != null && holder.itemView.tag === scheduleData) {
                    var calendarDetailData = CalendarDetailData()
                    calendarDetailData = calendarDetailResponse.result
                    holder.tvCalendarName.text = getTextName(calendarDetailData.owner.name)
                    holder.ivCalendarColor.setBackgroundColor(Color.parseColor(calendarDetailData.color))
                    showIconType(holder, scheduleData, calendarDetailData)
                }
            }

            override fun networkFail(errorCode: Int, error: String?) {

            }
        })
    }

    /**
     * Null or empty names fall back to the calendar_null_title string from the adapter's context.
     */
    private fun getTextName(name: String?): String {
        return if (!TextUtils.isEmpty(name)){
            name!!
        }else{
            context!!.getString(R.string.calendar_null_title)
        }
    }

    /**
     * Looks up every child view once when the row is created, so each bind only sets values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivTimeType: ImageView = itemView.findViewById(R.id.ivTimeType)
        var tvTimeType: TextView = itemView.findViewById(R.id.tvTimeType)
        var tvSummary : TextView = itemView.findViewById(R.id.tvSummary)
        var tvCalendarName : TextView = itemView.findViewById(R.id.tvCalendarName)
        var ivCalendarColor : ImageView = itemView.findViewById(R.id.imageView)
        var ivScheduleGray : ImageView = itemView.findViewById(R.id.ivScheduleGray)
        var rlItem : RelativeLayout = itemView.findViewById(R.id.rlItem)
    }
}
