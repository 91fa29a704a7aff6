package com.selnotro.atwork.modules.chat.data;

/** Where a long-pressed chat bubble sits on screen, so the message's menu pops up next to it. */
public class AnchorInfo {

    /** Top of the bubble in window coordinates. */
    public int anchorTop;

    public int anchorHeight;
}
