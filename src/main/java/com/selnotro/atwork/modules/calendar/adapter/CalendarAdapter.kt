/*
 * Shows a calendar as a list in which each row is one week of seven day cells. updateData replaces
 * the backing rows and asks the list to redraw. getView reuses or inflates a row, builds a
 * two-line label for each day, colours it by weekday and by today or clicked state, and binds
 * click listeners that pass the tapped day to the ItemClick listener. The field oldClickPos is
 * updated while rows are drawn and is read at click time, so listeners see the last drawn row that
 * held a clicked day.
 */
package com.selnotro.atwork.modules.calendar.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.calendar.component.CalendarDayItemView
import com.selnotro.atwork.modules.calendar.model.CalendarData
import com.selnotro.atwork.modules.calendar.model.CalendarDataOfDay
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
class CalendarAdapter(context: Context) : BaseAdapter() {
    /**
     * One entry per week row. The click listeners read calendarData[0] to [6], so each row needs
     * at least seven days, ordered Sunday to Saturday.
     */
    private var dayNumberList: ArrayList<CalendarData> = ArrayList()
    /**
     * The "yyyy-M-d" pattern has no zero padding, so the fifth of March gives a string ending in
     * "-3-5".
     */
    private val sdf = SimpleDateFormat("yyyy-M-d")
    private var currentFlag = -1
    private val schDateTagFlag: IntArray? = null

    private var showYear: String? = ""

    private var showMonth: String? = ""

    private var animalsYear: String? = ""
    private var leapMonth: String? = ""
    private var cyclical: String? = ""
    private var itemClick: ItemClick? = null
    /**
     * Holds today's date as a string, formatted once at construction and not refreshed afterwards.
     */
    private var sysDate: String = ""
    /**
     * todayYear, todayMonth and todayDay are filled once by getTodayData in init and are only
     * compared against in isToday.
     */
    private var todayYear = 0
    private var todayMonth = 0
    private var todayDay = 0
    /**
     * Starts at -1. getView sets it to a row's position whenever that row holds a clicked day, and
     * nothing shown resets it.
     */
    var oldClickPos = -1
    private var context: Context? = null

    init {
        sysDate = sdf.format(Date())
        this.context = context
        getTodayData()
    }

    fun getItemClick(): ItemClick? {
        return itemClick
    }

    /**
     * Accepts null, which clears the listener; setItemClickListener below only accepts a non-null
     * one.
     */
    fun setItemClick(itemClick: ItemClick?) {
        this.itemClick = itemClick
    }

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    /**
     * Copies the entries into the adapter's own list, so later adding to or removing from dataList
     * does not change what is shown until this is called again.
     */
    fun updateData(dataList: ArrayList<CalendarData>) {
        this.dayNumberList.clear()
        this.dayNumberList.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * Splits the formatted date on "-" into numbers. A string ending in "-3-5" gives todayMonth 3
     * and todayDay 5.
     */
    private fun getTodayData() {
        val date = Date()
        val sdf = SimpleDateFormat("yyyy-M-d")
        val nowDate = sdf.format(date)
        val year = nowDate.split("-")
        todayYear = year[0].toInt()
        todayMonth = year[1].toInt()
        todayDay = year[2].toInt()
    }

    /**
     * Compares dayOfYear with the year and dayOfMonth with the month. The day is the part of
     * showDay before ".", so a showDay of "5.x" gives 5.
     */
    private fun isToday(data: CalendarDataOfDay): Boolean {
        if (todayYear != data.dayOfYear) {
            return false
        }
        if (todayMonth != data.dayOfMonth) {
            return false
        }
        val day = data.showDay.split(".")
        return todayDay == day[0].toInt()
    }

    /**
     * 日期背景颜色
     */
    private fun setDayBackground(view: CalendarDayItemView, data: CalendarDataOfDay) {
        // Leaves the cell unstyled if there is no context.
        context ?: return
        // Clears the click highlight first because row views are reused, so a recycled cell would
        // otherwise keep an old highlight.
        view.showViewClick(false)
        if (CalendarDateUtil.isToday(data.time)) {
            view.getTvDayText().setTextColor(SkinThemeResource.getColor(context!!, R.color.skin_secondary))
        }
        // Runs after the today check, so a clicked cell that is also today ends with the clicked
        // colour.
        if (data.isClicked) {
            view.showViewClick(true)
            view.getTvDayText().setTextColor(SkinThemeResource.getColor(context!!, R.color.skin_common_text0))
        }
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View
        val holder: ViewHolder
        if (convertView == null) {
            holder = ViewHolder()
            // Inflated without a parent, so any layout params on the root of calendar_item are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.calendar_item, null)
            holder.tvSun = view.findViewById<View>(R.id.tvSun) as CalendarDayItemView
            holder.tvMon = view.findViewById<View>(R.id.tvMon) as CalendarDayItemView
            holder.tvTue = view.findViewById<View>(R.id.tvTue) as CalendarDayItemView
            holder.tvWed = view.findViewById<View>(R.id.tvWed) as CalendarDayItemView
            holder.tvThu = view.findViewById<View>(R.id.tvThu) as CalendarDayItemView
            holder.tvFri = view.findViewById<View>(R.id.tvFri) as CalendarDayItemView
            holder.tvSat = view.findViewById<View>(R.id.tvSat) as CalendarDayItemView
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        // The day entries for this week row, indexed by position in dayNumberList.
        val data = dayNumberList[position].calendarData
        for (i in data.indices) {
            if (data[i].isClicked) {
                oldClickPos = position
            }
            // showDay must contain a ".", because solar[1] is read below and would fail without
            // it.
            var day = data[i].showDay.split(".")[0]
            // On the first day of a month the cell shows CalendarDateUtil.getShowEnMonth in place
            // of "1", unless that day is clicked.
            if ("1" == day) {
                if (!data[i].isClicked) {
                    day = CalendarDateUtil.getShowEnMonth(data[i].dayOfMonth)
                }
            }
            val solar = data[i].showDay.split(".")
            // trimIndent drops the blank first and last lines and the shared four-space indent. A
            // day of "5" and a second part of "X" give "5\nX".
            var text = "\n    " + day + "\n    " + solar[1] + "\n    "
            val ss = SpannableString(text.trimIndent())
            // Both spans start at 0 and end at day.length. The 0.6 span starts one character after
            // the newline and runs for the length of solar[1]. A day of "12" with "ab" gives
            // ranges 0 to 2 and 3 to 5.
            ss.setSpan(StyleSpan(Typeface.NORMAL), 0, day.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(RelativeSizeSpan(1.2f), 0, day.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(RelativeSizeSpan(0.6f), day.length + 1, day.length + solar[1].length+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Values 1 to 7 map Sunday to Saturday. Sunday and Saturday get the secondary text
            // colour and the other days the primary one, which setDayBackground may then override.
            // Any other value updates no cell.
            when (data[i].dayOfWeek) {
                1 -> {
                    //周日
                    holder.tvSun.getTvDayText().text = ss
                    holder.tvSun.getTvDayText().setTextColor(SkinThemeResource.getColor(context!!, R.color.skin_secondary_text))
                    setDayBackground(holder.tvSun, data[i])
                    holder.tvSun.showDot(data[i])
                }
                2 -> {
                    //周一
                    holder.tvMon.getTvDayText().text = ss
                    holder.tvMon.getTvDayText().setTextColor(SkinThemeResource.getColor(context!!, R.color.skin_primary_text))
                    setDayBackground(holder.tvMon, data[i])
                    holder.tvMon.showDot(data[i])
                }
                3 -> {
                    //周二
                    holder.tvTue.getTvDayText().text = ss
                    holder.tvTue.getTvDayText().setTextColor(SkinThemeResource.getColor(context!!, R.color.skin_primary_text))
                    setDayBackground(holder.tvTue, data[i])
                    holder.tvTue.showDot(data[i])
                }
                4 -> {
                    //周三
                    holder.tvWed.getTvDayText().text = ss
                    holder.tvWed.getTvDayText().setTextColor(SkinThemeResource.getColor(context!!, R.color.skin_primary_text))
                    setDayBackground(holder.tvWed, data[i])
                    holder.tvWed.showDot(data[i])
                }
                5 -> {
                    //周四
                    holder.tvThu.getTvDayText().text = ss
                    holder.tvThu.getTvDayText().setTextColor(SkinThemeResource.getColor(context!!, R.color.skin_primary_text))
                    setDayBackground(holder.tvThu, data[i])
                    holder.tvThu.showDot(data[i])
                }
                6 -> {
                    //周五
                    holder.tvFri.getTvDayText().text = ss
                    holder.tvFri.getTvDayText().setTextColor(SkinThemeResource.getColor(context!!, R.color.skin_primary_text))
                    setDayBackground(holder.tvFri, data[i])
                    holder.tvFri.showDot(data[i])
                }
                7 -> {
                    //周六
                    holder.tvSat.getTvDayText().text = ss
                    holder.tvSat.getTvDayText().setTextColor(SkinThemeResource.getColor(context!!, R.color.skin_secondary_text))
                    setDayBackground(holder.tvSat, data[i])
                    holder.tvSat.showDot(data[i])
                }
            }
        }
        // Listeners are rebound on every getView, so they capture this call's row data and
        // position. They use fixed indices 0 to 6 and read oldClickPos at the moment of the click.
        holder.tvSun.setOnClickListener {
            if (itemClick != null) itemClick?.OnItemClick(data[0].dayOfWeek, position, oldClickPos, data[0])
        }
        holder.tvMon.setOnClickListener {
            if (itemClick != null) itemClick?.OnItemClick(data[1].dayOfWeek, position, oldClickPos, data[1])
        }
        holder.tvTue.setOnClickListener {
            if (itemClick != null) itemClick?.OnItemClick(data[2].dayOfWeek, position, oldClickPos, data[2])
        }
        holder.tvWed.setOnClickListener {
            if (itemClick != null) itemClick?.OnItemClick(data[3].dayOfWeek, position, oldClickPos, data[3])
        }
        holder.tvThu.setOnClickListener {
            if (itemClick != null) itemClick?.OnItemClick(data[4].dayOfWeek, position, oldClickPos, data[4])
        }
        holder.tvFri.setOnClickListener {
            if (itemClick != null) itemClick?.OnItemClick(data[5].dayOfWeek, position, oldClickPos, data[5])
        }
        holder.tvSat.setOnClickListener {
            if (itemClick != null) itemClick?.OnItemClick(data[6].dayOfWeek, position, oldClickPos, data[6])
        }
        return view
    }

    /**
     * Returns the position itself, not the row data.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The count of week rows.
     */
    override fun getCount(): Int {
        return dayNumberList.size
    }

    // 星期中的 点击View回调事件
    interface ItemClick {
        /**
         * Receives the tapped day's dayOfWeek, its row position, the last row seen with a clicked
         * day, and the day's entry.
         */
        fun OnItemClick(dayOfWeek: Int, position: Int, oldClickPos: Int, calendarDataOfDay: CalendarDataOfDay)
    }

    /**
     * Stored in the row view's tag, so a reused convertView skips the seven findViewById lookups.
     */
    class ViewHolder {
        lateinit var tvSun: CalendarDayItemView
        lateinit var tvMon: CalendarDayItemView
        lateinit var tvTue: CalendarDayItemView
        lateinit var tvWed: CalendarDayItemView
        lateinit var tvThu: CalendarDayItemView
        lateinit var tvFri: CalendarDayItemView
        lateinit var tvSat: CalendarDayItemView
    }
}
