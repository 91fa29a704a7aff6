@file:JvmName("MainFabPopupHelper")

package com.selnotro.atwork.modules.main.helper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.component.UnreadTextBehindIconView
import com.selnotro.atwork.component.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.contact.activity.ContactActivity
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.helper.extension.handleNewDiscussionChat
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.modules.robot.activity.RobotActivity
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.modules.voip.activity.VoipHistoryActivity
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.utils.AtworkUtil

/**
 * Builds the chat-list bottom popup items in display order. Only the QR scan item is always
 * present; each other item appears when its config or domain setting allows it.
 */
fun createChatListPopupData(): List<MainFlowEntryItem> {
    val list = mutableListOf<MainFlowEntryItem>()

    if (VoipHelper.isVoipEnable(BaseApplicationLike.baseApplication)) {
        val voipAction = MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(MainFlowEntryAction.VOIP_CALL)
                .setTitle(R.string.session_title_voip_meeting)
                .setResBottomId(R.mipmap.icon_voip_conf)
                .setIconfont(R.string.w6s_skin_icf_nav_av)

        list.add(voipAction)
    }

    if (AtworkConfig.ZOOM_CONFIG.isUrlEnabled) {
        val meetingAction = MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(MainFlowEntryAction.MEETING_CALL)
                .setTitle(R.string.video_meeting)
                .setResBottomId(R.mipmap.icon_pop_more_start_meeting)
                .setIconfont(R.string.w6s_skin_icf_nav_meeting)

        list.add(meetingAction)
    }

    // The friend item needs both the local config flag and the domain's friends feature.
    val mainFabBottomPopConfig = AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG
    if (mainFabBottomPopConfig.isFriendItemInChat && DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature()) {

        val friendAction = MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(MainFlowEntryAction.ADD_FRIEND)
                .setTitle(R.string.add_new_friend)
                .setResBottomId(R.mipmap.icon_new_friend_pop)
                .setIconfont(R.string.w6s_skin_icf_nav_add_friend)

        list.add(friendAction)
    }

    val qrAction = MainFlowEntryItem.newInstance()
            .setMainFabBottomAction(MainFlowEntryAction.SCAN_QR_CODE)
            .setTitle(R.string.qrcode)
            .setResBottomId(R.mipmap.icon_scan_qrcode_white)
            .setIconfont(R.string.w6s_skin_icf_nav_scan)

    list.add(qrAction)

    // Bing is left out for the Hcbm customer even when the entry is enabled.
    if (AtworkConfig.BING_ENTRY && !CustomerHelper.isHcbm(BaseApplicationLike.baseApplication)) {

        val bingAction = MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(MainFlowEntryAction.NEW_BING)
                .setTitle(R.string.message_bing)
                .setResBottomId(R.mipmap.icon_start_bing)
                .setIconfont(R.string.w6s_skin_icf_nav_bing)

        list.add(bingAction)
    }

    if (AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isContactItemInChat) {
        // This item sets no iconfont, unlike the others.
        val contactAction = MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(MainFlowEntryAction.CONTACT)
                .setTitle(R.string.item_contact)
                .setResBottomId(R.mipmap.icon_contact_white)

        list.add(contactAction)
    }

    if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
        val newDisscuAction = MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(MainFlowEntryAction.NEW_DISCUSSION_CHAT)
                .setTitle(R.string.more_create_discussion_chat)
                .setResBottomId(R.mipmap.icon_groupchat)
                .setIconfont(R.string.w6s_skin_icf_nav_create_group)

        list.add(newDisscuAction)
    }

    return list
}

/**
 * Builds the contact-list popup items; the list may be empty when every feature is off.
 */
fun createContactListPopupData(): List<MainFlowEntryItem> {
    val list = mutableListOf<MainFlowEntryItem>()

    if (DomainSettingsManager.getInstance().handleOrgApplyFeature()) {
        list.add(MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(MainFlowEntryAction.APPLY_TO_JOIN_ORG)
                .setTitle(R.string.apply_organization)
                .setResBottomId(R.mipmap.icon_apply_org)
                .setIconfont(R.string.w6s_skin_icf_nav_create_org))
    }

    if (DomainSettingsManager.getInstance().handleOrgCreatePermission()) {

        list.add(MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(MainFlowEntryAction.CREATE_NEW_ORG)
                .setTitle(R.string.create_organization)
                .setResBottomId(R.mipmap.icon_create_organization)
                .setIconfont(R.string.w6s_skin_icf_nav_join_org))
    }

    val mainFabBottomPopConfig = AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG
    // The contact list also checks isFriendItemInChat, so the friend item here follows the
    // chat-list flag.
    if (mainFabBottomPopConfig.isFriendItemInChat && DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature()) {

        list.add(MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(MainFlowEntryAction.ADD_FRIEND)
                .setTitle(R.string.add_new_friend)
                .setResBottomId(R.mipmap.icon_new_friend_pop)
                .setIconfont(R.string.w6s_skin_icf_nav_add_friend))
    }

    if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
        list.add(MainFlowEntryItem.newInstance()
                .setMainFabBottomAction(MainFlowEntryAction.NEW_DISCUSSION_CHAT)
                .setTitle(R.string.more_create_discussion_chat)
                .setResBottomId(R.mipmap.icon_groupchat)
                .setIconfont(R.string.w6s_skin_icf_nav_create_group))
    }

    return list
}

/**
 * Overloads pass null for layout and anchor, so SEARCH and POP_MORE do nothing through them.
 */
fun handleItemClick(activity: Activity, action: MainFlowEntryAction?) {
    handleItemClick(activity, action, null, null)
}

fun handleItemClick(activity: Activity, action: MainFlowEntryAction?, layout: MainParentLayout?) {
    handleItemClick(activity, action, layout, null)
}

/**
 * Routes a popup or toolbar action to its screen. A null or unhandled action does nothing.
 */
fun handleItemClick(activity: Activity, flowEntryAction: MainFlowEntryAction?, handleFlowLayout: MainParentLayout?, anchorView: View?) {
    when (flowEntryAction) {
        MainFlowEntryAction.NEW_DISCUSSION_CHAT -> handleNewDiscussionChat(activity)

        MainFlowEntryAction.VOIP_CALL -> {
            handleMorePopClickStartVoip(activity)
        }

        MainFlowEntryAction.MEETING_CALL -> {
            // The bottom dialog needs a support FragmentManager; on any other Activity the tap
            // does nothing.
            if (activity is FragmentActivity) {
                val types = arrayOf(AtworkApplicationLike.getResourceString(R.string.meeting_reservation), AtworkApplicationLike.getResourceString(R.string.meeting_instant))
                val workplusBottomPopDialog = WorkplusBottomPopDialog()
                workplusBottomPopDialog.refreshData(types)
                workplusBottomPopDialog.setItemTextDrawable(activity, 0, R.mipmap.icon_meeting_reservation_new)
                workplusBottomPopDialog.setItemTextDrawable(activity, 1, R.mipmap.icon_meeting_instant_new)
                workplusBottomPopDialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
                    override fun onDialogOnClick(type: String) {
                        // The dialog is dismissed before the user picker starts, so it does not
                        // stay over the activity after returning.
                        workplusBottomPopDialog.dismiss()

                        // The shared selection is cleared so contacts picked in an earlier session
                        // do not show up as preselected for the new meeting.
                        SelectedContactList.clear()
                        val controlAction = UserSelectControlAction()
                        controlAction.setSelectMode(UserSelectActivity.SelectMode.SELECT)
                        controlAction.setNeedCacheForCordova(true)

                        val intent = UserSelectActivity.getIntent(activity, controlAction)

                        // request code 3: reserved meeting, 4: instant meeting
                        if (AtworkApplicationLike.getResourceString(R.string.meeting_reservation).equals(type, ignoreCase = true)) {
                            // The result comes back to this activity's onActivityResult under
                            // request code 3 or 4, which decides the meeting type.
                            activity.startActivityForResult(intent, 3)
                        } else if (AtworkApplicationLike.getResourceString(R.string.meeting_instant).equals(type, ignoreCase = true)) {
                            activity.startActivityForResult(intent, 4)
                        }
                    }
                })
                workplusBottomPopDialog.show((activity).supportFragmentManager, "meetingActionDialog")
            }
        }

        MainFlowEntryAction.SCAN_QR_CODE -> onQRClick(activity)

        MainFlowEntryAction.CREATE_NEW_ORG -> activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.newAction()
                .setUrl(UrlConstantManager.getInstance().newOrgUrl)
                .setTitle(activity.getString(R.string.create_organization))
                .setNeedShare(false)))

        MainFlowEntryAction.APPLY_TO_JOIN_ORG -> activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.newAction()
                .setUrl(UrlConstantManager.getInstance().searchOrgsUrl)
                .setTitle(activity.getString(R.string.apply_organization))
                .setNeedShare(false)))

        MainFlowEntryAction.ADD_FRIEND -> activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.newAction()
                .setUrl(UrlConstantManager.getInstance().searchFriendsWebUrl)
                .setTitle(activity.getString(R.string.add_new_friend))
                .setNeedShare(false)))

        // The unread count is queried first so the list opens with a flag that is true only when
        // there are unread items; nothing opens if the query does not succeed.
        MainFlowEntryAction.NEW_BING -> openBingList(activity)

        MainFlowEntryAction.CONTACT -> activity.startActivity(ContactActivity.getIntent(activity))

        MainFlowEntryAction.CALENDAR -> {
            // The red-dot check runs only when the tapped view can show an unread mark; the
            // calendar opens in either case.
            if (anchorView is UnreadTextBehindIconView) {
                CalendarDataManager.getInstance().checkRedDot(activity, anchorView)
            }

            activity.startActivity(CalendarActivity.getIntent(activity))

        }

        MainFlowEntryAction.ROBOT -> {
            val intent = Intent()
            intent.setClass(activity, RobotActivity::class.java)
            activity.startActivity(intent)
        }

        MainFlowEntryAction.SEARCH -> {
            // A layout that is neither list, or null, makes the search tap do nothing.
            if (MainParentLayout.IN_CHAT_LIST == handleFlowLayout) {
                routeSearchInChatList(activity)
            } else if (MainParentLayout.IN_CONTACT_LIST == handleFlowLayout) {
                routeSearchInContactList(activity)
            }

        }

        MainFlowEntryAction.POP_MORE -> {
            // The top popup needs a view to anchor to, so without one the tap is ignored.
            if (anchorView != null) {
                if (MainParentLayout.IN_CHAT_LIST == handleFlowLayout) {
                    createChatListPopup(anchorView)
                } else if (MainParentLayout.IN_CONTACT_LIST == handleFlowLayout) {
                    createContactListPopup(anchorView)
                }
            }
        }


        else -> {

        }
    }
}


private fun routeSearchInChatList(activity: Activity) {
    // search() exists only on MainActivity; from any other activity the search tap is ignored.
    if (activity is MainActivity) {
        // Scopes are added in display order; discussions, apps and device are included only when
        // their feature is enabled.
        val list = mutableListOf<SearchContent>()
        list.add(SearchContent.SEARCH_USER)
        if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
            list.add(SearchContent.SEARCH_DISCUSSION)
        }
        list.add(SearchContent.SEARCH_DEPARTMENT)
        if (AtworkConfig.APP_CONFIG.isNeedAppInSearch) {
            list.add(SearchContent.SEARCH_APP)
        }
        list.add(SearchContent.SEARCH_MESSAGES)
        list.add(SearchContent.SEARCH_BING)
        if (DomainSettingsManager.getInstance().handleFileAssistantEnable()) {
            list.add(SearchContent.SEARCH_DEVICE)
        }

        activity.search(*list.toTypedArray())
    }
}

/**
 * Same as the chat-list search but without apps, messages or bing.
 */
private fun routeSearchInContactList(activity: Activity) {
    if (activity is MainActivity) {
        val list = mutableListOf<SearchContent>()
        list.add(SearchContent.SEARCH_USER)
        if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
            list.add(SearchContent.SEARCH_DISCUSSION)
        }
        list.add(SearchContent.SEARCH_DEPARTMENT)
        if (DomainSettingsManager.getInstance().handleFileAssistantEnable()) {
            list.add(SearchContent.SEARCH_DEVICE)
        }

        activity.search(*list.toTypedArray())
    }
}

fun handleMorePopClickStartVoip(activity: Activity) {
    activity.startActivity(VoipHistoryActivity.getIntent(activity))
}

fun onQRClick(activity: Activity) {
    // Scanning is blocked during an active call, likely because the call holds the camera, and a
    // toast explains why.
    if (VoipHelper.isHandlingVoipCall()) {
        AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
        return
    }

    // The scanner opens only after camera permission is granted; a denial sends the user to the
    // settings alert.
    PermissionsManager.getInstance()
            .requestPermissionsIfNecessaryForResult(activity, arrayOf(Manifest.permission.CAMERA),
                    object : PermissionsResultAction() {
                        override fun onGranted() {
                            val intent = QrcodeScanActivity.getIntent(activity)
                            activity.startActivity(intent)
                        }

                        override fun onDenied(permission: String) {
                            AtworkUtil.popAuthSettingAlert(activity, permission)
                        }
                    })
}
