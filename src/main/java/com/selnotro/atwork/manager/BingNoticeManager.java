/*
 * Builds and posts system notifications for incoming bing messages, using a lazily created
 * singleton and the inherited notify method. notifyBing applies the user's notice settings,
 * throttles sound and vibration, then asks makeNotification for a notification that opens
 * BingDetailActivity for the message's bing. makeNotification takes its title and text from the
 * two helper methods, which apply the show-details setting and pick a title template by message
 * type.
 */
package com.selnotro.atwork.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;

public class BingNoticeManager extends BasicNotificationManager {

    public static BingNoticeManager sInstance = null;
    private static final Object sLock = new Object();
    public BingNoticeManager() {
    }

    /**
     * The outer check skips the lock once sInstance is set; the inner check stops two threads that
     * both saw null from each creating an instance.
     */
    public static BingNoticeManager getInstance() {
        if (null == sInstance) {
            synchronized (sLock) {
                if (null == sInstance) {
                    sInstance = new BingNoticeManager();
                }
            }
        }
        return sInstance;
    }


    public void notifyBing(Context context, ChatPostMessage chatPostMessage) {
        // 是否开启消息通知
        boolean shouldNotice = PersonalShareInfo.getInstance().getSettingNotice(BaseApplicationLike.baseApplication);

        // PC 在线且处于设备静音模式时不通知
        boolean shouldNoticeOnPC = PersonalShareInfo.getInstance().isPCOnline(context) &&
                PersonalShareInfo.getInstance().isDeviceOnlineMuteMode(context);

        // On this early return nothing is posted and the throttle timestamp below is left
        // unchanged.
        if (!shouldNotice || shouldNoticeOnPC) {
            return;
        }

        // 不能导致频繁的震动和响铃
        long currentTIme = System.currentTimeMillis();
        boolean shouldVibration = PersonalShareInfo.getInstance().getSettingVibrate(BaseApplicationLike.baseApplication);
        boolean shouldVoice = PersonalShareInfo.getInstance().getSettingVoice(BaseApplicationLike.baseApplication);
        // Sound and vibration are allowed at most once per 2000 ms, and the timestamp moves only
        // when they are allowed. With the last effective notice at 10,000 ms, one at 11,500 ms is
        // silent and leaves the time at 10,000. One at 12,100 ms may ring and sets the time to
        // 12,100. The notification itself is posted in both cases.
        if (currentTIme - mLastNotifyHavingEffectTime < 2000) {
            shouldVibration = false;
            shouldVoice = false;
        } else {
            // The time is recorded before the notification is built, so it advances even if both
            // settings are off or makeNotification returns null.
            mLastNotifyHavingEffectTime = currentTIme;
        }

        Notification notification = makeNotification(context, chatPostMessage);
        if (null == notification) {
            return;
        }

        // The key is the bing id's hash, so every message of one bing is posted under the same
        // key.
        notify(NotifyParams.newNotifyParams()
                .setContext(context)
                .setKey(BingHelper.getBingId(chatPostMessage).hashCode())
                .setVibrate(shouldVibration)
                .setVoice(shouldVoice)
                .setNotification(notification));
    }

    private Notification makeNotification(Context context, ChatPostMessage chatPostMessage) {
        Intent intent = new Intent();
        intent.setClass(context, BingDetailActivity.class);
        intent.putExtra("DATA_BING_ROOM_ID", BingHelper.getBingId(chatPostMessage));
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity; CLEAR_TOP
        // removes activities above an existing BingDetailActivity in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = null;
        try {
            // The request code is the bing id's hash, so each bing keeps its own PendingIntent and
            // FLAG_UPDATE_CURRENT only refreshes the extra for the same bing.
            contentIntent = PendingIntent.getActivity(context, BingHelper.getBingId(chatPostMessage).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed PendingIntent makes this return null, and notifyBing then posts nothing.
        if (null == contentIntent) {
            return null;
        }
        String noticeTitle = getBingNotificationTitle(context, chatPostMessage);
        String noticeChatContent = getBingNotificationContent(context, chatPostMessage);
        NotificationCompat.Builder notificationBuilder = new NotificationBuilder(context);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(noticeTitle);

        // From Lollipop the status bar draws small icons as white silhouettes, so a separate small
        // icon is used there; older versions show the logo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.icon_notice_small);
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.icon_logo);
        }
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_logo));
        notificationBuilder.setContentText(noticeChatContent);
        notificationBuilder.setTicker(noticeTitle);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setWhen(System.currentTimeMillis());

        // On API 26 and above a notification without a channel is not shown, so DEFAULT_CHANNEL_ID
        // is set only there.
        if (26 <= Build.VERSION.SDK_INT) {
            notificationBuilder.setChannelId(DEFAULT_CHANNEL_ID);
        }
        return notificationBuilder.build();
    }

    private String getBingNotificationContent(Context context, ChatPostMessage chatPostMessage) {
        boolean showDetail = PersonalShareInfo.getInstance().getSettingShowDetails(context);
        // With details hidden, every message shows the same generic text and none of its content.
        if (!showDetail) {
            return context.getString(R.string.you_received_a_message);
        } else {
            String result;
            if (chatPostMessage instanceof BingTextMessage) {
                result = ((BingTextMessage) chatPostMessage).mContent;
            } else {
                // Text shows its content as is, voice shows a bracketed audio label, and any other
                // type falls back to BingHelper's content text.
                if (chatPostMessage instanceof BingVoiceMessage) {
                    result = "[" + context.getString(R.string.audio3) + "]";
                } else {
                    result = BingHelper.getChatMsgContent(chatPostMessage);
                }
            }
            return result;
        }
    }


    private String getBingNotificationTitle(Context context, ChatPostMessage chatPostMessage) {

        String title;
        // A BingPostMessage supplies its own discussion id and the bing_msg_receive_title
        // template; any other message uses bing_reply_receive_title.
        if (chatPostMessage instanceof BingPostMessage) {
            BingPostMessage bingPostMessage = (BingPostMessage) chatPostMessage;
            title = ContactShowNameHelper.getReadableNameSync(SetReadableNameParams.newSetReadableNameParams()
                    .setUserId(chatPostMessage.from)
                    .setDomainId(chatPostMessage.mFromDomain)
                    .setDiscussionId(bingPostMessage.getDiscussionId())
                    .setTitleHolder(context.getString(R.string.bing_msg_receive_title)));
        } else {

            // The recipient counts as a discussion only when mToType is Discussion; otherwise the
            // name lookup gets a null discussion id.
            String discussionId = ParticipantType.Discussion == chatPostMessage.mToType ? chatPostMessage.to : null;
            title = ContactShowNameHelper.getReadableNameSync(SetReadableNameParams.newSetReadableNameParams()
                    .setUserId(chatPostMessage.from)
                    .setDomainId(chatPostMessage.mFromDomain)
                    .setDiscussionId(discussionId)
                    .setTitleHolder(context.getString(R.string.bing_reply_receive_title)));
        }
        return title;
    }

}
