/*
 * Runs calendar and schedule requests against the server off the main thread and hands the outcome
 * back to a BaseNetWorkListener. Each public function builds a one-shot AsyncTask whose
 * doInBackground calls the matching CalendarSyncNetService method and returns its HttpResult. A
 * few functions first do extra work on that background thread: reading refresh times from the
 * local repositories, building a request body, or saving a created discussion. onPostExecute then
 * parses the HttpResult's JSON with Gson into the expected response type and calls onSuccess, or
 * calls networkFail with a status code. The object keeps no state of its own, so the calls do not
 * depend on each other or on the order they are made in.
 */
package com.selnotro.atwork.modules.calendar.service

import android.content.Context
import android.os.AsyncTask
import com.velbevan.db.service.repository.calendar.CalendarRepository
import com.velbevan.db.service.repository.calendar.ScheduleRepository
import com.velbevan.db.service.repository.DiscussionRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.CalendarSyncNetService
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.CalendarListResponse
import com.selnotro.atwork.api.sdk.calendar.model.CalendarRequest
import com.selnotro.atwork.api.sdk.calendar.model.NewCalendarDataRequest
import com.selnotro.atwork.api.sdk.calendar.model.NewSchedulesRequest
import com.selnotro.atwork.api.sdk.calendar.model.RebuildSchedulesRequest
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsData
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsRequestData
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsResponse
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleTipsResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesRequest
import com.selnotro.atwork.api.sdk.calendar.model.StatusScheduleRequest
import com.selnotro.atwork.api.sdk.discussion.responseJson.CreateDiscussionResponseJson
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.google.gson.Gson
import java.util.concurrent.Executor

/**
 * 日历/日程服务接口聚合类
 */
object CalendarService {

    /**
     * 获取日历列表
     */
    fun getCalendarList(
        context: Context,
        request: CalendarRequest,
        listener: BaseNetWorkListener<CalendarListResponse>
    ) {

        // Each call creates a fresh anonymous AsyncTask. It is started with executeOnExecutor on
        // the executor from AsyncTaskThreadPool.getInstance() rather than AsyncTask's default
        // serial executor. Every function in this object repeats this shape, so a change to the
        // success or failure handling has to be made in each copy.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            /**
             * Reads the last calendar refresh time and sends the list request in one background
             * step, so the database read and the network call both stay off the main thread.
             */
            protected override fun doInBackground(vararg p0: Void?): HttpResult? {

                // The stored refresh time is written into the caller's own request object, so the
                // caller's instance carries this value after the call returns.
                val refreshTime: Long = CalendarRepository.getInstance().queryCalendarForRefreshTime()
                request.refreshTime = refreshTime
                // The HttpResult comes back unchanged to onPostExecute, which decides between
                // success and failure.
                return CalendarSyncNetService.getCalendarList(context, request)
            }

            /**
             * AsyncTask runs onPostExecute on the main thread, so the listener's onSuccess and
             * networkFail callbacks arrive there and may touch UI directly.
             */
            override fun onPostExecute(result: HttpResult?) {

                // Success needs both a non-null result and isRequestSuccess() to be true. A null
                // result, for example when the network layer produced nothing, takes the failure
                // branch.
                if (null != result && result.isRequestSuccess()) {
                    // The raw JSON text in result.result is parsed into the typed response here on
                    // the main thread. A new Gson instance is made per call, so no parser state is
                    // shared between requests.
                    val response: CalendarListResponse = Gson().fromJson(
                        result!!.result,
                        CalendarListResponse::class.java
                    ) as CalendarListResponse
                    listener.onSuccess(response)
                }else{

                    // The code passed to networkFail is resultResponse.status when both result and
                    // its resultResponse have one, and -1 otherwise. A null result therefore gives
                    // networkFail(-1, ""), and a parsed response with status 5 gives
                    // networkFail(5, ""). The message argument is always empty.
                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)


    }

    /**
     * 新建 日历
     */
    fun postNewCalendar(
        context: Context,
        request: NewCalendarDataRequest,
        listener: BaseNetWorkListener<CalendarDetailResponse>
    ) {

        // Creating a calendar sends the request as given, with no local lookup, and parses the
        // reply as a CalendarDetailResponse, the same type that update and detail use.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult? {

                // Nothing is written to the local calendar repository here; the caller receives
                // only the parsed response.
                return CalendarSyncNetService.postNewCalendar(context, request)
            }

            override fun onPostExecute(result: HttpResult?) {

                if (null != result && result.isRequestSuccess()) {
                    val response: CalendarDetailResponse = Gson().fromJson(
                        result!!.result,
                        CalendarDetailResponse::class.java
                    ) as CalendarDetailResponse
                    listener.onSuccess(response)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)


    }

    /**
     * 编辑 日历
     */
    fun postUpdateCalendar(
        context: Context,
        calendarId: String,
        request: NewCalendarDataRequest,
        listener: BaseNetWorkListener<CalendarDetailResponse>
    ) {

        // The calendarId identifying which calendar to edit travels as its own argument next to
        // the request body, and both are passed straight to the network service.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult? {

                // The request object is not modified before sending, unlike getCalendarList, which
                // writes a refresh time into its request.
                return CalendarSyncNetService.postUpdateCalendar(context, calendarId, request)
            }

            override fun onPostExecute(result: HttpResult?) {

                if (null != result && result.isRequestSuccess()) {
                    val response: CalendarDetailResponse = Gson().fromJson(
                        result!!.result,
                        CalendarDetailResponse::class.java
                    ) as CalendarDetailResponse
                    listener.onSuccess(response)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)


    }

    /**
     * 查看 日历 详情
     */
    fun getCalendarDetail(
        context: Context,
        calendarId: String,
        listener: BaseNetWorkListener<CalendarDetailResponse>
    ) {
        // Fetches one calendar by id; the reply uses the same CalendarDetailResponse type as
        // create and update.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult? {

                return CalendarSyncNetService.getCalendarDetail(context, calendarId)
            }

            override fun onPostExecute(result: HttpResult?) {

                if (null != result && result.isRequestSuccess()) {
                    val response: CalendarDetailResponse = Gson().fromJson(
                        result!!.result,
                        CalendarDetailResponse::class.java
                    ) as CalendarDetailResponse
                    listener.onSuccess(response)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)


    }

    /**
     * 删除 日历
     */
    fun deleteCalendar(
        context: Context,
        calendarId: String,
        listener: BaseNetWorkListener<BasicResponseJSON>
    ) {

        // Deleting reports success with a BasicResponseJSON. This function itself removes nothing
        // from CalendarRepository, so any local cleanup after a delete is up to the listener.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult? {

                return CalendarSyncNetService.deleteCalendar(context, calendarId)
            }

            override fun onPostExecute(result: HttpResult?) {

                if (null != result && result.isRequestSuccess()) {
                    val response: BasicResponseJSON = Gson().fromJson(
                        result!!.result,
                        BasicResponseJSON::class.java
                    ) as BasicResponseJSON
                    listener.onSuccess(response)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)
    }

    /**
     * 退出 日历
     */
    fun quitCalendar(
        context: Context,
        calendarId: String,
        listener: BaseNetWorkListener<BasicResponseJSON>
    ) {

        // Quitting a calendar follows the same shape as delete: one id in, a BasicResponseJSON
        // out, and no local repository change in this code.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult? {

                return CalendarSyncNetService.quitCalendar(context, calendarId)
            }

            override fun onPostExecute(result: HttpResult?) {

                if (null != result && result.isRequestSuccess()) {
                    val response: BasicResponseJSON = Gson().fromJson(
                        result!!.result,
                        BasicResponseJSON::class.java
                    ) as BasicResponseJSON
                    listener.onSuccess(response)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)
    }

    /**
     * 获取给定日历的日程列表
     */
    fun getSchedulesList(
        context: Context,
        calendarsId: ArrayList<String>,
        request: SchedulesRequest,
        listener: BaseNetWorkListener<SchedulesListResponse>
    ) {
        // Builds one refresh time out of the stored times of all given calendars, writes it into
        // the request and fetches the schedule list. The calendar ids are used only to pick that
        // time.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg params: Void?): HttpResult? {

                // -1 from any calendar wins, otherwise the smallest refresh time is used
                var refreshTime:Long = 0L
                // hasTime lets the first stored time always be taken, so the starting 0 of
                // refreshTime is never compared against real times.
                var hasTime = false
                for (cId in calendarsId) {

                    // One repository read happens per calendar id, in list order, all on the
                    // background thread.
                    val time: Long = ScheduleRepository.getInstance().queryScheduleForRefreshTime(cId)
                    // Finding -1 stops the loop at once, so later calendars are not read at all.
                    // For example, stored times [300, -1, 100] send -1 and never query the third
                    // calendar.
                    if(time == -1L){
                        refreshTime = time
                        break
                    }else{
                        // Worked example: stored times 500, 300 and 800 give 300. A stored 0 is
                        // compared like any other time, so [0, 300] gives 0.
                        // An empty calendarsId list sends 0.
                        if(!hasTime || refreshTime >= time){
                            // Because the comparison is >=, an equal time simply replaces the
                            // current one, which leaves the value unchanged.
                            refreshTime = time
                            hasTime = true
                        }
                    }
                }
                // This overwrites any refreshTime the caller had already put in the request.
                request.refreshTime = refreshTime
                // calendarsId is not passed to the network call itself; which schedules come back
                // depends on the request object's own contents.
                return CalendarSyncNetService.getSchedulesList(context, request)
            }

            override fun onPostExecute(result: HttpResult?) {

                if (null != result && result.isRequestSuccess()) {
                    val response: SchedulesListResponse = Gson().fromJson(
                        result!!.result,
                        SchedulesListResponse::class.java
                    ) as SchedulesListResponse
                    listener.onSuccess(response)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)
    }

    /**
     * 日程详情 查看
     */
    fun getSchedulesDetail(
        context: Context,
        scheduleId: String,
        urlTime: Long,
        typeId: String,
        listener: BaseNetWorkListener<SchedulesDetailResponse>
    ) {
        // urlTime and typeId are forwarded unchanged next to the scheduleId, so the caller chooses
        // which occurrence and type the detail request asks for.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult? {

                return CalendarSyncNetService.getSchedulesDetail(context, scheduleId, urlTime, typeId)
            }

            override fun onPostExecute(result: HttpResult?) {

                if (null != result && result.isRequestSuccess()) {
                    val response: SchedulesDetailResponse = Gson().fromJson(
                        result!!.result,
                        SchedulesDetailResponse::class.java
                    ) as SchedulesDetailResponse
                    listener.onSuccess(response)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)
    }

    /**
     * 日程 创建
     */
    fun postNewSchedules(
        context: Context,
        request: NewSchedulesRequest,
        listener: BaseNetWorkListener<SchedulesDetailResponse>
    ) {

        // Creating a schedule returns a SchedulesDetailResponse, while the edit and rebuild calls
        // below return a SchedulesListResponse.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult? {

                return CalendarSyncNetService.postNewSchedules(context, request)
            }

            override fun onPostExecute(result: HttpResult?) {

                if (null != result && result.isRequestSuccess()) {
                    val response: SchedulesDetailResponse = Gson().fromJson(
                        result!!.result,
                        SchedulesDetailResponse::class.java
                    ) as SchedulesDetailResponse
                    listener.onSuccess(response)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)
    }

    /**
     * 单个 日程 编辑
     */
    fun postUpdateSchedules(
        context: Context,
        scheduleId: String,
        typeId: String,
        request: NewSchedulesRequest,
        listener: BaseNetWorkListener<SchedulesListResponse>
    ) {
        // Editing a single schedule needs scheduleId, typeId and the full NewSchedulesRequest. The
        // reply is parsed as a list response, not as a single detail.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult? {

                return CalendarSyncNetService.postUpdateSchedules(context, scheduleId, typeId, request)
            }

            override fun onPostExecute(result: HttpResult?) {

                if (null != result && result.isRequestSuccess()) {
                    val response: SchedulesListResponse = Gson().fromJson(
                        result!!.result,
                        SchedulesListResponse::class.java
                    ) as SchedulesListResponse
                    listener.onSuccess(response)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)
    }

    /**
     * 日程 全部重建 编辑
     */
    fun postRebuildSchedules(
        context: Context,
        scheduleId: String,
        request: NewSchedulesRequest,
        listener: BaseNetWorkListener<SchedulesListResponse>
    ) {
        // Rebuild takes no typeId, unlike single edit, and reuses NewSchedulesRequest as its body.
        // Its reply is also parsed as a SchedulesListResponse.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult? {

                return CalendarSyncNetService.postRebuildSchedules(context, scheduleId, request)
            }

            override fun onPostExecute(result: HttpResult?) {

                if (null != result && result.isRequestSuccess()) {
                    val response: SchedulesListResponse = Gson().fromJson(
                        result!!.result,
                        SchedulesListResponse::class.java
                    ) as SchedulesListResponse
                    listener.onSuccess(response)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)
    }


    /**
     * 日程 提醒状态变更
     */
    fun postChangeReminderSchedules(
        context: Context,
        scheduleId: String,
        typeId: String,
        request: StatusScheduleRequest,
        listener: BaseNetWorkListener<BasicResponseJSON>
    ) {
        // The reminder change goes through postChangeScheduleStatusUrl, with the
        // StatusScheduleRequest carrying the new state. Only a BasicResponseJSON comes back, so
        // the listener gets no updated schedule.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult? {

                return CalendarSyncNetService.postChangeScheduleStatusUrl(context, scheduleId, typeId, request)
            }

            override fun onPostExecute(result: HttpResult?) {

                if (null != result && result.isRequestSuccess()) {
                    val response: BasicResponseJSON = Gson().fromJson(
                        result!!.result,
                        BasicResponseJSON::class.java
                    ) as BasicResponseJSON
                    listener.onSuccess(response)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)
    }

    /**
     * 日程 变更所属日历
     */
    fun postChangeCalendarSchedules(
        context: Context,
        scheduleId: String,
        request: RebuildSchedulesRequest,
        listener: BaseNetWorkListener<BasicResponseJSON>
    ) {
        // Moving a schedule to another calendar sends a RebuildSchedulesRequest. The reply is a
        // plain BasicResponseJSON.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult? {

                return CalendarSyncNetService.postChangeCalendarSchedules(context, scheduleId, request)
            }

            override fun onPostExecute(result: HttpResult?) {

                if (null != result && result.isRequestSuccess()) {
                    val response: BasicResponseJSON = Gson().fromJson(
                        result!!.result,
                        BasicResponseJSON::class.java
                    ) as BasicResponseJSON
                    listener.onSuccess(response)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)
    }

    /**
     * 单个删除
     */
    fun deleteSchedules(
        context: Context,
        scheduleId: String,
        typeId: String,
        listener: BaseNetWorkListener<BasicResponseJSON>
    ) {
        // Deleting a single schedule identifies it by scheduleId together with typeId. No local
        // ScheduleRepository entry is touched here.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult? {

                return CalendarSyncNetService.deleteSchedules(context, scheduleId, typeId)
            }

            override fun onPostExecute(result: HttpResult?) {

                if (null != result && result.isRequestSuccess()) {
                    val response: BasicResponseJSON = Gson().fromJson(
                        result!!.result,
                        BasicResponseJSON::class.java
                    ) as BasicResponseJSON
                    listener.onSuccess(response)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)
    }

    /**
     * 排除日程(对某一个日程增加排除)
     */
    fun excludesSchedules(
        context: Context,
        scheduleId: String,
        typeId: String,
        excludes: ArrayList<ExcludeBaseData>,
        listener: BaseNetWorkListener<BasicResponseJSON>
    ) {
        // The excludes list is handed to the network service as it is. An empty list still sends a
        // request.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult? {

                return CalendarSyncNetService.excludesSchedules(context, scheduleId, typeId, excludes)
            }

            override fun onPostExecute(result: HttpResult?) {

                if (null != result && result.isRequestSuccess()) {
                    val response: BasicResponseJSON = Gson().fromJson(
                        result!!.result,
                        BasicResponseJSON::class.java
                    ) as BasicResponseJSON
                    listener.onSuccess(response)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)
    }

    /**
     * 日程 冲突检测
     */
    fun postScheduleConflictsUrl(
        beginTime: Long,
        endTime: Long,
        owner: SchedulesOwnerData,
        attendeesData: ArrayList<SchedulesAttendeesData>,
        excludeScheduleIds:ArrayList<String>,
        listener: BaseNetWorkListener<ScheduleConflictsResponse>
    ) {

        // Builds the conflict-check body on the background thread from the time range, the
        // attendees, the owner and the ids to leave out, then posts it.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult? {

                // The begin and end times are copied as given; this code does not check that
                // beginTime comes before endTime.
                val scheduleConflictsRequestData = ScheduleConflictsRequestData()
                scheduleConflictsRequestData.beginTime = beginTime
                scheduleConflictsRequestData.endTime = endTime

                val membersData: ArrayList<ScheduleConflictsData.Members> = ArrayList()
                // Each attendee contributes only its domainId and userId, in list order. Any other
                // attendee fields are not sent.
                for (index in attendeesData.indices) {

                    val members = ScheduleConflictsData.Members()
                    members.domainId = attendeesData.get(index).domainId
                    members.userId = attendeesData.get(index).userId
                    membersData.add(members)
                }
                // The owner is always appended after the attendees. Attendees A and B give members
                // [A, B, owner], and an empty attendee list gives just [owner]. If the owner is
                // also listed as an attendee, it appears twice.
                val members = ScheduleConflictsData.Members()
                members.domainId = owner.domainId
                members.userId = owner.userId
                membersData.add(members)

                scheduleConflictsRequestData.members = membersData
                // excludeScheduleIds is assigned by reference, so the body holds the caller's list
                // object itself.
                scheduleConflictsRequestData.excludeScheduleIds = excludeScheduleIds

                // This function has no Context parameter, so it uses the application context from
                // BaseApplicationLike.
                return CalendarSyncNetService.postScheduleConflictsUrl(
                    BaseApplicationLike.baseApplication,
                    scheduleConflictsRequestData
                )
            }

            override fun onPostExecute(result: HttpResult?) {

                if (null != result && result.isRequestSuccess()) {
                    val response: ScheduleConflictsResponse = Gson().fromJson(
                        result!!.result,
                        ScheduleConflictsResponse::class.java
                    ) as ScheduleConflictsResponse
                    listener.onSuccess(response)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)
    }

    /**
     * 创建日程群聊
     */
    fun createdSchedulesDiscussion(
        context: Context,
        scheduleId: String,
        listener: BaseNetWorkListener<Discussion>
    ) {
        // Unlike the other tasks, this one is typed with a non-null HttpResult for doInBackground,
        // and its success path reads an already-built response object instead of parsing JSON.
        object : AsyncTask<Void?, Void?, HttpResult>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult {

                val result: HttpResult = CalendarSyncNetService.createdSchedulesDiscussion(context, scheduleId)
                // On success the discussion is stored and its chat session is entered on the
                // background thread, before the listener hears anything.
                if (result.isRequestSuccess()) {
                    // The success path relies on resultResponse already being a
                    // CreateDiscussionResponseJson; result.result is not parsed with Gson here.
                    val createDiscussionResponseJson: CreateDiscussionResponseJson =
                        result.resultResponse as CreateDiscussionResponseJson
                    val discussion: Discussion = createDiscussionResponseJson.discussion
                    // The new discussion is written to DiscussionRepository before the member ids
                    // are set in the loop below.
                    DiscussionRepository.getInstance().insertDiscussion(discussion)

                    val request: EntrySessionRequest = EntrySessionRequest.newRequest(
                        SessionType.Discussion,
                        discussion
                    )
                    // A Discussion-type session request is built from the new discussion and
                    // passed to entrySessionSafely.
                    ChatSessionDataWrap.getInstance().entrySessionSafely(request)

                    // Each member gets the discussion's id written into it. The loop is skipped
                    // when ListUtil reports the member list empty.
                    if (!ListUtil.isEmpty(discussion.mMemberList)) {
                        for (discussionMember in discussion.mMemberList) {
                            discussionMember.discussionId = discussion.mDiscussionId
                        }
                    }
                }
                return result
            }

            override fun onPostExecute(result: HttpResult?) {

                // The Discussion is read again from resultResponse on the main thread, so the
                // listener receives the discussion object held by that response rather than a
                // freshly parsed copy.
                if (null != result && result.isRequestSuccess()) {
                    val createDiscussionResponseJson: CreateDiscussionResponseJson =
                        result!!.resultResponse as CreateDiscussionResponseJson
                    val discussion: Discussion = createDiscussionResponseJson.discussion
                    listener.onSuccess(discussion)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)
    }

    /**
     * 检测是否有日程提醒
     */
    fun checkScheduleTips(
        context: Context,
        canShowCalendarIds:ArrayList<String>,
        listener: BaseNetWorkListener<ScheduleTipsResponse>
    ) {
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult? {

                // The ids of the calendars that can be shown are turned into one string parameter
                // by CalendarDataManager, which decides its format. That string is the only
                // calendar input to the tips request.
                val calendarInStringParams: String = CalendarDataManager.getInstance().getInStringParams(canShowCalendarIds)
                return CalendarSyncNetService.checkScheduleTips(context, calendarInStringParams)
            }

            override fun onPostExecute(result: HttpResult?) {

                if (null != result && result.isRequestSuccess()) {
                    val response: ScheduleTipsResponse = Gson().fromJson(
                        result!!.result,
                        ScheduleTipsResponse::class.java
                    ) as ScheduleTipsResponse
                    listener.onSuccess(response)
                }else{

                    listener.networkFail(
                        if(result?.resultResponse?.status != null) result!!.resultResponse!!.status else -1 ,""
                    )
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)
    }

    /**
     * 清除日程提醒: 即清除日历红点
     */
    fun cleanScheduleTips(context: Context) {
        // Clears the schedule reminders on the server without telling any caller: the function has
        // no listener, and it returns before the request finishes.
        object : AsyncTask<Void?, Void?, HttpResult?>() {

            protected override fun doInBackground(vararg p0: Void?): HttpResult? {
                return CalendarSyncNetService.cleanScheduleTips(context)
            }

            override fun onPostExecute(result: HttpResult?) {

                // A failed or null result is ignored; nothing is retried and no error is reported.
                if (null != result && result.isRequestSuccess()) {
                    // The time recorded is taken when the response is handled on the main thread,
                    // not when the request was sent.
                    LoginUserInfo.getInstance().setCalendarClearRedDotTime(context, System.currentTimeMillis())
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance() as Executor?)
    }
}
