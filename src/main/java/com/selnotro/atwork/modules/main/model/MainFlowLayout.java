package com.selnotro.atwork.modules.main.model;

/**
 * The places of the main screen where flow entries are laid out, each with the most entries it
 * shows.
 */
public enum MainFlowLayout {

    /** the row of entries above the chat list */
    ABOVE_CHAT_LIST(4),

    SEARCH_BAR(1),

    /** the icons at the right of the title bar */
    IN_TITLE_BAR(2),

    IN_CHAT_LIST_POPUP_MORE(Integer.MAX_VALUE),

    IN_CONTACT_LIST_POPUP_MORE(Integer.MAX_VALUE);

    private final int mItemCount;

    MainFlowLayout(int itemCount) {
        mItemCount = itemCount;
    }

    public int itemCount() {
        return mItemCount;
    }
}
