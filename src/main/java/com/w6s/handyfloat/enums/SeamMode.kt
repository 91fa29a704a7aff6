package com.w6s.handyfloat.enums

/**
 * LayoutGravity enum of the FloatService(Non-draggable effect).
 */
enum class SeamMode {

    /**
     * Edge positions where the float window sits or returns to.
     */
    Default,
    Top,
    Bottom,
    Left,
    Right,

    /**
     * In addition to Left, overrun from left to right,return to the left edge
     */
    ResultLeft,

    /**
     * In addition to Right, overrun from right to left, return to the right edge
     */
    ResultRight,

    /**
     * In addition to Top, overrun from top to bottom,return to the top edge
     */
    ResultTop,
    ResultBottom,

    /**
     * In addition to Left && Right, overrun from top to bottom, return to the Left or right edge
     */
    ResultSide,

    /**
     * Automatically show in the far right or far left mode
     */
    AutoHorizontal,

    /**
     * Automatically show in the uppermost or lowest mode
     */
    AutoVertical,

    /**
     * Automatically in the uppermost, lowest, leftmost, and rightmost modes
     */
    AutoSize,

    ResultHorizontal,
    ResultVertical;
}
