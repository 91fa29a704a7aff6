/*
 * Lets the user pick how a calendar schedule repeats and when the repetition ends, then returns
 * both choices to the hosting activity as an activity result. initData reads the current type,
 * begin time and end time from the activity's intent, fills the six-row type list and builds the
 * date picker. registerListener wires the end-time row and the back button. The state kept in the
 * type and endTimeLong fields is changed by list clicks, the end-time dialog and the picker, and
 * onBackPressed reads it. registerListener runs before initData, but its click handlers only use
 * pvTime later, after initData has assigned it.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.calendar.adapter.RemindListAdapter
import com.selnotro.atwork.modules.calendar.component.ChoiceOneAllDialog
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.support.BackHandledFragment
import java.util.Calendar

/**
 * Keeps the chosen repeat type as one of the strings "none", "daily", "weekly", "monthly",
 * "yearly" or "workday", and the end time as a Long.
 */
class ScheduleRepeatFragment : BackHandledFragment() {
    private lateinit var rlRepeatTypeList: RecyclerView
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    /**
     * Both times start at -1 until initData replaces them with the intent extras, which default to
     * 0 when absent.
     */
    private var beginTimeLong = -1L
    private var endTimeLong = -1L
    private lateinit var rlRepeatTime: RelativeLayout
    private lateinit var tvRepeatEndTime: TextView
    /**
     * The default "none" stays in place when the intent carries no type, and getTypePos then
     * selects row 0.
     */
    private var type = "none"
    private var beginTimeCalendar = Calendar.getInstance()
    private var endTimeCalendar = Calendar.getInstance()
    private lateinit var startDate: Calendar
    private lateinit var endDate: Calendar
    /**
     * Assigned in initData and used only from the end-time click handler, so a click can only
     * reach it after initData has run.
     */
    private lateinit var pvTime: TimePickerBuilder
    private val items = ArrayList<String>()
    private lateinit var remindListAdapter: RemindListAdapter


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerListener()
        initData()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_schedule_repeat, container, false)
    }

    /**
     * Sends the current type and end time back with RESULT_OK and finishes, whether or not the
     * user changed anything; the back arrow routes here too.
     */
    override fun onBackPressed(): Boolean {
        val intent = Intent()
        intent.putExtra(DATA_REPEAT_TYPE, type)
        intent.putExtra(DATA_REPEAT_END_TIME, endTimeLong)
        mActivity.setResult(Activity.RESULT_OK, intent)
        finish()
        return false
    }


    override fun findViews(v: View) {
        rlRepeatTypeList = v.findViewById(R.id.rlList)
        tvTitle = v.findViewById(R.id.title_bar_common_title)
        ivBack = v.findViewById(R.id.title_bar_common_back)
        rlRepeatTime = v.findViewById(R.id.rlRepeatTime)
        tvRepeatEndTime = v.findViewById(R.id.tvRepeatEndTime)
    }

    /**
     * Uses rlRepeatTime and ivBack, so the views must already be bound by findViews when
     * onViewCreated calls this.
     */
    private fun registerListener() {


        rlRepeatTime.setOnClickListener {
            val string = getString(R.string.schedules_never_stop)
            val string1 = getString(R.string.schedules_choice_end_time)
            val rebuildSchedulesPopDialog = ChoiceOneAllDialog(string, string1)
            val fragmentManager = fragmentManager
            // The dialog offers two answers: never stop, or choose an end date.
            rebuildSchedulesPopDialog.show(fragmentManager!!, "RebuildSchedulesPopDialog")
            rebuildSchedulesPopDialog.setChoiceListener(object : ChoiceOneAllDialog.ChoiceListener {
                override fun onResult(isSave: Boolean) {
                    if (isSave) {
                        // "Never stop" stores CalendarDateUtil's ten-years-later value, which
                        // later checks compare against to show the "never" label.
                        endTimeLong = CalendarDateUtil.getTenYearLater()
                        tvRepeatEndTime.text = getString(R.string.schedules_never)
                        endTimeCalendar.time =
                                java.util.Date(TimeUtil.getTodayTimeInMillis())
                    } else {

                        // Opens a picker showing only year, month and day (the boolean array),
                        // starting at endTimeCalendar and bounded by startDate and endDate.
                        pvTime.setRangDate(null, Calendar.getInstance())
                                .setDate(endTimeCalendar)
                                .setCancelText(getString(R.string.CANCEL))
                                .setSubmitText(getString(R.string.OK))
                                .setOutSideCancelable(true)
                                .isCyclic(false)
                                .setTitleColor(Color.BLACK)
                                .setSubCalSize(16)
                                .setSubmitColor(Color.parseColor("#333333"))
                                .setCancelColor(Color.parseColor("#333333"))
                                .setRangDate(startDate, endDate)
                                .setType(booleanArrayOf(true, true, true, false, false, false))
                                .setLabel(getString(R.string.calednar_year), getString(R.string.calednar_month), getString(R.string.calednar_day), getString(R.string.calednar_hour), getString(R.string.calednar_min), "秒")
                                .build().show()

                    }
                }
            })
        }
        ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initData() {

        tvTitle.text = getString(R.string.schedules_repeat_type)

        // Sets the picker's default bounds; startDate may be replaced below by the schedule's
        // begin date.
        startDate = Calendar.getInstance()
        startDate.set(1900, 1, 1)

        endDate = Calendar.getInstance()
        endDate.set(2100, 1, 1)

        // The incoming end time is given four trailing zeros before
        // CalendarDateUtil.changeTypeChoiceDayTime converts it into epoch milliseconds for the
        // Calendar.
        endTimeLong = mActivity.intent.getLongExtra(REPEAT_END_TIME, 0)
        if (endTimeLong > 0) {
            val changeTypeChoiceDayTime = CalendarDateUtil.changeTypeChoiceDayTime(endTimeLong.toString() + "0000")
            endTimeCalendar.time = java.util.Date(changeTypeChoiceDayTime)

            val stringForMillis = TimeUtil.getStringForMillis(
                    endTimeCalendar.timeInMillis, TimeUtil.getTimeFormat3(BaseApplicationLike.baseApplication))
            tvRepeatEndTime.text = stringForMillis
        }

        beginTimeLong = mActivity.intent.getLongExtra(REPEAT_BEGIN_TIME, 0)
        if (beginTimeLong > 0) {
            val changeTypeChoiceDayTime = CalendarDateUtil.changeTypeChoiceDayTime(beginTimeLong.toString() + "0000")
            beginTimeCalendar.time = java.util.Date(changeTypeChoiceDayTime)
            // Shares the beginTimeCalendar object, so the picker cannot go before the schedule's
            // begin date.
            startDate = beginTimeCalendar
        }

        // Runs after the end-time label was set above and overrides it. An end at or past the
        // ten-year mark, or a missing begin time, is shown as "never", and the picker starts from
        // today.
        if (endTimeLong >= CalendarDateUtil.getTenYearLater() || beginTimeLong <= 0) {
            endTimeCalendar.time = java.util.Date(TimeUtil.getTodayTimeInMillis())
            tvRepeatEndTime.text = getString(R.string.schedules_never)
        }

        // TextUtils.isEmpty also covers a null extra, so the !! below only runs on a non-empty
        // string.
        if (!TextUtils.isEmpty(mActivity.intent.getStringExtra(REPEAT_TYPE))) {
            type = mActivity.intent.getStringExtra(REPEAT_TYPE)!!
            // The end-time row only makes sense for a repeating schedule, so it is hidden for
            // "none".
            rlRepeatTime.visibility = if (type == "none") View.GONE else View.VISIBLE
        }

        // The row order here must match the positions handled by getTypePos and OnItemClick: 0
        // none through 5 workday.
        items.add(CalendarDateUtil.REPEAT_NONE_NAME)
        items.add(CalendarDateUtil.REPEAT_DAILY_NAME)
        items.add(CalendarDateUtil.REPEAT_WEEKLY_NAME)
        items.add(CalendarDateUtil.REPEAT_MONTHLY_NAME)
        items.add(CalendarDateUtil.REPEAT_YEARLY_NAME)
        items.add(CalendarDateUtil.REPEAT_WORK_DAY_NAME)

        // Vertical scrolling is turned off so the short list stays fixed inside the page.
        val linearLayoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // getTypePos gives the initially selected row, for example "weekly" gives 2.
        remindListAdapter = RemindListAdapter(items, context!!, getTypePos(type))
        rlRepeatTypeList.layoutManager = linearLayoutManager
        rlRepeatTypeList.adapter = remindListAdapter
        remindListAdapter.setItemClickListener(object : RemindListAdapter.ItemClick {

            override fun OnItemClick(position: Int, data: String, showStr: String) {
                // Resetting first means position 0, or any position outside 1 to 5, gives "none".
                type = "none"
                when (position) {
                    1 -> {
                        type = "daily"
                    }
                    2 -> {
                        type = "weekly"
                    }
                    3 -> {
                        type = "monthly"
                    }
                    4 -> {
                        type = "yearly"
                    }
                    5 -> {
                        type = "workday"
                    }
                }

                // Keeps the end-time row's visibility in step with the new type. endTimeLong is
                // left unchanged when the type becomes "none".
                rlRepeatTime.visibility = if (type == "none") View.GONE else View.VISIBLE

            }
        })

        pvTime = TimePickerBuilder(mActivity, object : OnTimeSelectListener {
            override fun onTimeSelect(date: java.util.Date, v: View?) {

                // Reduces the chosen date to a yyyyMMdd string, so endTimeLong becomes that
                // eight-digit number and not milliseconds.
                val stringForMillis = TimeUtil.getStringForMillis(date.time, "yyyyMMdd")

                endTimeLong = stringForMillis.toLong()
                // A picked date at or past the ten-year value is treated as never stopping, the
                // same as the dialog's first choice.
                if (endTimeLong >= CalendarDateUtil.getTenYearLater()) {
                    endTimeCalendar.time = java.util.Date(TimeUtil.getTodayTimeInMillis())
                    tvRepeatEndTime.text = getString(R.string.schedules_never)
                } else {
                    // Other dates are shown in the app's display format from
                    // TimeUtil.getTimeFormat3.
                    val stringForMillis2 = TimeUtil.getStringForMillis(date.time, TimeUtil.getTimeFormat3(BaseApplicationLike.baseApplication))
                    tvRepeatEndTime.text = stringForMillis2
                }
            }
        })

    }


    // Maps a repeat type to its row in the type list; unknown types fall back to the first row
    private fun getTypePos(type: String): Int {
        // The strings match the values OnItemClick assigns, so a type set here round-trips to the
        // same row.
        when (type) {
            "none" -> {
                return 0
            }
            "daily" -> {
                return 1
            }
            "weekly" -> {
                return 2
            }
            "monthly" -> {
                return 3
            }
            "yearly" -> {
                return 4
            }
            "workday" -> {
                return 5
            }
        }
        return 0
    }

    /**
     * The first three keys are read from the activity's intent; the DATA_ keys name the extras
     * placed in the result by onBackPressed.
     */
    companion object {

        const val REPEAT_BEGIN_TIME = "REPEAT_BEGIN_TIME"
        const val REPEAT_END_TIME = "REPEAT_END_TIME"
        const val REPEAT_TYPE = "REPEAT_TYPE"
        const val DATA_REPEAT_TYPE = "DATA_REPEAT_TYPE"
        const val DATA_REPEAT_END_TIME = "DATA_REPEAT_END_TIME"
        const val DATA_REPEAT_CODE = 1001

        const val REPEAT_NEVER_STOP_TIME = 21001231L
        /**
         * Turns a stored type string into its display name using the same cases as getTypePos, and
         * unknown or empty types show the "none" name.
         */
        fun getRepeatTypeShow(type: String): String {
            when (type) {
                "none" -> {
                    return CalendarDateUtil.REPEAT_NONE_NAME
                }
                "daily" -> {
                    return CalendarDateUtil.REPEAT_DAILY_NAME
                }
                "weekly" -> {
                    return CalendarDateUtil.REPEAT_WEEKLY_NAME
                }
                "monthly" -> {
                    return CalendarDateUtil.REPEAT_MONTHLY_NAME

                }
                "yearly" -> {
                    return CalendarDateUtil.REPEAT_YEARLY_NAME

                }
                "workday" -> {
                    return CalendarDateUtil.REPEAT_WORK_DAY_NAME

                }
            }
            return CalendarDateUtil.REPEAT_NONE_NAME
        }
    }
}
