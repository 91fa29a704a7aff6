/*
 * Decides which main-screen entry actions appear in each layout slot and turns actions into
 * display items. A file-level ordered map, built once on first use, gives each MainFlowLayout its
 * candidate actions. The createMainFlow* functions filter those candidates through isLegal, cap
 * the count by the layout's itemCount(), and drop actions already shown in an earlier slot.
 * createMainFlowEntryItemData then maps the chosen actions through produce into MainFlowEntryItem
 * objects.
 */
@file:JvmName("MainLayoutFlowEntryFactory")

package com.selnotro.atwork.modules.main.manager

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction.*
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.modules.main.model.MainFlowLayout
import com.selnotro.atwork.modules.voip.utils.VoipHelper

/**
 * Candidates for the row above the chat list, in priority order. It is declared before the map
 * below because Kotlin initializes top-level properties in order, so the map's call to
 * getLayoutFlowAboveChatListList sees it already built.
 */
private val layoutFlowAboveChatListList = arrayListOf<MainFlowEntryAction>(CALENDAR, ASSIGNMENT, NEW_BING, MEETING_CALL, ROBOT, VOIP_CALL)


/**
 * The linked map keeps insertion order. Its values are computed once, so the SEARCH_BAR entry
 * reflects isRealHcbm only when this file is first initialized. ABOVE_CHAT_LIST holds the same
 * list instance as above.
 */
private val mainLayoutFlowRelationShip = linkedMapOf<MainFlowLayout, List<MainFlowEntryAction>?>(MainFlowLayout.ABOVE_CHAT_LIST to getLayoutFlowAboveChatListList(),
        MainFlowLayout.SEARCH_BAR to getFlowEntryActionSearchBar(),
        MainFlowLayout.IN_TITLE_BAR to arrayListOf(POP_MORE, SEARCH),
        MainFlowLayout.IN_CHAT_LIST_POPUP_MORE to arrayListOf<MainFlowEntryAction>().apply {
            // addAll copies the elements, so the chat-list popup list is independent of the
            // above-chat-list list.
            addAll(arrayListOf(NEW_DISCUSSION_CHAT, ADD_FRIEND, SCAN_QR_CODE))
            addAll(getLayoutFlowAboveChatListList())
        },
        MainFlowLayout.IN_CONTACT_LIST_POPUP_MORE to arrayListOf(APPLY_TO_JOIN_ORG, CREATE_NEW_ORG, NEW_DISCUSSION_CHAT, ADD_FRIEND))



/**
 * Returns null rather than an empty list when the check fails, so callers skip the slot with
 * ?.let.
 */
fun getFlowEntryActionSearchBar(): List<MainFlowEntryAction>? =
        if(CustomerHelper.isRealHcbm(ctxApp)) arrayListOf(MainFlowEntryAction.SEARCH) else null


/**
 * Calls the provider once and maps each action through produce, dropping null results. For
 * example, [POP_MORE, ASSIGNMENT] gives one item because ASSIGNMENT produces null. A null provider
 * result gives null.
 */
fun createMainFlowEntryItemData(actionProvider: () -> List<MainFlowEntryAction>?) = actionProvider()?.map { produce(it) }?.filterNotNull()


/**
 * Legal candidates are cut to the layout's cap. For example, if only NEW_BING, MEETING_CALL and
 * VOIP_CALL are legal and the cap is 2, the result is [NEW_BING, MEETING_CALL]. With only
 * VOIP_CALL legal, the result is null.
 */
fun createMainFlowAboveChatList() = getMainLayoutFlowRelationShip()[MainFlowLayout.ABOVE_CHAT_LIST]?.filter { isLegal(it) }?.run {

    // Takes the smaller of the cap and the filtered size, because subList throws when toIndex
    // exceeds size. The result is a view over the filtered list.
    val subList = subList(0, if(MainFlowLayout.ABOVE_CHAT_LIST.itemCount() < size){
        MainFlowLayout.ABOVE_CHAT_LIST.itemCount()
    } else {
        size
    })

    // the row above the chat list is only shown with at least two entries
    if(1 < subList.size) subList else null
}


/**
 * The list built here only records what the search bar already shows. run returns the filtered
 * title-bar list, not this list.
 */
fun createMainFlowInTitleBar() = arrayListOf<MainFlowEntryAction>().run {
    // Adds SEARCH when the search bar has it, so the title bar does not show SEARCH again.
    getFlowEntryActionSearchBar()?.let {
        addAll(it)
    }

    // entries already placed in the search bar are skipped
    getMainLayoutFlowRelationShip()[MainFlowLayout.IN_TITLE_BAR]?.filter {
        // The subList below has no clamp, so IN_TITLE_BAR.itemCount() must not exceed the number
        // of entries left after filtering.
        isLegal(it) && !contains(it)
    }?.subList(0, MainFlowLayout.IN_TITLE_BAR.itemCount())
}



/**
 * Collects everything already shown above the chat list and in the title bar, then returns the
 * popup candidates that are legal and not among them. When the above-list row is null, for example
 * with one legal entry, that entry appears in this popup instead. Entries cut off by the row's cap
 * appear here too.
 */
fun createMainFlowInChatListPopMore() = arrayListOf<MainFlowEntryAction>().run {

    createMainFlowAboveChatList()?.let {
        addAll(it)
    }

    createMainFlowInTitleBar()?.let {
        addAll(it)
    }

    // entries already visible above the chat list or in the title bar are skipped
    getMainLayoutFlowRelationShip()[MainFlowLayout.IN_CHAT_LIST_POPUP_MORE]?.filter {
        isLegal(it) && !contains(it)
    }
}



/**
 * The receiver list stays empty, so only isLegal decides which contact-list popup entries remain.
 */
fun createMainFlowInContactListPopMore() = arrayListOf<MainFlowEntryAction>().run {
    getMainLayoutFlowRelationShip()[MainFlowLayout.IN_CONTACT_LIST_POPUP_MORE]?.filter {
        isLegal(it) && !contains(it)
    }
}



/**
 * Returns the shared file-level instance, not a copy, so changes made by a caller also change the
 * ABOVE_CHAT_LIST map value and later results.
 */
fun getLayoutFlowAboveChatListList(): ArrayList<MainFlowEntryAction> {
    return layoutFlowAboveChatListList
}

/**
 * Returns the shared map, so changes made by a caller affect every createMainFlow* function.
 */
fun getMainLayoutFlowRelationShip(): LinkedHashMap<MainFlowLayout, List<MainFlowEntryAction>?> {
    return mainLayoutFlowRelationShip
}

/**
 * The when has no else branch, so every action needs a case here. Except for the once-built map,
 * flags are read at each call, so results follow current configuration and settings.
 */
fun isLegal(action: MainFlowEntryAction): Boolean {
    return when(action) {
        CALENDAR -> false

        ASSIGNMENT -> false

        NEW_BING ->AtworkConfig.BING_ENTRY

        ROBOT -> isRobotLegal()

        CONTACT -> AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isContactItemInChat

        NEW_DISCUSSION_CHAT -> AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry

        SCAN_QR_CODE -> true

        APPLY_TO_JOIN_ORG -> DomainSettingsManager.getInstance().handleOrgApplyFeature()

        CREATE_NEW_ORG -> DomainSettingsManager.getInstance().handleOrgCreatePermission()

        ADD_FRIEND -> AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isFriendItemInChat && DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature()

        POP_MORE -> true

        SEARCH -> true

        MEETING_CALL -> AtworkConfig.ZOOM_CONFIG.isUrlEnabled

        VOIP_CALL -> VoipHelper.isVoipEnable(BaseApplicationLike.baseApplication)
    }
}

/**
 * The robot entry needs both personal robot preferences and the domain's voice-assistant setting.
 * && stops at the first false one.
 */
private fun isRobotLegal() = PersonalShareInfo.getInstance().getOpenRobot(BaseApplicationLike.baseApplication) && PersonalShareInfo.getInstance().getOpenRobotClick(BaseApplicationLike.baseApplication) && DomainSettingsManager.getInstance().voiceAssistantEnabledEnable()


/**
 * Builds a display item with a title, an image resource and, for most actions, an icon-font
 * string. A null return is dropped by createMainFlowEntryItemData.
 */
fun produce(action: MainFlowEntryAction): MainFlowEntryItem?  {
    return when(action) {
        POP_MORE -> {
            MainFlowEntryItem.newInstance().setMainFabBottomAction(action)
                .setTitle(R.string.more)
                .setResBottomId(R.mipmap.skin_icf_nav_popup_more)
                .setIconfont(R.string.w6s_skin_icf_nav_popup_more)
        }

        NEW_BING -> {
            MainFlowEntryItem.newInstance().setMainFabBottomAction(action)
                .setTitle(R.string.bing)
                .setResBottomId(R.mipmap.icon_start_bing)
                .setIconfont(R.string.w6s_skin_icf_common_entry_bing)
        }

        // ASSIGNMENT has no item, and isLegal also rejects it.
        ASSIGNMENT -> null

        // CALENDAR, SEARCH and ROBOT set a top image resource, while the other actions set a
        // bottom one.
        CALENDAR ->{
            MainFlowEntryItem.newInstance().setMainFabBottomAction(action)
                .setTitle(R.string.calendar_schedule)
                .setResTopId(R.mipmap.icon_calendar_gray)
                .setIconfont(R.string.w6s_skin_icf_common_entry_schedule)
        }


        NEW_DISCUSSION_CHAT -> {
            MainFlowEntryItem.newInstance().setMainFabBottomAction(action)
                .setTitle(R.string.more_create_discussion_chat)
                .setResBottomId(R.mipmap.icon_groupchat)
                .setIconfont(R.string.w6s_skin_icf_nav_create_group)
        }

        // CONTACT sets no icon-font string, unlike every other action that produces an item.
        CONTACT -> {
            MainFlowEntryItem.newInstance().setMainFabBottomAction(action)
                .setTitle(R.string.item_contact)
                .setResBottomId(R.mipmap.icon_contact_white)
        }


        SCAN_QR_CODE -> {
            MainFlowEntryItem.newInstance().setMainFabBottomAction(action)
                .setTitle(R.string.qrcode)
                .setResBottomId(R.mipmap.icon_scan_qrcode_white)
                .setIconfont(R.string.w6s_skin_icf_nav_scan)
        }

        CREATE_NEW_ORG -> {
            MainFlowEntryItem.newInstance().setMainFabBottomAction(action)
                .setTitle(R.string.create_organization)
                .setResBottomId(R.mipmap.icon_create_organization)
                .setIconfont(R.string.w6s_skin_icf_nav_join_org)
        }

        APPLY_TO_JOIN_ORG -> {
            MainFlowEntryItem.newInstance().setMainFabBottomAction(action)
                .setTitle(R.string.apply_organization)
                .setResBottomId(R.mipmap.icon_apply_org)
                .setIconfont(R.string.w6s_skin_icf_nav_create_org)
        }

        ADD_FRIEND -> {
            MainFlowEntryItem.newInstance().setMainFabBottomAction(action)
                .setTitle(R.string.add_new_friend)
                .setResBottomId(R.mipmap.icon_new_friend_pop)
                .setIconfont(R.string.w6s_skin_icf_nav_add_friend)
        }

        SEARCH -> {
            MainFlowEntryItem.newInstance().setMainFabBottomAction(action)
                .setTitle(R.string.action_search)
                .setResTopId(R.mipmap.icon_search)
                .setIconfont(R.string.w6s_skin_c_secondary_text_icf_search)
        }

        ROBOT -> {
            MainFlowEntryItem.newInstance().setMainFabBottomAction(action)
                .setTitle(R.string.common_robot)
                .setResTopId(R.mipmap.icon_robot_blue)
                .setIconfont(R.string.w6s_skin_icf_robot)
        }

        MEETING_CALL ->{
            MainFlowEntryItem.newInstance().setMainFabBottomAction(action)
                .setTitle(R.string.video_meeting)
                .setResBottomId(R.mipmap.icon_pop_more_start_meeting)
                .setIconfont(R.string.w6s_skin_icf_nav_meeting)
        }

        VOIP_CALL -> {
            MainFlowEntryItem.newInstance().setMainFabBottomAction(action)
                .setTitle(R.string.session_title_voip_meeting)
                .setResBottomId(R.mipmap.icon_voip_conf)
                .setIconfont(R.string.w6s_skin_icf_nav_av)
        }
    }

}
