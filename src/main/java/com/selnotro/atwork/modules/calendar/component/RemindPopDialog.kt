/*
 * A full-screen, transparent dialog that lists reminder choices for a calendar entry and reports
 * the chosen one as an offset in seconds. The caller passes the current offset and whether the
 * entry spans whole days. initView builds one of two label lists from that flag, and getTypePos
 * turns the offset into the row to mark. When a row is clicked, the handler turns it back into
 * seconds and passes it to itemClick.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.calendar.adapter.RemindListAdapter
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil

/**
 * type is the current reminder offset in seconds, and fullTime selects the whole-day list of
 * choices.
 */
class RemindPopDialog(private var type: Long = 0L, private var fullTime: Boolean = false) : BasicUIDialogFragment() {

    private lateinit var rlRoot: RelativeLayout
    private lateinit var rvChoice: RecyclerView
    private lateinit var remindListAdapter: RemindListAdapter
    /**
     * Receives the row position, the offset in seconds as a string, and the row's label.
     */
    var itemClick: RemindListAdapter.ItemClick? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window: Window = dialog?.window!!
        // A transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }


    override fun changeStatusBar(view: View) {
        StatusBarUtil.setTransparentFullScreen(dialog?.window)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
        // Recreated by the framework (rotation, process restore), the dialog has lost what it was
        // made with and its listener: it is closed.
        if (null != savedInstanceState) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.component_schedule_remind_pop, null)
        rvChoice = view.findViewById(R.id.rvChoice)
        rlRoot = view.findViewById(com.prirator.R.id.rlRoot)
        initView()
        return view
    }


    /**
     * Row order here must match the position cases in the click handler and in getTypePos, because
     * both translate between rows and seconds by index.
     */
    var items : ArrayList<String> = arrayListOf()


    private fun initView() {
        if (!fullTime){
            items.add(CalendarDateUtil.REMIND_FALSE)
            items.add(CalendarDateUtil.REMIND_NOW_NAME)
            items.add(CalendarDateUtil.REMIND_FIVE_MIN_NAME)
            items.add(CalendarDateUtil.REMIND_FIFTEEN_MIN_NAME)
            items.add(CalendarDateUtil.REMIND_ONE_HOUR_NAME)
            items.add(CalendarDateUtil.REMIND_DAY_NAME)
        }else{
            items.add(CalendarDateUtil.REMIND_FALSE)
            items.add(CalendarDateUtil.FULL_REMIND_NOW_NAME)
            items.add(CalendarDateUtil.FULL_REMIND_ONE_DAY_NAME)
            items.add(CalendarDateUtil.FULL_REMIND_TWO_DAY_NAME)
            items.add(CalendarDateUtil.FULL_REMIND_WEEK_NAME)
        }
        // Scrolling is turned off, so every row of the short list is laid out at once.
        val liner = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        remindListAdapter = RemindListAdapter(items, context!!,getTypePos(type))
        rvChoice.layoutManager = liner
        rvChoice.adapter = remindListAdapter
        remindListAdapter.setItemClickListener(object : RemindListAdapter.ItemClick{
            override fun OnItemClick(position: Int, data: String, showStr: String) {
                dismiss()
                // reminder offset in seconds for the chosen position
                val trurItem = when(position){
                    0->{""}
                    1->{0.toString()}
                    2->{if (!fullTime) 60.times(5).toString() else (24*60*60).toString()}
                    3->{if (!fullTime) (60*15).toString() else (24*60*60*2).toString()}
                    4->{if (!fullTime) (60*60).toString() else (24*60*60*7).toString()}
                    5->{(24*60*60).toString()}
                    else->{""}}
                itemClick?.OnItemClick(position,trurItem,showStr)
            }

        })
        // Tapping the surrounding root closes the dialog without calling itemClick.
        rlRoot.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })

    }
    fun setItemClickListener(itemClick: RemindListAdapter.ItemClick) {
        this.itemClick = itemClick
    }

    /**
     * This is the inverse of the click mapping. For example, 3600 maps to row 4 for timed entries,
     * but to row 0 (no reminder) for whole-day entries, since any offset not in the list falls to
     * row 0.
     */
    private fun getTypePos(type : Long):Int{
        if (!fullTime){
            return when(type){
                0L->{1}
                60.toLong().times(5)->{2}
                (60*15).toLong()->{3}
                (60*60).toLong()->{4}
                (24*60*60).toLong()->{5}
                else->{0}
            }
        }else{
            return when(type){
                0L->{1}
                (24*60*60).toLong()->{2}
                (24*60*60*2).toLong()->{3}
                (24*60*60*7).toLong()->{4}
                else->{0}
            }
        }


    }
}
