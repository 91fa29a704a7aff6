/*
 * Loads a meeting and calling plugin by reflection and forwards every IYmtcCiscoPlugin call to it.
 * Around it sits app-side glue: finding the login user's otherPhone line and a user ticket to
 * initialise the plugin, callbacks the plugin uses for contact lookups, end-of-call chat messages
 * and navigation, request info with auth headers for creating meetings and inviting people, and
 * polling of a discussion's meeting status that shows or hides a floating view. The plugin's
 * landscape state lives in currentLandscape. The polling methods share meetingStatusInfoData and
 * queryMeetingStatusInfoRunnable, and each new poll cancels the previous one.
 */
package com.selnotro.atwork.modules.ymtc.cisco.manager

import android.content.Context
import android.os.AsyncTask
import android.view.View
import com.velbevan.db.service.repository.UserRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService
import com.selnotro.atwork.api.sdk.cordova.CordovaAsyncNetService
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.users.UserSyncNetService
import com.selnotro.atwork.api.sdk.users.responseJson.QueryMeetingStatusInfoResponse
import com.selnotro.atwork.api.sdk.voip.requestJson.MeetingCardParamsRequestJson
import com.selnotro.atwork.api.sdk.voip.requestJson.MeetingCardRequestJson
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.voip.CiscoVoipPostMessage
import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.ymtc.cisco.ContactInfo
import com.selnotro.atwork.infrastructure.plugin.ymtc.cisco.DelegateUrlInfoActionInfo
import com.selnotro.atwork.infrastructure.plugin.ymtc.cisco.DelegateUrlInfoInfo
import com.selnotro.atwork.infrastructure.plugin.ymtc.cisco.EndCallInfoInfo
import com.selnotro.atwork.infrastructure.plugin.ymtc.cisco.IYmtcCiscoPlugin
import com.selnotro.atwork.infrastructure.plugin.ymtc.cisco.MeetingInfoInfo
import com.selnotro.atwork.infrastructure.plugin.ymtc.cisco.OnHistoryListener
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.HttpUrlConnectionUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.manager.VoipManager
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.app.route.routeUrl
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.activity.LandscapeDiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ImageCacheHelper

/**
 * As a Kotlin object there is one instance per process, so all fields below are process-wide.
 * Every override calls checkPlugin first and then forwards with a safe call, so a call is silently
 * dropped while the plugin cannot be loaded.
 */
object YmtcCiscoManager : IYmtcCiscoPlugin, IYmtcMeetingService {

    /**
     * Written by the landscape callback registered in setQueryContactInfoListener and reset to
     * false whenever a meeting is entered or created. Read at click time by the history listener
     * to pick the landscape member picker and to lock web pages to landscape.
     */
    var currentLandscape = false

    /**
     * When true, the next checkConnect call re-runs init(context) once and then clears the flag.
     */
    var needCheckConnectAfterOfflineMsgPull = false

    /**
     * Null until checkPlugin succeeds. If loading throws ReflectException it stays null, and each
     * forwarding method then does nothing.
     */
    private var ymtcCiscoPlugin: IYmtcCiscoPlugin? = null


    /**
     * Status from the last query that returned data. While non-null, getQueryMeetingCheckFrequency
     * picks the quick interval. Cleared by cancelQueryMeetingStatusInfo.
     */
    private var meetingStatusInfoData: QueryMeetingStatusInfoResponse.QueryMeetingStatusInfoData? = null

    /**
     * The poll currently posted on the float view. It is kept so cancelQueryMeetingStatusInfo can
     * remove it and doQueryMeetingStatusInfo can repost the same instance. Null means polling is
     * stopped.
     */
    private var queryMeetingStatusInfoRunnable: QueryMeetingStatusInfoRunnable? = null

    /**
     * Registration runs only while the field is null, so a load that throws or returns null is
     * tried again on the next forwarded call. A failure is only printed.
     */
    private fun checkPlugin() {
        try {
            if (ymtcCiscoPlugin == null) {
                WorkplusPluginCore.registerPresenterPlugin("com.velbevan.workplus.ymtc.cisco.YmtcCiscoPresenter")
                ymtcCiscoPlugin = WorkplusPluginCore.getPlugin(IYmtcCiscoPlugin::class.java)
            }
        } catch (e: ReflectException) {
            e.printStackTrace()
        }
    }

    /**
     * Startup path: register both listener sets, start plugin logging, then fetch the login
     * employee of the current org. Its otherPhone becomes the plugin line, with a remote fallback
     * when it is empty. Everything else continues asynchronously in the callbacks.
     */
    fun init(context: Context) {
        // Other processes return here, so the plugin and its listeners are only set up in the main
        // process.
        if (!AtworkUtil.isMainProcessEnsured(AtworkApplicationLike.baseApplication)) {
            return
        }
        setQueryContactInfoListener()
        setHistoryListenerListener()

        startLog(context)
        AtworkApplicationLike.getLoginUserEmp(PersonalShareInfo.getInstance().getCurrentOrg(context), object : EmployeeAsyncNetService.QueryEmployeeInfoListener {
            override fun onSuccess(employee: Employee) {
                // An empty otherPhone on the current org's employee does not stop init. The remote
                // query below searches the user's employee records in every org for a line.
                if (StringUtils.isEmpty(employee.otherPhone)) {
                    initFromEmployeeWithLineRemote(context)
                    return
                }

                initFromEmployeeWithLine(context, employee)

            }

            // On failure the plugin stays uninitialised; only the token error handling runs.
            override fun networkFail(errorCode: Int, errorMsg: String?) {
                ErrorHandleUtil.handleTokenError(errorCode, errorMsg)
            }
        })
    }

    /**
     * Queries the login user's organizations and employee records remotely and initialises with
     * the first record that has a line. If none has one, or the query fails, nothing is
     * initialised and nothing is reported.
     */
    fun initFromEmployeeWithLineRemote(context: Context) {
        EmployeeManager.getInstance().queryOrgAndEmpListRemote(context, LoginUserInfo.getInstance().getLoginUserId(context), true, object : EmployeeManager.QueryOrgAndEmpListListener {
            override fun onSuccess(organizationList: MutableList<Organization>?, employeeList: MutableList<Employee>) {
                // find keeps list order. For records [A with otherPhone "", B with otherPhone
                // "1234"], B is chosen and "1234" becomes the line.
                val employee = employeeList.find { !StringUtils.isEmpty(it.otherPhone) }

                if (employee != null && !StringUtils.isEmpty(employee.otherPhone)) {
                    // Uses the application context rather than the caller's, because this callback
                    // may run after the caller's context is gone.
                    initFromEmployeeWithLine(AtworkApplicationLike.baseApplication, employee)
                }
            }

            override fun onFail() {

            }
        })
    }

    /**
     * Fetches a user ticket and passes it to the plugin's init as the signature. The line is
     * otherPhone, the uid is username, and the FQDNs and port come from AtworkConfig. A ticket
     * failure leaves the plugin uninitialised.
     */
    fun initFromEmployeeWithLine(context: Context, employee: Employee) {
        CordovaAsyncNetService.getUserTicket(context, object : CordovaAsyncNetService.GetUserTicketListener {
            override fun getUserTicketSuccess(userTicket: String) {
                // Stores the line and username in the persistent log so a failed plugin login can
                // be traced to the values used.
                Logger.store("cisco", "employee.otherPhone : ${employee.otherPhone} employee.username: ${employee.username}")
                init(context, employee.otherPhone, employee.username, userTicket, AtworkConfig.YMTC_CISCO_CONFIG.internalFQDN, AtworkConfig.YMTC_CISCO_CONFIG.externalFQDN, AtworkConfig.YMTC_CISCO_CONFIG.externalPort)

            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
                ErrorHandleUtil.handleTokenError(errorCode, errorMsg)

            }
        })
    }

    /**
     * The flag is cleared as soon as init(context) returns. That init only starts asynchronous
     * work, so the flag is false before the plugin is actually initialised.
     */
    override fun checkConnect(context: Context) {
        if (needCheckConnectAfterOfflineMsgPull) {
            init(context)
            needCheckConnectAfterOfflineMsgPull = false
        }
    }

    /**
     * Runs three steps in order on the calling thread: a remote employee search matching
     * otherPhone against each line, a sync of unknown users, and a local user query for avatars.
     * Produces one ContactInfo per matched employee. Null lines, or a null employee result, give
     * an empty list; lines with no match are simply absent. For example, lines ["1001", "1002"]
     * where only "1001" matches give one entry.
     */
    fun queryContactInfosSync(context: Context, lines: List<String>?): ArrayList<ContactInfo> {

        if (lines == null) {
            return ArrayList()
        }

        val result = ArrayList<ContactInfo>()

        val employees = EmployeeManager.getInstance().queryEmpListByParamsFromRemoteSync(context, "otherPhone", lines)


        // userIds is null when the employee query returned null. It is passed on unchanged to the
        // sync and the repository query.
        val userIds = employees?.map {
            it.userId
        }

        // Users missing from the local store are fetched first, so the repository query below can
        // find their avatars.
        UserManager.getInstance().syncNotExistUsersSync(context, userIds)


        val users = UserRepository.getInstance().queryUsersByIdsWithNotExist(userIds)

        employees?.forEach {

            val contactInfo = ContactInfo()
            contactInfo.line = it.otherPhone
            contactInfo.name = it.showName

            // The avatar is matched by userId. It is null when the user is still missing, and that
            // null is what the image helper receives.
            val avatar = users?.find { user ->
                user.mUserId == it.userId
            }?.avatar


            contactInfo.avatar = ImageCacheHelper.getDisplayImageByMediaIdUrl(avatar)

            Logger.e("ymtc", "queryContactInfosSync -> $contactInfo");

            result.add(contactInfo)
        }

        return result

    }


    /**
     * Like the other plain overrides below, this loads the plugin if needed and forwards the call
     * unchanged.
     */
    override fun setVideoContext(context: Context) {
        checkPlugin()
        ymtcCiscoPlugin?.setVideoContext(context)
    }

    override fun startLog(context: Context) {
        checkPlugin()
        ymtcCiscoPlugin?.startLog(context)
    }

    /**
     * Reached from initFromEmployeeWithLine with the employee's line, username and user ticket.
     */
    override fun init(context: Context, line: String, uid: String, signature: String, internalFQDN: String, externalFQDN: String, externalPort: String) {
        checkPlugin()
        ymtcCiscoPlugin?.init(context, line, uid, signature, internalFQDN, externalFQDN, externalPort)
    }


    override fun goToDial(context: Context) {
        checkPlugin()
        ymtcCiscoPlugin?.goToDial(context)
    }

    override fun goToDial(context: Context, line: String) {
        checkPlugin()
        ymtcCiscoPlugin?.goToDial(context, line)
    }

    override fun callLine(line: String) {
        checkPlugin()
        ymtcCiscoPlugin?.callLine(line)
    }


    /**
     * Builds the plugin's request info from the caller's action info plus server settings, then
     * enters the meeting through the overload below. Unlike the create and invite flows, this one
     * also copies the uuid.
     */
    fun goMeeting(meetingId: String, initVideo: Boolean, delegateUrlInfoActionInfo: DelegateUrlInfoActionInfo) {
        val delegateUrlInfoInfo = DelegateUrlInfoInfo()
        delegateUrlInfoInfo.context = delegateUrlInfoActionInfo.context
        delegateUrlInfoInfo.meetingName = delegateUrlInfoActionInfo.meetingName
        delegateUrlInfoInfo.groupChatSessionID = delegateUrlInfoActionInfo.groupChatSessionID
        delegateUrlInfoInfo.invitees = delegateUrlInfoActionInfo.invitees
        delegateUrlInfoInfo.memberList = delegateUrlInfoActionInfo.memberList

        // The request URL and CMS credentials always come from AtworkConfig and
        // OrganizationSettingsManager, never from the caller.
        delegateUrlInfoInfo.requestUrl = AtworkConfig.YMTC_CISCO_CONFIG.discussionMeetingApi
        delegateUrlInfoInfo.username = OrganizationSettingsManager.getInstance().ymtcCiscoCmsUsername
        delegateUrlInfoInfo.password = OrganizationSettingsManager.getInstance().ymtcCiscoCmsPassword
        delegateUrlInfoInfo.modelId = OrganizationSettingsManager.getInstance().ymtcCiscoCmsModelId
        delegateUrlInfoInfo.uuid = delegateUrlInfoActionInfo.uuid


        // Must run after username and password are set, because the Authorization header is built
        // from them.
        buildHeaderMap(delegateUrlInfoInfo)

        LogUtil.e("delegateUrlInfoInfo -> $delegateUrlInfoInfo");
        goMeeting(meetingId, initVideo, delegateUrlInfoInfo)
    }

    /**
     * Starts from the reverse-proxy headers and adds an HTTP Basic Authorization header: "Basic "
     * plus the Base64 of "username:password". For username "u" and password "p" the value is
     * "Basic dTpw". A null username or password is concatenated as the text "null". If the proxy
     * map is null, no header is added. Only the header keys are logged.
     */
    private fun buildHeaderMap(delegateUrlInfoInfo: DelegateUrlInfoInfo) {
        delegateUrlInfoInfo.headMap = HttpUrlConnectionUtil.buildReverseProxyInfo()
        delegateUrlInfoInfo.headMap?.put("Authorization", "Basic " + Base64Util.encode((delegateUrlInfoInfo.username + ":" + delegateUrlInfoInfo.password).toByteArray()))
        LogUtil.e("this.headMap ${delegateUrlInfoInfo.headMap?.keys}")
    }


    /**
     * Resets landscape state before entering. The plugin reports the real orientation later
     * through the landscape callback.
     */
    override fun goMeeting(meetingId: String, initVideo: Boolean, delegateUrlInfoInfo: DelegateUrlInfoInfo) {
        currentLandscape = false
        checkPlugin()
        ymtcCiscoPlugin?.goMeeting(meetingId, initVideo, delegateUrlInfoInfo)
    }

    override fun logout() {
        checkPlugin()
        ymtcCiscoPlugin?.logout()
    }

    /**
     * Registers the five callbacks the plugin calls back into: a discussion lookup, a contact
     * lookup by line, the end-of-call handler, the landscape state setter, and the desktop
     * activity class. All of them use the application context because they can run outside any
     * screen.
     */
    fun setQueryContactInfoListener() {
        setQueryContactInfoListener({ id -> DiscussionManager.getInstance().queryDiscussionSync(AtworkApplicationLike.baseApplication, id) }, { lines -> queryContactInfosSync(AtworkApplicationLike.baseApplication, lines) }
                , {
            endCallInfoInfo ->
            LogUtil.e(" info -> $endCallInfoInfo")
            // A null end-call info ends the callback without sending anything.
            endCallInfoInfo ?: return@setQueryContactInfoListener

            // Finds the other party by matching the call's outNum against employees' otherPhone.
            var employees = EmployeeManager.getInstance().queryEmpListByParamsFromRemoteSync(AtworkApplicationLike.baseApplication, "otherPhone", arrayListOf(endCallInfoInfo.outNum))

            val userIds = employees?.map {
                it.userId
            }

            UserManager.getInstance().syncNotExistUsersSync(AtworkApplicationLike.baseApplication, userIds)


            val users = UserRepository.getInstance().queryUsersByIdsWithNotExist(userIds)
            // When no local user can be found for that line, no call record message is sent.
            if (ListUtil.isEmpty(users)) {
                return@setQueryContactInfoListener
            }
            // If several employees share the line, only the first user is used.
            val user = users[0]

            // Call time comes from the seconds field and is 0 when seconds is null. The message is
            // addressed to that user in their domain.
            val ciscoVoipPostMessage = CiscoVoipPostMessage.newBuilder().setCallTime(endCallInfoInfo.seconds?.toLong()
                    ?: 0L).setTo(user.mUserId).setToDomainId(user.mDomainId).setDisplayAvatar(user.avatar)
                    .setDisplayName(user.showName).setToType(ParticipantType.User).build()


            // Reuses an existing chat session with that user, or creates a user session from the
            // message's recipient, domain, name and avatar.
            var session = ChatSessionDataWrap.getInstance().getSessionSafely(ciscoVoipPostMessage.to, null)
            if (session == null) {
                val request = EntrySessionRequest.newRequest().setChatType(SessionType.User)
                        .setIdentifier(ciscoVoipPostMessage.to)
                        .setDomainId(ciscoVoipPostMessage.mToDomain)
                        .setName(ciscoVoipPostMessage.mDisplayName)
                        .setAvatar(ciscoVoipPostMessage.mDisplayAvatar)
                session = ChatSessionDataWrap.getInstance().entrySessionSafely(request)
            }


            // The call record is sent in the background into that one-to-one session.
            ChatService.sendMessageOnBackground(session, ciscoVoipPostMessage)
        }, {
            // The plugin pushes its orientation here, and the history listener and goMeeting read
            // it.
            currentLandscape = it
        }, {
            // The plugin is given MainActivity as its desktop class.
            MainActivity::class.java
        })
    }

    override fun setQueryContactInfoListener(onQueryDiscussion: (String) -> Discussion?, getContactInfos: (List<String>) -> List<ContactInfo>, onEndCall: (EndCallInfoInfo) -> Unit, getLandScapeState: (Boolean) -> Unit, getDesktopClass: () -> Class<*>) {
        checkPlugin()
        ymtcCiscoPlugin?.setQueryContactInfoListener(onQueryDiscussion, getContactInfos, onEndCall, getLandScapeState, getDesktopClass)
    }

    /**
     * Registers the plugin's click handlers for inviting members, call history, contacts and the
     * member list. Each returns a View.OnClickListener, so the work runs only when the plugin's
     * view is tapped.
     */
    fun setHistoryListenerListener() {

        setHistoryListenerListener(object : OnHistoryListener {
            // The handler clears the shared SelectedContactList before opening the picker, so
            // earlier selections do not leak into the invite. The picker is set up with the
            // discussion id, the meeting id and the "invite" action.
            override fun addChatPerson(context: Context, discussionId: String, meetingId: String): View.OnClickListener? {
                return View.OnClickListener { view ->
                    SelectedContactList.clear()
                    val controlAction = DiscussionMemberSelectControlAction()
                    controlAction.discussionId = discussionId
                    controlAction.displayMode = 3
                    controlAction.selectMode = 4
                    controlAction.ciscoAction = "invite"
                    controlAction.ciscoMeetingId = meetingId

                    // currentLandscape is read at tap time, so the picker follows the orientation
                    // the plugin last reported.
                    val intent = if (currentLandscape) {
                        LandscapeDiscussionMemberSelectActivity.getIntent(context, controlAction).apply {
                            // 2: lock landscape orientation
                            putExtra("DATA_CONTROL_ORIENTATION", 2)

                        }
                    } else {
                        DiscussionMemberSelectActivity.getIntent(context, controlAction)
                    }
                    context.startActivity(intent)
                }
            }

            // Opens the configured history page with sharing turned off. It uses the tapped view's
            // context rather than the context passed in.
            override fun goToHistory(context: Context): View.OnClickListener? {
                return View.OnClickListener { view ->
                    val controlAction = WebViewControlAction.newAction().setUrl(AtworkConfig.YMTC_CISCO_CONFIG.historyUrl).setNeedShare(false)

                    view.context.startActivity(WebViewActivity.getIntent(view.context, controlAction))
                }
            }

            override fun goToContact(context: Context): View.OnClickListener {
                return View.OnClickListener { view ->
                    val controlAction = WebViewControlAction.newAction().setUrl(AtworkConfig.YMTC_CISCO_CONFIG.contactUrl).setNeedShare(false)
                    view.context.startActivity(WebViewActivity.getIntent(view.context, controlAction))
                }
            }

            // Opens the members page with the uuid and chat type as query parameters. For uuid
            // "abc" in a discussion the query is "?uuid=abc&isgroupchat=true".
            override fun queryMembers(context: Context, uuid: String, isDiscussionChat: Boolean): View.OnClickListener? {
                return View.OnClickListener { view ->

                    val controlAction = WebViewControlAction.newAction().setUrl(AtworkConfig.YMTC_CISCO_CONFIG.membersUrl + "?uuid=${uuid}&isgroupchat=${isDiscussionChat}").setNeedShare(false)
                    if (currentLandscape) {
                        // 2: lock landscape orientation
                        controlAction.setOrientation(2)
                    }
                    view.context.startActivity(WebViewActivity.getIntent(view.context, controlAction))
                }
            }

        })

    }

    override fun setHistoryListenerListener(onHistoryListener: OnHistoryListener) {
        checkPlugin()
        ymtcCiscoPlugin?.setHistoryListenerListener(onHistoryListener)
    }


    /**
     * Creation flow: build request info without a uuid, add auth headers, and ask the plugin to
     * create the meeting. Each time the plugin returns the created meeting's info, a CREATED
     * meeting card is sent to the discussion. If the plugin cannot be loaded, the callback never
     * runs and no card is sent.
     */
    fun createMeetingWithDomain(delegateUrlInfoActionInfo: DelegateUrlInfoActionInfo) {
        val delegateUrlInfoInfo = DelegateUrlInfoInfo()
        delegateUrlInfoInfo.context = delegateUrlInfoActionInfo.context
        delegateUrlInfoInfo.meetingName = delegateUrlInfoActionInfo.meetingName
        delegateUrlInfoInfo.groupChatSessionID = delegateUrlInfoActionInfo.groupChatSessionID
        delegateUrlInfoInfo.invitees = delegateUrlInfoActionInfo.invitees
        delegateUrlInfoInfo.memberList = delegateUrlInfoActionInfo.memberList

        delegateUrlInfoInfo.requestUrl = AtworkConfig.YMTC_CISCO_CONFIG.discussionMeetingApi
        delegateUrlInfoInfo.username = OrganizationSettingsManager.getInstance().ymtcCiscoCmsUsername
        delegateUrlInfoInfo.password = OrganizationSettingsManager.getInstance().ymtcCiscoCmsPassword
        delegateUrlInfoInfo.modelId = OrganizationSettingsManager.getInstance().ymtcCiscoCmsModelId


        buildHeaderMap(delegateUrlInfoInfo)

        LogUtil.e("delegateUrlInfoInfo -> $delegateUrlInfoInfo");

        // The card is built inside the callback because its id and uuid exist only after the
        // plugin has created the meeting.
        createMeetingWithDomain(delegateUrlInfoInfo) { meetingInfoCreateResult ->

            val requestJson = buildCreateMeetingCardRequestJson(meetingInfoCreateResult, delegateUrlInfoInfo)

            // Both the success and failure of sending the card are ignored.
            VoipManager.sendDiscussionCard(delegateUrlInfoActionInfo.context, requestJson, object : VoipManager.OnHandleVoipMeetingListener {
                override fun onSuccess() {

                }

                override fun networkFail(errorCode: Int, errorMsg: String?) {
                }

            })
        }
    }

    /**
     * Builds a CREATED voice meeting card for the discussion. The chat's name and avatar come from
     * the discussion, the host fields from the login user, the participants are the member show
     * names joined by appendSeparatorStr with ",", and meetingUrl is a link built from the meeting
     * id, uuid and discussion id. The discussion query runs synchronously on the calling thread.
     */
    fun buildCreateMeetingCardRequestJson(meetingInfoCreateResult: MeetingInfoInfo?, delegateUrlInfoInfo: DelegateUrlInfoInfo): MeetingCardRequestJson {
        // The discussion can be null. In that case the display name and avatar are null and the
        // in-discussion name branch is skipped.
        val discussion = DiscussionManager.getInstance().queryDiscussionSync(AtworkApplicationLike.baseApplication, delegateUrlInfoInfo.groupChatSessionID)
        val loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(AtworkApplicationLike.baseApplication)
        val requestJson = MeetingCardRequestJson().apply {
            mOps = "CREATED"
            // When meetingInfoCreateResult is null, meetingId is null and the link's id and uuid
            // hold the text "null".
            meetingId = meetingInfoCreateResult?.numericId
            mGateway = "CISCO"
            mVoipType = VoipType.VOICE
            mOperator = AtworkApplicationLike.getLoginUserHandleInfo(AtworkApplicationLike.baseApplication)

            mMemberList = delegateUrlInfoInfo.memberList

            meetingCardParamsRequestJson = MeetingCardParamsRequestJson().apply {
                displayName = discussion?.mName
                displayAvatar = discussion?.avatar
                myName = loginUserBasic.mName
                myAvatar = loginUserBasic.mAvatar
                meetingTitle = delegateUrlInfoInfo.meetingName
                meetingTime = TimeUtil.getCurrentTimeInMillis()
                meetingParticipant = StringUtils.appendSeparatorStr(mMemberList.map { it.mShowName }, ",")
                meetingHost = AtworkApplicationLike.getLoginUserHandleInfo(AtworkApplicationLike.baseApplication)

                //yoyo://cisco/meeting?id=mockId&uuid=mockUUId&group_id=groupChatId"
                meetingUrl = "yoyo://cisco/meeting?id=${meetingInfoCreateResult?.numericId}&uuid=${meetingInfoCreateResult?.uuid}&group_id=${delegateUrlInfoInfo.groupChatSessionID}"
            }

            // Comparing with true covers a null discussion. For internal discussions, the user's
            // employee name and avatar in that org are used as the in-discussion identity.
            if (true == discussion?.isInternalDiscussion()) {
                val employee = AtworkApplicationLike.getLoginUserEmpSync(discussion.orgId)
                meetingCardParamsRequestJson.mMyNameInDiscussion = employee?.showName
                meetingCardParamsRequestJson.mMyAvatarInDiscussion = employee?.avatar
            }

            // Ties the card to the discussion by its id.
            mMeetingInfo = MeetingInfo().apply {
                mType = MeetingInfo.Type.DISCUSSION
                mId = delegateUrlInfoInfo.groupChatSessionID
            }
        }
        return requestJson
    }

    /**
     * Resets landscape state, as goMeeting does, before the plugin opens its screen.
     */
    override fun createMeetingWithDomain(delegateUrlInfoInfo: DelegateUrlInfoInfo, getMeetingInfo: (MeetingInfoInfo) -> Unit) {
        currentLandscape = false

        checkPlugin()
        ymtcCiscoPlugin?.createMeetingWithDomain(delegateUrlInfoInfo, getMeetingInfo)
    }

    /**
     * Invite flow: build request info as the other flows do, ask the plugin to add people, then
     * send an INVITE card at once. The card does not wait for any result from the plugin and is
     * sent even when the plugin is not loaded.
     */
    fun addPerson(delegateUrlInfoActionInfo: DelegateUrlInfoActionInfo) {

        val delegateUrlInfoInfo = DelegateUrlInfoInfo()
        delegateUrlInfoInfo.context = delegateUrlInfoActionInfo.context
        delegateUrlInfoInfo.meetingName = delegateUrlInfoActionInfo.meetingName
        delegateUrlInfoInfo.groupChatSessionID = delegateUrlInfoActionInfo.groupChatSessionID
        delegateUrlInfoInfo.invitees = delegateUrlInfoActionInfo.invitees
        delegateUrlInfoInfo.memberList = delegateUrlInfoActionInfo.memberList

        delegateUrlInfoInfo.requestUrl = AtworkConfig.YMTC_CISCO_CONFIG.discussionMeetingApi
        delegateUrlInfoInfo.username = OrganizationSettingsManager.getInstance().ymtcCiscoCmsUsername
        delegateUrlInfoInfo.password = OrganizationSettingsManager.getInstance().ymtcCiscoCmsPassword
        delegateUrlInfoInfo.modelId = OrganizationSettingsManager.getInstance().ymtcCiscoCmsModelId

        buildHeaderMap(delegateUrlInfoInfo)

        LogUtil.e("delegateUrlInfoInfo -> $delegateUrlInfoInfo");

        // Returns without a result, so the card below is sent regardless of what the plugin does.
        addPerson(delegateUrlInfoInfo)

        val requestJson = buildInviteMeetingCardRequestJson(delegateUrlInfoActionInfo, delegateUrlInfoInfo)

        // Both the success and failure of sending the card are ignored.
        VoipManager.sendDiscussionCard(delegateUrlInfoActionInfo.context, requestJson, object : VoipManager.OnHandleVoipMeetingListener {
            override fun onSuccess() {

            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
            }

        })
    }

    /**
     * Builds an INVITE card. The meeting id and uuid come from the caller's action info, not from
     * the plugin, and the display name is a fixed text with an empty avatar. Unlike the CREATED
     * card, no own name or avatar is set.
     */
    private fun buildInviteMeetingCardRequestJson(delegateUrlInfoActionInfo: DelegateUrlInfoActionInfo, delegateUrlInfoInfo: DelegateUrlInfoInfo): MeetingCardRequestJson {
        val requestJson = MeetingCardRequestJson().apply {
            mOps = "INVITE"
            meetingId = delegateUrlInfoActionInfo.meetingId
            mGateway = "CISCO"
            mVoipType = VoipType.VOICE
            mOperator = AtworkApplicationLike.getLoginUserHandleInfo(AtworkApplicationLike.baseApplication)

            mMemberList = delegateUrlInfoInfo.memberList

            meetingCardParamsRequestJson = MeetingCardParamsRequestJson().apply {
                displayName = "群聊通知"
                displayAvatar = ""
                meetingTitle = delegateUrlInfoInfo.meetingName
                meetingTime = TimeUtil.getCurrentTimeInMillis()
                meetingParticipant = StringUtils.appendSeparatorStr(mMemberList.map { it.mShowName }, ",")
                meetingHost = AtworkApplicationLike.getLoginUserHandleInfo(AtworkApplicationLike.baseApplication)

                //yoyo://cisco/meeting?id=mockId&uuid=mockUUId&group_id=groupChatId"
                meetingUrl = "yoyo://cisco/meeting?id=${delegateUrlInfoActionInfo.meetingId}&uuid=${delegateUrlInfoActionInfo.uuid}&group_id=${delegateUrlInfoInfo.groupChatSessionID}"
            }


            mMeetingInfo = MeetingInfo().apply {
                mType = MeetingInfo.Type.DISCUSSION
                mId = delegateUrlInfoInfo.groupChatSessionID
            }
        }
        return requestJson
    }

    override fun addPerson(delegateUrlInfoInfo: DelegateUrlInfoInfo) {
        checkPlugin()
        ymtcCiscoPlugin?.addPerson(delegateUrlInfoInfo)
    }


    override fun dialMore(delegateUrlInfoInfo: DelegateUrlInfoInfo) {
        checkPlugin()
        ymtcCiscoPlugin?.dialMore(delegateUrlInfoInfo)
    }


    /**
     * Starts polling one discussion's meeting status. It first cancels any earlier poll and then
     * posts the new runnable without delay, so the first query runs on the next pass of the UI
     * loop. Tapping the view runs a one-off check that routes into the meeting if one is live.
     */
    override fun startQueryMeetingStatusInfo(context: Context, discussionMeetingFloatView: View, discussionId: String) {
        cancelQueryMeetingStatusInfo(discussionMeetingFloatView)
        discussionMeetingFloatView.setOnClickListener {
            checkQueryMeetingStatusInfoAndAction(context, discussionMeetingFloatView, discussionId) {
                // The check found no meeting, so the user is told the call has ended.
                if (!it) {
                    AtworkToast.showToast("与会者都已退出，通话已结束")
                }
            }
        }
        // Replaces the shared runnable, so only the most recent poll can be cancelled or reposted.
        queryMeetingStatusInfoRunnable = QueryMeetingStatusInfoRunnable(context, discussionMeetingFloatView, discussionId)
        discussionMeetingFloatView.post(queryMeetingStatusInfoRunnable)
    }

    /**
     * Rebuilds the meeting link from the status data and routes to it. Null data does nothing.
     */
    fun route(context: Context, meetingStatusInfoData: QueryMeetingStatusInfoResponse.QueryMeetingStatusInfoData?) {
        meetingStatusInfoData?.apply {
            val ciscoMeetingUrl = "yoyo://cisco/meeting?id=${meetingId}&uuid=${meetingUuid}&group_id=${discussionId}"

            val action = WebViewControlAction.newAction().setUrl(ciscoMeetingUrl)
            routeUrl(context, action)
        }
    }

    /**
     * Removes the pending post and clears both shared fields. A query already running still
     * completes, but because the runnable is now null it does not repost.
     */
    override fun cancelQueryMeetingStatusInfo(discussionMeetingFloatView: View) {
        queryMeetingStatusInfoRunnable?.let {
            discussionMeetingFloatView.removeCallbacks(it)
        }

        queryMeetingStatusInfoRunnable = null
        meetingStatusInfoData = null
    }

    /**
     * One-off check behind a progress dialog, run on the high-priority executor. If the result has
     * data, it stores the data, shows the view, routes into the meeting and reports true. If the
     * result has no data, it stops polling, hides the view and reports false. On a network failure
     * only the dialog is dismissed, and isInMeeting is never called.
     */
    override fun checkQueryMeetingStatusInfoAndAction(context: Context, discussionMeetingFloatView: View, discussionId: String, isInMeeting: ((Boolean) -> Unit)?) {


        val progressDialogHelper = ProgressDialogHelper(context)
        progressDialogHelper.show()
        object : AsyncTask<Void, Void, HttpResult>() {


            override fun doInBackground(vararg params: Void?): HttpResult {

                return UserSyncNetService.getInstance().queryMeetingStatusInfo(context, discussionId)
            }

            override fun onPostExecute(httpResult: HttpResult) {
                progressDialogHelper.dismiss()
                if (httpResult.isNetSuccess) {
                    val response = JsonUtil.fromJson(httpResult.result, QueryMeetingStatusInfoResponse::class.java)

                    if (response?.dataResult != null) {
                        meetingStatusInfoData = response.dataResult
                        discussionMeetingFloatView.visibility = View.VISIBLE

                        // Each successful tap check routes straight into the meeting.
                        route(context, meetingStatusInfoData)

                        isInMeeting?.invoke(true)


                        return
                    }
                    // Stops the background poll too, so the view stays hidden until polling is
                    // started again.
                    cancelQueryMeetingStatusInfo(discussionMeetingFloatView)

                    discussionMeetingFloatView.visibility = View.GONE

                    isInMeeting?.invoke(false)

                }
            }
        }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance())

    }


    /**
     * One poll step, without a dialog. If the result has data, it stores the data, shows the view
     * and reposts the shared runnable after getQueryMeetingCheckFrequency. If the result has no
     * data, it cancels and hides. A network failure neither reposts nor hides, so polling stops
     * there until startQueryMeetingStatusInfo runs again.
     */
    private fun doQueryMeetingStatusInfo(context: Context, discussionMeetingFloatView: View, discussionId: String) {
        object : AsyncTask<Void, Void, HttpResult>() {


            override fun doInBackground(vararg params: Void?): HttpResult {

                return UserSyncNetService.getInstance().queryMeetingStatusInfo(context, discussionId)
            }

            override fun onPostExecute(httpResult: HttpResult) {
                if (httpResult.isNetSuccess) {
                    val response = JsonUtil.fromJson(httpResult.result, QueryMeetingStatusInfoResponse::class.java)

                    if (response?.dataResult != null) {
                        meetingStatusInfoData = response.dataResult
                        discussionMeetingFloatView.visibility = View.VISIBLE

                        queryMeetingStatusInfoRunnable?.apply {
                            // meetingStatusInfoData was just set, so the delay here is always the
                            // quick interval.
                            discussionMeetingFloatView.postDelayed(this, getQueryMeetingCheckFrequency())

                        }

                        return
                    }
                    cancelQueryMeetingStatusInfo(discussionMeetingFloatView)

                    discussionMeetingFloatView.visibility = View.GONE

                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())

    }

    /**
     * Returns the quick refresh interval from organization settings when status data is held, and
     * the slow one otherwise. Both values come straight from OrganizationSettingsManager.
     */
    fun getQueryMeetingCheckFrequency(): Long {
        return if (meetingStatusInfoData != null) {
            OrganizationSettingsManager.getInstance().ymtcCiscoDiscussionRefreshQuick
        } else {
            OrganizationSettingsManager.getInstance().ymtcCiscoDiscussionRefreshSlow
        }

    }


    /**
     * Holds what one poll step needs. run only starts the query; the next run is scheduled by the
     * query's result, not by this class.
     */
    internal class QueryMeetingStatusInfoRunnable(val context: Context, val discussionMeetingFloatView: View, val discussionId: String) : Runnable {

        override fun run() {
            doQueryMeetingStatusInfo(context, discussionMeetingFloatView, discussionId)
        }

    }

}
