/*
 * Shows a schedule reminder as a draggable floating view built on a FrameLayout. refresh fills the
 * title through BingManager and the summary from a SchedulesNotifyMessage. onTouchEvent records
 * the touch point at ACTION_DOWN in screen coordinates, with y measured below the status bar, and
 * reads it again at ACTION_UP. There, a movement under 5 px on both axes counts as a tap and runs
 * the stored click listener. An upward swipe of more than 10 px asks BingManager to remove the
 * window. setParams supplies the WindowManager.LayoutParams that updateViewPosition moves.
 */
package com.selnotro.atwork.modules.calendar.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.manager.BingManager
import com.selnotro.atwork.manager.model.SetReadableNameParams
import kotlin.math.abs

class CalendarNoticeFloatWindow(context: Context) : FrameLayout(context) {

    private val TAG = "BingNoticeFloatWindow"

    /**
     * Nullable, but refreshTextBingMessage dereferences it with !!, so it must stay non-null while
     * messages are refreshed.
     */
    var mContext: Context? = context

    private var mOnMainClickListener: OnClickListener? = null

    private lateinit var mTvTitle: TextView
    private lateinit var mTvContent: TextView
    private lateinit var mTvVoice: TextView
    private lateinit var mIvCancel: ImageView

    /**
     * Screen coordinates at ACTION_DOWN; ACTION_UP compares against them to tell a tap from a
     * swipe.
     */
    private var mStartX = 0f
    private var mStartY = 0f

    /**
     * WindowManager
     */
    var mWindowManager: WindowManager? = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    var mHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * 当前 floatWindow 情况同时被销毁中
     */
    private var mViewIsDestroying = false

    /**
     * 屏幕触摸点，相对于 屏幕 的坐标信息, as if 全屏
     */
    private var mXInScreen = 0f
    private var mYInScreen = 0f

    /**
     * 手指在 floatWindow 上的点击位置
     */
    private var mXInView = 0f
    private var mYInView = 0f

    private var mWmParams: WindowManager.LayoutParams? = null

    init {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.component_new_bing_float, this)
        mTvTitle = view.findViewById(R.id.tv_title_label)
        mTvContent = view.findViewById(R.id.tv_content)
        mTvVoice = view.findViewById(R.id.tv_voice)
        mIvCancel = view.findViewById(R.id.iv_cancel)
        view.setOnClickListener(mOnMainClickListener)
        // The cancel icon does not remove the view itself; BingManager does the removal.
        mIvCancel.setOnClickListener {
            BingManager.getInstance().removeBingNewWindow()
        }

    }

    /**
     * Must be called before updateViewPosition, which dereferences mWmParams with !!.
     */
    fun setParams(params: WindowManager.LayoutParams) {
        mWmParams = params
    }

    /**
     * Only SchedulesNotifyMessage is handled; any other message type leaves the view unchanged.
     */
    fun refresh(chatPostMessage: ChatPostMessage) {
        when(chatPostMessage) {
            is SchedulesNotifyMessage -> refreshTextBingMessage(chatPostMessage)

        }
    }

    private fun refreshTextBingMessage(chatPostMessage: SchedulesNotifyMessage) {


        // BingManager writes the title into mTvTitle from the sender's user and domain ids, using
        // bing_msg_receive_title as the placeholder text.
        BingManager.getInstance().setReadableTitle(SetReadableNameParams.newSetReadableNameParams()
            .setTextView(mTvTitle)
            .setUserId(chatPostMessage.from)
            .setDomainId(chatPostMessage.mFromDomain)
            .setTitleHolder(mContext!!.getString(R.string.bing_msg_receive_title))
        )
        mTvContent.text = chatPostMessage.scheduleSummary
        mTvTitle.setTextColor(ContextCompat.getColor(AtworkApplicationLike.baseApplication , R.color.black_bg))

    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // After a tap has fired the listener, every later event is consumed unhandled, so the
        // listener cannot fire twice while the view is being removed.
        if (mViewIsDestroying) {
            //防误操作
            return true
        }
        val rect = Rect()
        this.getWindowVisibleDisplayFrame(rect)
        // 获取 statusBar 高度信息, 由于状态栏的原因, x, y 各偏差 statusBarHeight
        val statusBarHeight = rect.top
        val screenWidth = mWindowManager!!.defaultDisplay.width
        val screenHeight = mWindowManager!!.defaultDisplay.height
        mXInScreen = event.rawX
        mYInScreen = event.rawY - statusBarHeight
        Log.i("onTouchEvent", "x: $mXInScreen, y: $mYInScreen")
        when (event.action) {
            MotionEvent.ACTION_DOWN ->  {
                // Offset of the finger inside this view, so updateViewPosition can keep that point
                // under the finger.
                mXInView = event.x
                mYInView = event.y
                mStartX = mXInScreen
                mStartY = mYInScreen

                Log.i("ACTION_DOWN", "mXInView: $mXInView, mTouchStartY: $mYInView")
            }

            MotionEvent.ACTION_MOVE -> {
                mXInScreen = event.rawX
                mYInScreen = event.rawY - statusBarHeight
                Log.i("ACTION_MOVE", "mXInScreen: $mXInScreen, mYInScreen: $mYInScreen, mXInView: $mXInView, mYInView: $mYInView")
            }

            MotionEvent.ACTION_UP -> {
                // Example: down at (100, 200) and up at (103, 198) is a tap. With no listener set,
                // nothing runs and the destroying flag stays false.
                if (abs(mXInScreen - mStartX) < 5 && abs(mYInScreen - mStartY) < 5) {
                    mOnMainClickListener?.let {
                        it.onClick(this)
                        mViewIsDestroying = true

                    }

                } else {
                    // Snaps x to the nearer screen edge: with a width of 1080, x 400 becomes 0 and
                    // x 700 becomes 1080.
                    mXInScreen = if (mXInScreen < screenWidth/2) {
                        0f
                    } else {
                        screenWidth.toFloat()
                    }
                }

                // 上滑超过一定距离时移除悬浮窗
                if (10 < mStartY -mYInScreen) {
                    BingManager.getInstance().removeBingNewWindow()
                }
            }

        }
        // Always consumes the event and never calls super, so View's own click handling does not
        // run.
        return true
    }

    /**
     * Stores the listener instead of passing it to View; only the tap check in onTouchEvent
     * invokes it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        mOnMainClickListener = l
    }
    /**
     * Example: mXInScreen 400 and mXInView 50 give a window x of 350. This needs the view to be
     * attached through mWindowManager.
     */
    private fun updateViewPosition() {
        // 更新浮动窗口位置参数
        mWmParams!!.x = (mXInScreen - mXInView).toInt() // 相对于屏幕左上角的 x 坐标值
        mWmParams!!.y = (mYInScreen - mYInView).toInt() // 相对于屏幕左上角的 y 坐标值
        mWindowManager!!.updateViewLayout(this, mWmParams) // 更新小悬浮窗的位置
    }

}
