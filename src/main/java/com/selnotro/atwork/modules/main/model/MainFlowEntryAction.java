package com.selnotro.atwork.modules.main.model;

/**
 * What an entry of the main screen does when tapped (MainFabPopupHelper.handleItemClick routes it).
 */
public enum MainFlowEntryAction {

    CALENDAR, ASSIGNMENT, NEW_BING, MEETING_CALL, ROBOT, VOIP_CALL, CONTACT, NEW_DISCUSSION_CHAT,
    SCAN_QR_CODE, APPLY_TO_JOIN_ORG, CREATE_NEW_ORG, ADD_FRIEND, POP_MORE, SEARCH
}
