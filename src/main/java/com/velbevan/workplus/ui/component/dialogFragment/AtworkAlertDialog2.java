/*
 * Builds an Android alert dialog from one inflated layout, with either a text body or a progress
 * body. The constructor binds every view, gives the dead and bright buttons a dismiss-only click
 * handler, then applies the chosen Type. Callers then chain the setters, each of which returns
 * this, before showing the dialog. Click listeners set later replace the default handlers: they
 * call the callback and then dismiss. setContent may add a layout listener that re-centres long
 * text.
 */
package com.velbevan.workplus.ui.component.dialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.workplus.ui.component.R;
import com.velbevan.workplus.ui.component.textview.LetterSpacingTextView;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;

/**
 * 通用 Alert, 支持文案模式与进度模式
 */

public class AtworkAlertDialog2 extends Dialog implements AtworkAlertInterface {


    /**
     * context
     **/
    private Context mContext;

    /**
     * 根布局, 对其 Alert 进行整体显示/隐藏
     **/
    private RelativeLayout mRlRoot;

    /**
     * 标题
     **/
    private TextView mTvTitle;

    /**
     * 主体内容的4条分隔线
     **/
    private View mMainDivider1, mMainDivider2, mBrightHorizontalDivider, mMiddleHorizontalDivider;

    /**
     * 主体内容显示文本操作, 与进度操作分开.
     **/
    private RelativeLayout mRlContentBoardText;

    /**
     * 内容文本
     **/
    private LetterSpacingTextView mTvContent;

    /**
     * 主体内容显示进度操作, 与文案内容分开
     **/
    private RelativeLayout mRlBoardProgress;

    /**
     * 底部按钮控制条
     **/
    private LinearLayout mLlBottom;

    /**
     * 业务方向按钮
     **/
    private TextView mTvDeadColor, mTvMiddleColor, mTvBrightColor;

    /**
     * 进度数值
     **/
    private TextView mTvProgress;

    /**
     * 进度条说明
     */
    private TextView mTvProgressDesc;

    /**
     * 进度条
     **/
    private ProgressBar mProgressBar;

    /**
     * Public flag that starts true; no shown code reads or changes it.
     */
    public boolean shouldHandleDismissEvent = true;

    /**
     * Only affects which body is visible and, for SIMPLE, whether the title is hidden; button
     * visibility is left to the show/hide methods.
     */
    public enum Type {

        /**
         * 双文案按钮
         **/
        CLASSIC,

        /**
         * 进度操作
         **/
        PROGRESS,

        /**
         * 无标题的文案按钮
         */
        SIMPLE
    }

    public AtworkAlertDialog2(Context context) {

        // Callers that give no type get the two-button text layout.
        this(context, Type.CLASSIC);
    }

    public AtworkAlertDialog2(Context context, Type type) {
        // The dialog theme is applied here; the window is only made transparent full-screen after
        // the views are set up.
        super(context, R.style.app_alert_dialog);

        mContext = context;
        // The view is inflated with no parent, and setContentView in initViews then attaches it.
        View view = View.inflate(mContext, R.layout.dialog_common_alert2, null);

        // The views must be bound first, because registerDefaultListener and setType both read
        // these fields.
        initViews(view);
        registerDefaultListener();

        setType(type);
        StatusBarUtil.setTransparentFullScreen(getWindow());
    }

    /**
     * Looks up every view the other methods use, then installs the inflated view as the dialog
     * content. It is public, so calling it again with another view swaps every field to that view.
     */
    public void initViews(View view) {

        mRlRoot = view.findViewById(R.id.rl_root);

        // 标题相关
        mTvTitle = view.findViewById(R.id.tv_tittle);
        mMainDivider1 = view.findViewById(R.id.v_vertical_divider_1st);
        mMainDivider2 = view.findViewById(R.id.v_vertical_divider_2nd);

        // 可操作按钮相关
        mBrightHorizontalDivider = view.findViewById(R.id.v_dead_horizontal_divider);
        mMiddleHorizontalDivider = view.findViewById(R.id.v_middle_horizontal_divider);

        // 中部内容部分
        mRlContentBoardText = view.findViewById(R.id.rl_content_board_text);

        mTvContent = view.findViewById(R.id.tv_content);

        mRlBoardProgress = view.findViewById(R.id.rl_main_board_progress);

        // 底部操作按钮相关
        mLlBottom = view.findViewById(R.id.ll_bottom);
        mTvDeadColor = view.findViewById(R.id.tv_dead_color);
        mTvMiddleColor = view.findViewById(R.id.tv_middle_color);
        mTvBrightColor = view.findViewById(R.id.tv_bright_color);

        mTvProgress = view.findViewById(R.id.tv_progress);
        mTvProgressDesc = view.findViewById(R.id.tv_desc);
        mProgressBar = view.findViewById(R.id.pb_loading);

        setContentView(view);
    }

    /**
     * Without these handlers the two buttons would do nothing on tap until a click listener is
     * set.
     */
    private void registerDefaultListener() {

        mTvDeadColor.setOnClickListener(v -> AtworkAlertDialog2.this.dismiss());

        mTvBrightColor.setOnClickListener(v -> AtworkAlertDialog2.this.dismiss());
    }


    /////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////对外暴露 API/////////////////////////////////////
    ///////////////////////////////////////start//////////////////////////////////////////


    public AtworkAlertDialog2 setType(Type type) {

        // 选择进度显示与样式
        if (Type.PROGRESS == type) {

            mRlBoardProgress.setVisibility(View.VISIBLE);
            mRlContentBoardText.setVisibility(View.GONE);

        } else if (Type.SIMPLE == type) {
            mRlBoardProgress.setVisibility(View.GONE);
            mRlContentBoardText.setVisibility(View.VISIBLE);

            hideTitle();

        } else {

            mRlBoardProgress.setVisibility(View.GONE);
            mRlContentBoardText.setVisibility(View.VISIBLE);
        }

        return this;
    }

    /**
     * 设置标题文本
     */
    public AtworkAlertDialog2 setTitleText(int strResId) {

        // An unknown resource id throws from getString before the title changes; the other int
        // overloads work the same way.
        String content = mContext.getString(strResId);
        return setTitleText(content);
    }

    /**
     * 设置标题文本
     */
    public AtworkAlertDialog2 setTitleText(String text) {

        mTvTitle.setText(text);
        return this;
    }

    /**
     * 隐藏 title 部分
     */
    public AtworkAlertDialog2 hideTitle() {
        // The divider just below the title is hidden with it, so no line is left at the top.
        mTvTitle.setVisibility(View.GONE);
        mMainDivider1.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置内容文本
     */
    public AtworkAlertDialog2 setContent(int strResId) {

        String content = mContext.getString(strResId);
        return setContent(content);
    }

    /**
     * 设置内容文本
     */
    public AtworkAlertDialog2 setContent(String text) {

        mTvContent.setText(text);
        // The line count is only checked after the new text is set.
        adjustContentView();

        return this;
    }

    /**
     * 设置 按钮 文案
     */
    public AtworkAlertDialog2 setBrightBtnText(int strResId) {

        String content = mContext.getString(strResId);
        return setBrightBtnText(content);
    }

    /**
     * 设置 按钮 文案
     */
    public AtworkAlertDialog2 setBrightBtnText(String text) {

        mTvBrightColor.setText(text);
        return this;
    }

    /**
     * 设置 按钮 文案颜色
     */
    public AtworkAlertDialog2 setBrightBtnTextColor(int color) {

        mTvBrightColor.setTextColor(color);
        return this;
    }

    /**
     * 设置 按钮 文案
     */
    public AtworkAlertDialog2 setDeadBtnText(int strResId) {

        String content = mContext.getString(strResId);
        return setDeadBtnText(content);
    }

    /**
     * 设置 按钮 文案
     */
    public AtworkAlertDialog2 setDeadBtnText(String text) {

        mTvDeadColor.setText(text);
        return this;
    }

    public AtworkAlertDialog2 setDeadBtnTextColor(int color) {

        mTvDeadColor.setTextColor(color);
        return this;
    }

    /**
     * 设置进度条说明
     */
    public AtworkAlertDialog2 setProgressDesc(int strResId) {

        String content = mContext.getString(strResId);
        return setProgressDesc(content);
    }

    /**
     * 设置进度条说明
     */
    public AtworkAlertDialog2 setProgressDesc(String text) {

        mTvProgressDesc.setText(text);
        return this;
    }

    public AtworkAlertDialog2 showBrightBtn() {
        mBrightHorizontalDivider.setVisibility(View.VISIBLE);
        mTvBrightColor.setVisibility(View.VISIBLE);
        return this;
    }

    public AtworkAlertDialog2 showMiddleBtn() {
        mMiddleHorizontalDivider.setVisibility(View.VISIBLE);
        mTvMiddleColor.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Shares its divider with showBrightBtn and hideBrightBtn, so whichever of those four methods
     * ran last decides whether the divider shows.
     */
    public AtworkAlertDialog2 showDeadBtn() {
        mBrightHorizontalDivider.setVisibility(View.VISIBLE);
        mTvDeadColor.setVisibility(View.VISIBLE);
        return this;
    }

    public AtworkAlertDialog2 hideBrightBtn() {
        mBrightHorizontalDivider.setVisibility(View.GONE);
        mTvBrightColor.setVisibility(View.GONE);
        return this;
    }

    public AtworkAlertDialog2 hideMiddleBtn() {
        mMiddleHorizontalDivider.setVisibility(View.GONE);
        mTvMiddleColor.setVisibility(View.GONE);
        return this;
    }

    public AtworkAlertDialog2 hideDeadBtn() {
        mBrightHorizontalDivider.setVisibility(View.GONE);
        mTvDeadColor.setVisibility(View.GONE);
        return this;
    }

    /**
     * Hides the whole layout while the dialog window stays open; showAll reverses it.
     */
    public AtworkAlertDialog2 hideAll() {
        mRlRoot.setVisibility(View.GONE);
        return this;
    }

    public AtworkAlertDialog2 showAll() {
        mRlRoot.setVisibility(View.VISIBLE);
        return this;
    }


    public View getBrightHorizontalDivider() {
        return mBrightHorizontalDivider;
    }

    public View getMiddleHorizontalDivider() {
        return mMiddleHorizontalDivider;
    }

    public TextView getTvDeadColor() {
        return mTvDeadColor;
    }

    public TextView getTvMiddleColor() {
        return mTvMiddleColor;
    }

    public TextView getTvBrightColor() {
        return mTvBrightColor;
    }

    public RelativeLayout getRlRoot() {
        return mRlRoot;
    }


    /**
     * 设置进度条最大值
     */
    public AtworkAlertDialog2 setMax(int max) {

        // Call this before setProgress, because setProgress reads the maximum when it builds its
        // label.
        mProgressBar.setMax(max);
        return this;
    }

    public void setProgress(int currentProgress) {

        // The label uses the raw value, so 3 with max 10 reads "3/10". ProgressBar clamps its own
        // value to the range 0 to max, so 12 gives a full bar while the label reads "12/10".
        mTvProgress.setText(currentProgress + "/" + mProgressBar.getMax());

        mProgressBar.setProgress(currentProgress);
    }

    /**
     * 点击业务方向按钮
     */
    public AtworkAlertDialog2 setClickDeadColorListener(OnDeadBtnClickListener listener) {

        // Replaces the default dismiss-only handler. The callback runs first and the dialog is
        // dismissed afterwards. A null listener only fails when the button is tapped.
        mTvDeadColor.setOnClickListener(v -> {

            listener.onClick(AtworkAlertDialog2.this);
            AtworkAlertDialog2.this.dismiss();
        });

        return this;
    }

    /**
     * 点击主导向按钮
     */
    public AtworkAlertDialog2 setClickBrightColorListener(OnBrightBtnClickListener listener) {

        // Works the same way as the dead-button listener: the callback gets this dialog, then the
        // dialog is dismissed.
        mTvBrightColor.setOnClickListener(v -> {

            listener.onClick(AtworkAlertDialog2.this);
            AtworkAlertDialog2.this.dismiss();
        });

        return this;
    }

    /**
     * 监听 dismiss 事件
     */
    public AtworkAlertDialog2 setDismissListener(DialogInterface.OnDismissListener listener){

        setOnDismissListener(listener);
        return this;
    }

    /**
     * 监听 shown 事件
     */
    public AtworkAlertDialog2 setShowListener(DialogInterface.OnShowListener listener) {

        setOnShowListener(listener);
        return this;
    }

    /**
     * 防止物理返回键
     */
    public AtworkAlertDialog2 setForbiddenBack() {
        // Returns true for the back key, consuming both its down and up events, and false for
        // every other key. It replaces any key listener set before.
        setOnKeyListener((dialog, keyCode, event) -> KeyEvent.KEYCODE_BACK == keyCode);

        return this;
    }

    public AtworkAlertDialog2 setAlertCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Returns this so the call can stay inside a setter chain.
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }
    /////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////对外暴露 API/////////////////////////////////////
    ///////////////////////////////////////end//////////////////////////////////////////


    /**
     * 当内容超过两行, 调整字间距并通过左右内边距使内容居中
     */
    private void adjustContentView() {

        // Only text longer than two lines gets the wider letter spacing and the side padding.
        if (2 < mTvContent.getLineCount()) {
            mTvContent.setLetterSpacing(1);
            // The listener is never removed, so it runs again on every layout pass. Each
            // setContent call with long text adds one more listener.
            mTvContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // Splits the unused width of a 270dp box evenly between the two sides. For
                // example, if 270dp is 810px and the text measures 700px, each side gets 55px; a
                // text wider than the box gives negative padding.
                int padding = (DensityUtil.dip2px(270) - mTvContent.getMeasuredWidth()) / 2;
                mTvContent.setPadding(padding, mTvContent.getPaddingTop(), padding, mTvContent.getPaddingBottom());
            });
        }
    }

}
