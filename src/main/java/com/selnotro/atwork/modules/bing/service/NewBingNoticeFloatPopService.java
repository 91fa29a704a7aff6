package com.selnotro.atwork.modules.bing.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.ServiceCompat;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.component.BingNoticeFloatWindow;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.utils.FloatWinHelper;

/**
 * 通知悬浮组件
 */
public class NewBingNoticeFloatPopService extends Service {

    public static final String ACTION_SHOW_BING_FLOAT_VIEW = "action_show_bing_float_view";
    public static final String DATA_BING = "data_bing";

    public static final String ACTION_KILL_BING_FLOAT_VIEW = "action_kill_bing_float_view";

    /**
     * Static so isPopFloating can answer without a service instance; at most one float window
     * exists at a time.
     */
    private static BingNoticeFloatWindow sFloatCallView;

    private WindowManager wm;

    public static void init() {
        ServiceCompat.startServiceCompat(BaseApplicationLike.baseApplication, NewBingNoticeFloatPopService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, so the receiver
        // is registered again in onCreate.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SHOW_BING_FLOAT_VIEW);
        intentFilter.addAction(ACTION_KILL_BING_FLOAT_VIEW);
        LocalBroadcastManager.getInstance(context).registerReceiver(mFloatViewBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        removeFloatView();

        // Must unregister on the same LocalBroadcastManager instance used in onCreate, or the
        // receiver leaks.
        LocalBroadcastManager.getInstance(AtworkApplicationLike.baseApplication).unregisterReceiver(mFloatViewBroadcastReceiver);
    }

    private BroadcastReceiver mFloatViewBroadcastReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ACTION_SHOW_BING_FLOAT_VIEW.equals(action)) {
                //显示浮层
                if(FloatWinHelper.canPopFloatWin(NewBingNoticeFloatPopService.this)) {
                    ChatPostMessage chatPostMessage = (ChatPostMessage) intent.getSerializableExtra(DATA_BING);
                    createFloatingWindow(chatPostMessage);
                }
            } else if(ACTION_KILL_BING_FLOAT_VIEW.equals(action)) {
                removeFloatView();
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    public static void sendCreateFloatingWindow(ChatPostMessage chatPostMessage) {
        Intent intent = new Intent(ACTION_SHOW_BING_FLOAT_VIEW);
        intent.putExtra(DATA_BING, chatPostMessage);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent);
    }


    public static void sendRemoveFloatingWindow() {
        Intent intent = new Intent(ACTION_KILL_BING_FLOAT_VIEW);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent);
    }

    private void createFloatingWindow(final ChatPostMessage chatPostMessage) {
        // While a window is on screen, new bings do not replace it; the first one stays until it
        // is removed.
        if(null != sFloatCallView && sFloatCallView.isShown()){
            return;
        }else{
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            createFloatView();
            sFloatCallView.refresh(chatPostMessage);

            sFloatCallView.setOnClickListener(v -> {
                BingManager.getInstance().removeBingNewWindow();
                // Starts an activity from the service context, which has no task of its own.
                startActivity(BingDetailActivity.getIntent(BaseApplicationLike.baseApplication, BingHelper.getBingId(chatPostMessage)));
            });


            // 悬浮窗在屏幕上显示的窗口类型
            int screenWidth = wm.getDefaultDisplay().getWidth();  // 屏幕宽度（像素）
            int screenHeight = wm.getDefaultDisplay().getHeight();

            FloatWinHelper.setFloatType(lp);
            // 设置悬浮窗在窗口（而不是手机屏幕）中的位置
            lp.format = PixelFormat.RGBA_8888;
            // Not focusable and not touch-modal so the app beneath keeps key input and gets
            // touches outside the banner.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.x = 0;
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            sFloatCallView.setParams(lp);
            // Full width, content height, pinned to the top-left corner at 0,0.
            wm.addView(sFloatCallView, lp);
        }
    }

    private void createFloatView(){
        sFloatCallView = new BingNoticeFloatWindow(this);
    }


    /**
     * removeView fails if the view was never attached; the catch swallows it, and the field stays
     * non-null in that case.
     */
    private void removeFloatView() {
        try {
            if(null != sFloatCallView){
                wm.removeView(sFloatCallView);
                sFloatCallView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static boolean isPopFloating() {
        return null != sFloatCallView && sFloatCallView.isShown();
    }
}
