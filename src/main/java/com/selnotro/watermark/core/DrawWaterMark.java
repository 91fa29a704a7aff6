package com.selnotro.watermark.core;

/**
 * What a watermark shows and how: the user's name and username with an extra text, and its
 * colours, text size and alpha (-1 keeps the default of each).
 */
public class DrawWaterMark {

    public final String mName;
    public final String mUsername;
    public final int mBackgroundColor;
    public final int mTextColor;
    /** in sp */
    public final int mTextSize;
    /** 0..255 */
    public final int mAlpha;
    /** the rows' slant in degrees; 0 keeps the default */
    public final int mRotate;
    public final String mExtra;

    public DrawWaterMark(String name, String username, int backgroundColor, int textColor, int textSize, int alpha, int rotate, String extra) {
        this.mName = name;
        this.mUsername = username;
        this.mBackgroundColor = backgroundColor;
        this.mTextColor = textColor;
        this.mTextSize = textSize;
        this.mAlpha = alpha;
        this.mRotate = rotate;
        this.mExtra = extra;
    }
}
