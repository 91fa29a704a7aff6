package com.selnotro.atwork.modules.chat.util;

import com.selnotro.atwork.infrastructure.utils.DensityUtil;

/**
 * Height of the panel (more functions, voice, emoji) that takes the keyboard's place under a chat
 * input: the keyboard's last height, kept within bounds so the panel is neither tiny nor covers the
 * chat.
 */
public class KeyboardHeightHelper {

    public static final int MIN_HEIGHT_DP = 220;
    public static final int MAX_HEIGHT_DP = 380;

    public static int getFunctionAreaShowHeight(int keyboardHeight) {
        int min = DensityUtil.dip2px(MIN_HEIGHT_DP);
        int max = DensityUtil.dip2px(MAX_HEIGHT_DP);
        if (keyboardHeight < min) {
            return min;
        }
        return Math.min(keyboardHeight, max);
    }
}
