/*
 * Builds one line of watermark text from its non-empty parts, joined by single spaces, and sets a
 * WaterMarkDrawable as the view's background. setLoginUserWatermark takes the name and username
 * from LoginUserInfo and adds the extra text. setWaterMark takes all three parts and the styling
 * from a DrawWaterMark. Both turn their -1 values into defaults and convert sp to pixels with the
 * display's scaledDensity before building the drawable, which repeats the text in rotated rows
 * each time it draws.
 */
package com.selnotro.watermark.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * Draws a watermark of the login user (name and username, then the extra text) as the background
 * of a view: the text repeated in slanted rows over the whole view.
 */
public class WaterMarkUtil {

    /**
     * Black at alpha 30 of 255, so the text stays faint; setWaterMark may replace only this alpha
     * with the DrawWaterMark's.
     */
    private static final int DEFAULT_TEXT_COLOR = Color.argb(30, 0, 0, 0);
    /**
     * Degrees for Canvas.rotate; a negative angle turns counterclockwise, so the rows rise to the
     * right.
     */
    private static final int DEFAULT_ROTATE = -30;

    public static void setLoginUserWatermark(Context context, View view, String extra) {
        // Both colours are -1, so the transparent background and the default text colour apply.
        setLoginUserWatermark(context, view, -1, -1, extra);
    }

    /**
     * A colour of -1 keeps the default: a transparent background, light grey text.
     */
    public static void setLoginUserWatermark(Context context, View view, int backgroundColor, int textColor, String extra) {
        // With either missing nothing happens and the view keeps its current background.
        if (context == null || view == null) {
            return;
        }
        LoginUserBasic user = LoginUserInfo.getInstance().getLoginUserBasic(context);
        StringBuilder text = new StringBuilder();
        // With no login user and an empty extra the text stays empty, and the drawable then only
        // fills the background colour.
        if (user != null) {
            if (!TextUtils.isEmpty(user.mName)) {
                text.append(user.mName);
            }
            if (!TextUtils.isEmpty(user.mUsername)) {
                // A space is added only between parts, so a missing name gives "u1 report" and
                // never a leading space.
                text.append(text.length() > 0 ? " " : "").append(user.mUsername);
            }
        }
        if (!TextUtils.isEmpty(extra)) {
            text.append(text.length() > 0 ? " " : "").append(extra);
        }
        // Fixed 14 sp turned into pixels; e.g. a scaledDensity of 2.0 gives 28 px.
        float textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        view.setBackground(new WaterMarkDrawable(text.toString(), -1 == backgroundColor ? Color.TRANSPARENT : backgroundColor,
                -1 == textColor ? DEFAULT_TEXT_COLOR : textColor, textSize, DEFAULT_ROTATE));
    }

    /** The watermark of a DrawWaterMark: its name, username and extra text in its colours, size, alpha and slant. */
    public static void setWaterMark(Context context, View view, DrawWaterMark mark) {
        if (context == null || view == null || mark == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{mark.mName, mark.mUsername, mark.mExtra}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        int textColor = -1 == mark.mTextColor ? DEFAULT_TEXT_COLOR : mark.mTextColor;
        // Only the alpha channel is replaced and the RGB of the chosen colour is kept; e.g. mAlpha
        // 128 with the default colour gives argb(128, 0, 0, 0).
        if (-1 != mark.mAlpha) {
            textColor = Color.argb(mark.mAlpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        }
        // -1 falls back to the same 14 sp that setLoginUserWatermark uses.
        float textSize = (-1 == mark.mTextSize ? 14 : mark.mTextSize) * context.getResources().getDisplayMetrics().scaledDensity;
        // For the slant the default-keeping value is 0, not -1 as for the other fields.
        view.setBackground(new WaterMarkDrawable(text.toString(), -1 == mark.mBackgroundColor ? Color.TRANSPARENT : mark.mBackgroundColor,
                textColor, textSize, 0 == mark.mRotate ? DEFAULT_ROTATE : mark.mRotate));
    }

    /**
     * Keeps the text and a paint set up once, and lays out the tiles again on every draw from the
     * current bounds.
     */
    static class WaterMarkDrawable extends Drawable {
        final String text;
        private final int backgroundColor;
        private final int rotate;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WaterMarkDrawable(String text, int backgroundColor, int textColor, float textSize, int rotate) {
            this.text = text;
            this.backgroundColor = backgroundColor;
            this.rotate = rotate;
            paint.setColor(textColor);
            paint.setTextSize(textSize);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // Filled before the empty-text check, so the background colour shows even without
            // text.
            canvas.drawColor(backgroundColor);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            float textWidth = paint.measureText(text);
            // Rows are six text sizes apart, and the same gap separates copies in a row; at 28 px
            // that is 168 px.
            float step = paint.getTextSize() * 6;
            // Rotated rows must still reach the corners, so the tiled square is as wide as the
            // bounds' diagonal around the centre; e.g. 1080x1920 gives 2202, so y runs from
            // centerY-1101 to centerY+1101.
            int diagonal = (int) Math.hypot(bounds.width(), bounds.height());
            // save and restore keep the rotation from applying to anything drawn on this canvas
            // afterwards.
            canvas.save();
            canvas.rotate(rotate, bounds.centerX(), bounds.centerY());
            for (float y = bounds.centerY() - diagonal / 2f; y < bounds.centerY() + diagonal / 2f; y += step) {
                // Each copy moves by its own width plus the gap, so copies never overlap.
                for (float x = bounds.centerX() - diagonal / 2f; x < bounds.centerX() + diagonal / 2f; x += textWidth + step) {
                    canvas.drawText(text, x, y, paint);
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            // Only the text paint changes; drawColor for the background does not use the paint.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent whatever the colours are, since the text is drawn over what
            // lies behind it.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
