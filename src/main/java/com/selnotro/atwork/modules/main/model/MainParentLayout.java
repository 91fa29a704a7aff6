package com.selnotro.atwork.modules.main.model;

/**
 * The list of the main screen an entry was tapped in.
 */
public enum MainParentLayout {

    IN_CHAT_LIST, IN_CONTACT_LIST
}
