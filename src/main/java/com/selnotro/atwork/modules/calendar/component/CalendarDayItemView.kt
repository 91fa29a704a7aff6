/*
 * Single day cell of a calendar grid, built as a RelativeLayout that inflates its layout into
 * itself. The caller fills the day text through getTvDayText and toggles a click overlay with
 * showViewClick. showDot shows a dot only when the day has schedules. The dot is tinted one way
 * for today and later days and another way for past days.
 */
package com.selnotro.atwork.modules.calendar.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.calendar.model.CalendarDataOfDay

class CalendarDayItemView : RelativeLayout {

    private lateinit var mTvDay: TextView
    private lateinit var mIvDot: ImageView
    private lateinit var viewClick: View

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }


    private fun initView() {
        val des = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        // Passing this as the root attaches the inflated children straight into this view, so no
        // extra wrapper layer is added.
        val view = (des as LayoutInflater).inflate(R.layout.componet_calendar_day_item, this)
        mTvDay = view.findViewById(R.id.tvDay)
        mIvDot = view.findViewById(R.id.ivDotDay)
        viewClick = view.findViewById(R.id.viewClick)
    }

    fun showViewClick(canShow: Boolean) {
        if (canShow) {
            viewClick.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the overlay takes no layout space when hidden.
            viewClick.visibility = View.GONE
        }
    }

    fun showDot(data: CalendarDataOfDay) {
        // Today as a yyyyMMdd number keeps calendar order. The >= test is only correct if
        // data.time uses the same form.
        val longOfDateNow = TimeUtil.getStringForMillis(System.currentTimeMillis(), "yyyyMMdd").toLong()
        if (data.time >= longOfDateNow) {
            mIvDot.setColorFilter(SkinThemeResource.getColor(context, R.color.skin_secondary))
        } else {
            mIvDot.setColorFilter(SkinThemeResource.getColor(context, R.color.skin_primary))
        }
        // The tint is set even when the dot is hidden, so it is already right if the dot shows
        // later.
        mIvDot.visibility = if (data.hasSchedules) View.VISIBLE else View.GONE
    }


    fun getTvDayText(): TextView {
        return mTvDay
    }

}
