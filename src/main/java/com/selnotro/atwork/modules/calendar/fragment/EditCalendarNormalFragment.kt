/*
 * Reads the calendar (Parcelable "CALENDAR_DATA") and the edit type ("EDIT_TYPE", default name)
 * from the arguments. It then sets the screen up in one of two modes: a colour list where a tap
 * saves at once, or a text box with a confirm button. save() builds an update request from the
 * calendar's current summary, description, colour and shares, overwrites only the field being
 * edited, and posts it. On success the result goes into the local calendar store and replaces the
 * activity intent's "CALENDAR_DATA", and the fragment pops itself off the back stack.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.NewCalendarDataRequest
import com.selnotro.atwork.component.editText.InputFilterEmoji
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.modules.calendar.adapter.ColorListAdapter
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil

/**
 * Changes one thing of a calendar, opened over its detail: the name (NAME_CHANGE), the description
 * (SUMMARY_CHANGE) or the colour (CHOICE_COLOR). The change is saved on the server, kept locally,
 * and the detail shows again (it reloads the calendar).
 */
class EditCalendarNormalFragment : BackHandledFragment() {

    /**
     * Edit-type codes read from the "EDIT_TYPE" argument. Any value other than these takes the
     * description path in both initData and save.
     */
    val NAME_CHANGE = 1
    val SUMMARY_CHANGE = 2
    val CHOICE_COLOR = 3

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvSave: TextView
    private lateinit var etContent: EditText
    private lateinit var rvColor: RecyclerView

    /**
     * Null when the arguments carry no calendar. In that case initData wires nothing and save
     * returns at once.
     */
    private var calendarDetailData: CalendarDetailData? = null
    private var editType = NAME_CHANGE
    /**
     * The colour picked in colour mode. It starts as the calendar's own colour, or as empty when
     * the calendar has none, and that value is what the adapter is given.
     */
    private var color = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_edit_calendar_normal, container, false)
        findViews(view)
        initData()
        return view
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvSave = view.findViewById(R.id.title_bar_common_right_text)
        etContent = view.findViewById(R.id.etContent)
        rvColor = view.findViewById(R.id.rvColor)
    }

    private fun initData() {
        calendarDetailData = arguments?.getParcelable("CALENDAR_DATA")
        editType = arguments?.getInt("EDIT_TYPE", NAME_CHANGE) ?: NAME_CHANGE
        // Without a calendar, the back button is not wired either, because this return comes
        // before it.
        val data = calendarDetailData ?: return
        ivBack.setOnClickListener { onBackPressed() }
        if (CHOICE_COLOR == editType) {
            tvTitle.text = getString(R.string.calednar_color)
            etContent.visibility = View.GONE
            tvSave.visibility = View.GONE
            color = data.color ?: ""
            val adapter = ColorListAdapter(COLORS, requireContext(), color)
            rvColor.layoutManager = LinearLayoutManager(context)
            rvColor.adapter = adapter
            adapter.setItemClickListener(object : ColorListAdapter.ItemClick {
                override fun OnItemClick(v: View, position: Int, data: String) {
                    color = data
                    // There is no confirm step here: a colour tap saves at once, and the title
                    // bar's right text stays hidden.
                    save()
                }
            })
            return
        }
        rvColor.visibility = View.GONE
        tvSave.setText(R.string.button_confirm)
        val isName = NAME_CHANGE == editType
        tvTitle.setText(if (isName) R.string.calednar_edit_name else R.string.calednar_edit_description)
        // Names are capped at 128 characters and descriptions at 512. InputFilterEmoji runs before
        // the length cap.
        etContent.filters = arrayOf(InputFilterEmoji(), InputFilter.LengthFilter(if (isName) 128 else 512))
        etContent.setText(if (isName) data.summary else data.description)
        tvSave.setOnClickListener { save() }
    }

    private fun save() {
        val data = calendarDetailData ?: return
        val request = NewCalendarDataRequest()
        request.summary = data.summary
        request.description = data.description
        request.color = data.color
        // Every field is filled from the calendar, so only the edited one differs from what it
        // already holds. Null shares are sent as an empty list.
        request.shares = data.shares ?: ArrayList<CalendarSharesData>()
        when (editType) {
            CHOICE_COLOR -> request.color = color
            NAME_CHANGE -> {
                val name = etContent.text.toString().trim()
                // A name that trims to empty is refused with a toast, and nothing is sent. An
                // empty description, by contrast, is sent as it is.
                if (TextUtils.isEmpty(name)) {
                    AtworkToast.showResToast(R.string.calednar_summary_null)
                    return
                }
                request.summary = name
            }
            else -> request.description = etContent.text.toString().trim()
        }
        CalendarService.postUpdateCalendar(requireContext(), data.calendarId, request, object : BaseNetWorkListener<CalendarDetailResponse> {
            override fun onSuccess(response: CalendarDetailResponse?) {
                if (null != response?.result) {
                    // Stored under the calendar's refreshTime as a one-item list.
                    CalendarDataManager.getInstance().syncInsertCalendar(data.refreshTime, arrayListOf(response.result), null)
                    // the detail shows again from its screen's calendar: the saved one
                    activity?.intent?.putExtra("CALENDAR_DATA", response.result)
                }
                // The toast and the return run even when the response has no result. In that case
                // the local copy and the intent stay as they were.
                AtworkToast.showResToast(R.string.schedules_save_suc)
                onBackPressed()
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }
        })
    }

    /**
     * Always reports the back press as handled. It pops only while attached, because
     * parentFragmentManager throws when the fragment is not attached.
     */
    override fun onBackPressed(): Boolean {
        if (isAdded) {
            parentFragmentManager.popBackStack()
        }
        return true
    }

    companion object {
        /**
         * The eight colours offered, as hex strings handed to ColorListAdapter.
         */
        private val COLORS = arrayListOf("#FB0055", "#FD8207", "#FEC30A", "#56D72B", "#1BADF8", "#BF57DA", "#D49D55", "#1A98FF")
    }
}
