/*
 * Full-screen dialog that lists the calendars the current user can pick from and reports the one
 * tapped. On creation it queries calendars through CalendarDataManager and drops disabled ones.
 * The rest are split into calendars owned by the logged-in user and calendars owned by others. The
 * owned ones come first in the list given to CalendarListAdapter, along with the owned count. A
 * row tap passes the calendar to the StateClick set with setItemClickListener and closes the
 * dialog; the back button closes it without reporting. A pick made with no listener set is lost.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.calendar.adapter.CalendarListAdapter
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager

/**
 * isUpdate is only passed on to syncQueryMyCalendarList.
 */
class CalendarChoiceDialog(private val isUpdate: Boolean = false) : BasicUIDialogFragment() {


    /**
     * This same list object goes to the adapter at construction and again to updateData, and it is
     * refilled in place rather than replaced.
     */
    private val items = arrayListOf<CalendarDetailData>()
    /**
     * Scratch lists, cleared and rebuilt on every query result.
     */
    private val myDataList = ArrayList<CalendarDetailData>()
    private val shareDataList = ArrayList<CalendarDetailData>()


    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvAppName: TextView

    private lateinit var rlCalendarList: RecyclerView
    private lateinit var adapter: CalendarListAdapter

    private var stateClick: StateClick? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog!!.window
        // A transparent window background leaves only the inflated layout visible.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun changeStatusBar(view: View) {
        StatusBarUtil.setTransparentFullScreen(dialog!!.window)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL with a no-title theme gives a dialog with no system title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
        // Recreated by the framework (rotation, process restore), the dialog has lost its listener,
        // so a pick would go nowhere: it is closed instead.
        if (null != savedInstanceState) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.component_color_list_pop, null)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvAppName = view.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.tvAppName)

        rlCalendarList = view.findViewById(R.id.rlList)

        val rlAppName: RelativeLayout = view.findViewById(R.id.rlAppName)
        // Shows the row that names the source app, whose text initView fills in.
        rlAppName.visibility = View.VISIBLE

        // initView must run before registerListener, which uses the lateinit adapter that initView
        // creates; swapping them throws UninitializedPropertyAccessException.
        initView()
        registerListener()

        return view

    }

    private fun initView() {
        tvTitle.text = getString(R.string.choice_calendar)
        // The calednar_from format string gets the app name filled in.
        tvAppName.text = String.format(getString(R.string.calednar_from), getString(R.string.app_name))


        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        rlCalendarList.layoutManager = manager
        // context!! needs the fragment to be attached at this point, which holds during
        // onCreateView.
        adapter = CalendarListAdapter(items, context!!, true)
        rlCalendarList.adapter = adapter

        // 查询列表数据
        CalendarDataManager.getInstance().syncQueryMyCalendarList(isUpdate, object : CalendarSqlListener<ArrayList<CalendarDetailData>> {

            override fun onResult(result: ArrayList<CalendarDetailData>) {
                // An empty result or an error leaves the list as it was, so the dialog stays empty
                // if nothing arrives.
                if (result.isNotEmpty()) {
                    setDataToList(result)
                }
            }

            override fun onError(msg: String) {

            }

        })
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            this.dismiss()
        }

        adapter.setItemClickListener(object : CalendarListAdapter.ItemClick {
            override fun OnItemClick(v: View, position: Int, data: CalendarDetailData) {

                // The listener hears of the pick before the dialog closes.
                stateClick?.onResult(data)

                dismiss()
            }

        })

    }


    /**
     * 选择日历的回调
     */
    interface StateClick {

        fun onResult(data: CalendarDetailData)

    }


    fun setItemClickListener(stateClick: StateClick) {
        this.stateClick = stateClick
    }


    /**
     * Example: the input holds A (owned), B (other owner), C (owned, disabled) and D (owned).
     * myDataList becomes [A, D] and shareDataList becomes [B]. items becomes [A, D, B], and
     * updateData gets the owned count 2.
     */
    private fun setDataToList(dataList: ArrayList<CalendarDetailData>) {

        myDataList.clear()

        shareDataList.clear()

        dataList.forEach {

            if (!it.disabled) {

                // Ownership is decided by matching the owner's userId against the logged-in user's
                // id.
                if (it.owner.userId == LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication)) {
                    myDataList.add(it)
                } else {
                    shareDataList.add(it)
                }
            }


        }

        items.clear()
        items.addAll(myDataList)
        items.addAll(shareDataList)

        adapter.updateData(items, myDataList.size)
    }


}
