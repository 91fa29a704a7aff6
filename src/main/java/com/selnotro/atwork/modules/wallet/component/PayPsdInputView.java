/*
 * Draws a password entry box in place of the EditText's own text and cursor. It shows either a
 * bordered grid of maxCount cells with the current cell outlined, or a row of underlines, plus one
 * filled circle per typed character. The constructor reads the styled attributes, builds the
 * paints and caps the input at maxCount. onSizeChanged derives the cell geometry that onDraw uses.
 * onTextChanged tracks the length and current cell, fires the done listener when the length
 * reaches maxCount, and also fires the compare listener if a compare password was set. The
 * selection is kept at the end of the text.
 */
package com.selnotro.atwork.modules.wallet.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.selnotro.atwork.R;

/**
 * 支付密码输入框
 */
public class PayPsdInputView extends EditText {

    private Paint circlePaint, bottomLinePaint, borderPaint, divideLinePaint;
    private int radius = 10;
    private int height, width;
    /**
     * Updated in onTextChanged and read by drawPsdCircle to decide how many circles to draw.
     */
    private int textLength = 0;
    //输入的最大密码长度
    private int maxCount = 6;
    //密码圆点的背景色
    private int circleColor = 0xFF000000;
    //密码框底部横线的颜色
    private int bottomLineColor = 0xFF888888;
    //边框色
    private int borderColor = 0xFF888888;
    //分割线粗细
    private int divideLineWidth = 1;
    //分割线颜色
    private int divideLineColor = 0xFF888888;

    /**
     * As an int, 0xFFFFFFFF equals -1, so this default makes drawItemFocused skip the outline.
     * Only another attribute color enables it.
     */
    private int focusedColor = 0xFFFFFFFF;

    private RectF rectF = new RectF();
    private RectF focusedRecF = new RectF();

    private Context mContext;
    private OnPasswordInputDoneListener mOnPasswordInputDoneListener;
    /**
     * A value of 0 draws the grid and 1 draws underlines. Any other value draws only the circles.
     */
    private int psdType = 0;
    private static final int psdType_weChat = 0;
    private static final int psdType_bottomLine = 1;
    /**
     * Half a cell width, so circle i is centred at startX * (2i + 1).
     */
    private float startX;
    private float startY;
    private float cX;
    private int bottomLineLength;
    private int rectAngle = 0;
    private int divideLineWStartX;
    /**
     * While this is non-null, every time the text reaches full length it is compared with this
     * value.
     */
    private String mComparePassword = null;

    /**
     * Index of the cell to outline, equal to the caret position after the last edit.
     */
    private int position = 0;

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        getAtt(attrs);
        initPaint();
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        // The length filter is installed after getAtt, so it uses the attribute's maxCount rather
        // than the default of 6.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
    }


    private void getAtt(AttributeSet t) {
        // Values are read by positional index into the PayPsdInputView styleable array, so they
        // depend on the attribute order in that declaration. The array is recycled once all reads
        // are done.
        TypedArray type = mContext.obtainStyledAttributes(t, R.styleable.PayPsdInputView);
        maxCount = type.getInt(5, maxCount);
        circleColor = type.getColor(1, circleColor);
        bottomLineColor = type.getColor(0, bottomLineColor);
        radius = type.getDimensionPixelOffset(7, radius);
        divideLineWidth = type.getDimensionPixelSize(3, divideLineWidth);
        divideLineColor = type.getColor(2, divideLineColor);
        psdType = type.getInt(6, psdType);
        rectAngle = type.getDimensionPixelOffset(8, rectAngle);
        focusedColor = type.getColor(4, focusedColor);
        type.recycle();
    }

    private void initPaint() {
        // Must run after getAtt so the paints pick up the attribute colors and the divider width.
        circlePaint = getPaint(5, Paint.Style.FILL, circleColor);
        bottomLinePaint = getPaint(2, Paint.Style.FILL, bottomLineColor);
        borderPaint = getPaint(3, Paint.Style.STROKE, borderColor);
        divideLinePaint =  getPaint(divideLineWidth, Paint.Style.FILL, borderColor);
    }

    private Paint getPaint(int dw, Paint.Style style, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(dw);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setAntiAlias(true);
        return paint;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        // Integer division. For example, w = 600 and maxCount = 6 give cells of 100, startX = 50
        // and underlines of 600 / 8 = 75. With w = 605 the remainder is lost and the values stay
        // the same. A maxCount of 0 would throw ArithmeticException here.
        divideLineWStartX = w/maxCount;
        startX = w / maxCount / 2;
        startY = height / 2;
        bottomLineLength = w / (maxCount + 2);
        rectF.set(0,0,w,h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (psdType) {
            case psdType_weChat:
                drawWeChatBorder(canvas);
                drawItemFocused(canvas, position);
                break;
            case psdType_bottomLine:
                drawBottomBorder(canvas);
                break;
            default:
                break;
        }
        // Circles are drawn after the borders so they sit on top, for every box style.
        drawPsdCircle(canvas);
    }

    private void drawWeChatBorder(Canvas canvas) {
        canvas.drawRoundRect(rectF, rectAngle, rectAngle, borderPaint);
        // Draws maxCount - 1 inner dividers at each multiple of the cell width, splitting the
        // rounded outline into cells.
        for (int i = 0; i < maxCount - 1; i++) {
            canvas.drawLine((i + 1) * divideLineWStartX, 0, (i + 1) * divideLineWStartX, height, divideLinePaint);
        }
    }

    private void drawItemFocused(Canvas canvas, int position) {
        if (-1 == focusedColor) {
            return;
        }

        // Once every cell is filled, position equals maxCount, so no cell is outlined.
        if (position > maxCount - 1) {
            return;
        }

        focusedRecF.set(position * divideLineWStartX, 0, (position + 1) * divideLineWStartX, height);
        // A new stroke paint is created on every draw for the outline.
        canvas.drawRoundRect(focusedRecF, rectAngle, rectAngle, getPaint(3, Paint.Style.STROKE, focusedColor));
    }

    private void drawBottomBorder(Canvas canvas) {
        for (int i = 0; i < maxCount; i++) {
            // Each underline is centred on the same x as the circle in that cell and drawn along
            // the bottom edge.
            cX = startX + i * 2 * startX;
            canvas.drawLine(cX - bottomLineLength / 2, height, cX + bottomLineLength / 2, height, bottomLinePaint);
        }
    }

    private void drawPsdCircle(Canvas canvas) {
        for (int i = 0; i < textLength; i++) {
            canvas.drawCircle(startX + i * 2 * startX, startY, radius, circlePaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        // Typing the third character gives start = 2 and count = 1, so position is 3, the next
        // empty cell. Deleting that character gives start = 2 and count = 0, so the outline moves
        // back to cell 2.
        position = start + count;
        textLength = text.toString().length();
        // The length filter keeps the text at most maxCount long. This fires each time the text
        // becomes full again, for example after a delete and a retype.
        if (mOnPasswordInputDoneListener != null && textLength == maxCount) {
            mOnPasswordInputDoneListener.onDone(getPasswordString());
        }
        // mOnPasswordListener is set together with mComparePassword in setComparePassword.
        if(mComparePassword != null && textLength == maxCount){
            // Compares against the trimmed text from getPasswordString.
            if(TextUtils.equals(mComparePassword,getPasswordString())){
                mOnPasswordListener.onEqual(getPasswordString());
            }else {
                mOnPasswordListener.onDifference();
            }
        }
        invalidate();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A collapsed caret is forced to the end, so typing and deleting always act on the last
        // cell. Ranged selections are left as they are.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    public String getPasswordString() {
        return getText().toString().trim();
    }


    /**
     * 输入密码的监听回调
     */
    public interface OnPasswordInputDoneListener {
        void onDone(String text);
    }

    public void setOnPasswordInputDoneListener(OnPasswordInputDoneListener listener) {
        this.mOnPasswordInputDoneListener = listener;
    }

    private OnPasswordListener mOnPasswordListener;

    /**
     * Pass a null password to stop the comparison on full input.
     */
    public void setComparePassword(String password, OnPasswordListener listener) {
        mComparePassword = password;
        mOnPasswordListener = listener;
    }

    public interface OnPasswordListener {
        void onEqual(String text);

        void onDifference();
    }


}
