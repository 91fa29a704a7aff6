/*
 * Lists the user's calendars, own ones first and shared ones after. It shows stored rows at once
 * and then replaces them with a full download from the server. Each onResume runs getSqlData,
 * which resets paging, shows the database query result and then starts getListData. That method
 * fetches pages of limit entries, calling itself with a larger skip until a short page arrives,
 * then writes the accumulated list through CalendarDataManager and shows what the insert returns.
 * setDataToList drops disabled entries and splits the rest by owner into the items list the
 * adapter was built with.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.CalendarListResponse
import com.selnotro.atwork.api.sdk.calendar.model.CalendarRequest
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.calendar.activity.CalendarDetailActivity
import com.selnotro.atwork.modules.calendar.activity.NewCalendarActivity
import com.selnotro.atwork.modules.calendar.adapter.CalendarListAdapter
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil

class CalendarListFragment  : BackHandledFragment() {
    private lateinit var rlMyCalendar :RecyclerView
    private lateinit var btAddCalendar :TextView
    private lateinit var tvRight :TextView
    /**
     * This is the backing list handed to the adapter in initData. setDataToList refills it in
     * place rather than replacing it.
     */
    private var items : ArrayList<CalendarDetailData> = arrayListOf()
    private var myDataList : ArrayList<CalendarDetailData> = arrayListOf()
    private var shareDataList : ArrayList<CalendarDetailData> = arrayListOf()
    private lateinit var adapter : CalendarListAdapter
    private lateinit var titleBack :ImageView
    private lateinit var tvAppName :TextView
    private var skip = 0
    /**
     * Collects every downloaded page until the last one arrives. getSqlData clears it together
     * with skip, so a new resume does not append to the previous download.
     */
    private var calendarList :ArrayList<CalendarDetailData>  = arrayListOf()
    /**
     * This is the page size. A page that returns fewer entries than this ends paging.
     */
    private var limit = 100

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must run before registerListener, because registerListener uses the lateinit
        // adapter created in initData.
        initData()
        registerListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every return to the screen, so changes made in the add or detail screens
        // appear after a fresh query and download.
        getSqlData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calendar_list, container, false)
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    override fun findViews(view: View) {
        rlMyCalendar = view.findViewById(R.id.rlMyCalendar)
        btAddCalendar = view.findViewById(R.id.btAddCalendar)
        titleBack = view.findViewById(R.id.title_bar_common_back)
        tvAppName = view.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.tvAppName)
        tvRight = view.findViewById(R.id.title_bar_common_right_text)
        tvRight.visibility = View.VISIBLE
        tvRight.setText("说明")
    }

    private fun registerListener(){
        tvRight.setOnClickListener {
            val action = WebViewControlAction.newAction().setUrl("https://link.example/workplus/public/articles/13705ea0-7476-4115-ac3c-b9d5d74a2b19?domain_id=example&org_id=ae206114-f8e3-4b91-b0ac-8c3678b6ef1b")
            val intent = WebViewActivity.getIntent(mActivity, action)
            startActivity(intent)
        }
        btAddCalendar.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = NewCalendarActivity.getIntent(context!!)
                startActivity(intent)
            }
        })
        titleBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        adapter.setItemClickListener(object : CalendarListAdapter.ItemClick{
            override fun OnItemClick(v: View, position: Int, data: CalendarDetailData) {
                var intent = CalendarDetailActivity.getIntent(mActivity!!)
                // The tapped calendar travels to the detail screen as the CALENDAR_DATA extra.
                intent.putExtra("CALENDAR_DATA" , data)
                startActivity(intent)
            }

        })
        adapter.setCalendarChoiceClickListener(object : CalendarListAdapter.CalendarChoiceClick{
            override fun onResult(changeData : CalendarDetailData) {
                // A calendar toggled in the list is written back to storage right away, and the
                // list is not reloaded here.
                CalendarDataManager.getInstance().syncUpdateCalendar(changeData)
            }
        })
    }

    private fun initData(){
        var layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rlMyCalendar.layoutManager = layoutManager
        adapter = CalendarListAdapter(items,context!!,false)
        rlMyCalendar.adapter = adapter
        var text = getString(R.string.calednar_from)
        // calednar_from is a format string, and its placeholder receives the app name.
        text = String.format(text ,getString(R.string.app_name))
        tvAppName.text  = text
    }

    private fun getListData(){
        // This is checked before every page request, so paging stops if the fragment is detached
        // between network replies.
        if (!isAdded) {
            return
        }
        var request = CalendarRequest()
        request.limit = limit
        request.skip = skip
        context!!.let {
            CalendarService.getCalendarList(it ,request ,object :BaseNetWorkListener<CalendarListResponse> {
                override fun onSuccess(response: CalendarListResponse?) {
                    // A null response stops paging without inserting, which leaves the database
                    // rows on screen.
                    response?.let {
                        calendarList.addAll(it.result)
                        // With 250 calendars, the first two pages of 100 move skip to 100 and then
                        // 200, and the third page of 50 ends paging with 250 rows inserted. With
                        // exactly 200, a third, empty page is still fetched before the insert.
                        if(it.result.size>=limit){
                            skip += limit
                            getListData()
                        }else{
                            CalendarDataManager.getInstance().syncInsertCalendar(0 ,calendarList ,object :CalendarSqlListener<ArrayList<CalendarDetailData>>{
                                override fun onResult(result: ArrayList<CalendarDetailData>) {
                                    setDataToList(result)
                                }

                                // A failed insert leaves the list as it was shown from the
                                // database query.
                                override fun onError(msg: String) {
                                }

                            })
                        }
                    }
                }

                override fun networkFail(errorCode: Int, errorMsg: String?) {
                    // Pages fetched before the failure are not saved, and the next resume starts
                    // over from skip 0.
                    ErrorHandleUtil.handleError(errorCode ,errorMsg)
                }
            })
        }
    }

    /**
     * 先获取数据库数据
     */
    private fun getSqlData(){
        calendarList.clear()
        skip = 0
        CalendarDataManager.getInstance().syncQueryCalendar(object :CalendarSqlListener<ArrayList<CalendarDetailData>>{
            override fun onResult(result: ArrayList<CalendarDetailData>) {
                // Stored rows are shown first and then the download runs. A failed query still
                // goes on to the download.
                setDataToList(result)
                getListData()
            }

            override fun onError(msg: String) {
                getListData()
            }

        })
    }

    private fun setDataToList(dataList : ArrayList<CalendarDetailData>){
        myDataList.clear()
        shareDataList.clear()
        for (i in 0 until dataList.size){
            // Disabled calendars are left out of both groups. An entry goes to myDataList when its
            // owner's userId matches the logged-in user's id, and to shareDataList otherwise.
            if(!dataList[i].disabled){
                if(dataList[i].owner.userId.equals(LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication))){
                    myDataList.add(dataList[i])
                }else{
                    shareDataList.add(dataList[i])
                }
            }
        }
        items.clear()
        items.addAll(myDataList)
        items.addAll(shareDataList)
        // The own-calendar count is passed along with the combined list. For example, 3 own and 2
        // shared calendars give an items list of 5 with a count of 3.
        adapter.updateData(items ,myDataList.size)
    }
}
