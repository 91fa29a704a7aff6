/*
 * A sticky started service shows or removes one overlay window that displays a schedule
 * notification. Callers first start it with init; its onCreate registers a local broadcast
 * receiver. After that they send the show or kill broadcasts through the companion helpers. The
 * receiver builds the view and attaches it through WindowManager, or detaches it. The view lives
 * in a companion field, so isPopFloating can check it without a service instance. A click on the
 * view opens the detail screen for the message.
 */
package com.selnotro.atwork.modules.calendar.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.manager.BingManager
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity
import com.selnotro.atwork.modules.bing.util.BingHelper
import com.selnotro.atwork.modules.calendar.component.CalendarNoticeFloatWindow
import com.selnotro.atwork.utils.FloatWinHelper

class NewCalendarNoticeFloatPopService : Service() {

    companion object {
        const val DATA_CALENDAR = "data_calendar"
        const val ACTION_SHOW_CALENDAR_FLOAT_VIEW = "action_show_calendar_float_view"
        const val ACTION_KILL_CALENDAR_FLOAT_VIEW = "action_kill_calendar_float_view"

        /**
         * Null when no overlay exists; createFloatView sets it and removeFloatView clears it.
         */
        var sFloatCallView: CalendarNoticeFloatWindow? = null

        /**
         * Only after this has created the service is its receiver registered, so the broadcasts
         * from the helpers below are handled.
         */
        fun init() {
            AtworkApplicationLike.baseApplication.startService(Intent(AtworkApplicationLike.baseApplication, NewCalendarNoticeFloatPopService::class.java))
        }

        /**
         * False when no view exists; otherwise follows the view's isShown.
         */
        fun isPopFloating(): Boolean {
            return sFloatCallView?.isShown == true
        }

        fun sendRemoveFloatingWindow() {
            LocalBroadcastManager.getInstance(AtworkApplicationLike.baseApplication).sendBroadcast(Intent(ACTION_KILL_CALENDAR_FLOAT_VIEW))

        }

        /**
         * The receiver reads the extra back with getSerializableExtra and casts it to
         * ChatPostMessage.
         */
        fun sendCreateFloatingWindow(message: SchedulesNotifyMessage) {
            LocalBroadcastManager.getInstance(AtworkApplicationLike.baseApplication).sendBroadcast(Intent(ACTION_SHOW_CALENDAR_FLOAT_VIEW).also {
                it.putExtra(DATA_CALENDAR, message)
            })
        }
    }

    private var wm: WindowManager? = null

    private val mFloatViewBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            val action = intent.action
            if (ACTION_SHOW_CALENDAR_FLOAT_VIEW == action) {

                // When canPopFloatWin returns false, the show request is dropped and nothing is
                // queued.
                if(FloatWinHelper.canPopFloatWin(this@NewCalendarNoticeFloatPopService)) {
                    val chatPostMessage = intent.getSerializableExtra(DATA_CALENDAR) as ChatPostMessage

                    createFloatingWindow(chatPostMessage)
                }

            } else if (ACTION_KILL_CALENDAR_FLOAT_VIEW == action) {

                removeFloatView()
            }
        }
    }

    /**
     * The receiver registered here is unregistered in onDestroy.
     */
    override fun onCreate() {
        super.onCreate()
        applicationContext
        wm = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val filter = IntentFilter()
        filter.addAction(ACTION_SHOW_CALENDAR_FLOAT_VIEW)
        filter.addAction(ACTION_KILL_CALENDAR_FLOAT_VIEW)
        LocalBroadcastManager.getInstance(this).registerReceiver(mFloatViewBroadcastReceiver, filter)

    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * The receiver is unregistered and the overlay removed, so no window is left attached once the
     * service ends.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFloatViewBroadcastReceiver)

        removeFloatView()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service if it is killed; the incoming
        // intent is ignored.
        return Service.START_STICKY
    }

    /**
     * Returns early while a view is already shown, so a second show request leaves the current
     * overlay untouched.
     */
    private fun createFloatingWindow(chatPostMessage: ChatPostMessage) {
        if (null != sFloatCallView) {
            if(sFloatCallView?.isShown == true) {
                return
            }
        }
        val params = WindowManager.LayoutParams()
        // Puts a new view into the shared field before refresh and the click listener use it.
        createFloatView()

        sFloatCallView!!.refresh(chatPostMessage)
        // On click the Bing new-window is removed through BingManager, then BingDetailActivity
        // opens for the message's Bing id.
        sFloatCallView!!.setOnClickListener {

            BingManager.getInstance().removeBingNewWindow()

            val intent = BingDetailActivity.getIntent(AtworkApplicationLike.baseApplication, BingHelper.getBingId(chatPostMessage))
            startActivity(intent)
        }


        val width = wm!!.defaultDisplay.width
        val height = wm!!.defaultDisplay.height


        FloatWinHelper.setFloatType(params)
        params.format = PixelFormat.RGBA_8888
        // The overlay takes no input focus, and touches outside it pass to the windows behind.
        params.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // Anchored at the top-left corner at offset 0,0, full width and as tall as its content, so
        // it appears as a banner across the top.
        params.gravity = Gravity.TOP or Gravity.LEFT
        params.x = 0
        params.y = 0
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT


        // The view gets the same params object that is passed to addView.
        sFloatCallView!!.setParams(params)

        wm!!.addView(sFloatCallView!!, params)
    }

    private fun createFloatView() {
        sFloatCallView = CalendarNoticeFloatWindow(this)
    }

    /**
     * Does nothing when no view exists; the field is cleared only if removeView does not throw,
     * and any exception is printed, not rethrown.
     */
    private fun removeFloatView() {
        try {
            if (null != sFloatCallView) {
                wm!!.removeView(sFloatCallView)
                sFloatCallView = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
