/*
 * Opens the target of a shared card. A link share starts the web view with the card's url and
 * title and with sharing on. A schedule share copies the card's schedule into the form the
 * schedule detail screen reads, then starts that screen. Both return without starting anything
 * when the card lacks its url or schedule.
 */
package com.selnotro.atwork.modules.chat.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ScheduleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity;

/** Opens what a shared card points at: a link in the web view, a schedule in its detail screen. */
public class ShareMsgHelper {

    private ShareMsgHelper() {
    }

    public static void jumpLinkShare(Context context, ShareChatMessage message) {
        ArticleItem article = message.getContent();
        // An empty or null url leaves nothing to open, so the tap does nothing.
        if (TextUtils.isEmpty(article.url)) {
            return;
        }
        WebViewControlAction action = WebViewControlAction.newAction().setUrl(article.url).setTitle(article.title).setNeedShare(true);
        context.startActivity(WebViewActivity.Companion.getIntent(context, action));
    }

    public static void jumpScheduleShare(Context context, ShareChatMessage message) {
        ScheduleItem item = message.mScheduleItem;
        if (null == item) {
            return;
        }
        // A field-by-field copy from the message's ScheduleItem into a new SchedulesListData,
        // which is what goes into the intent extra.
        SchedulesListData data = new SchedulesListData();
        data.id = item.id;
        data.scheduleId = item.scheduleId;
        data.calendarId = item.calendarId;
        data.summary = item.summary;
        data.description = item.description;
        data.location = item.location;
        data.repeatType = item.repeatType;
        data.beginDate = item.beginDate;
        data.endDate = item.endDate;
        data.beginTime = item.beginTime;
        data.endTime = item.endTime;
        data.fullTime = item.fullTime;
        // Without an owner in the card, ownerData keeps whatever SchedulesListData starts with.
        if (null != item.owner) {
            SchedulesOwnerData owner = new SchedulesOwnerData();
            owner.userId = item.owner.userId;
            owner.domainId = item.owner.domainId;
            owner.name = item.owner.name;
            data.ownerData = owner;
        }
        Intent intent = SchedulesDetailActivity.Companion.getIntent(context);
        // The keys are plain strings here, so they must match the ones the detail screen reads.
        intent.putExtra("SCHEDULES_DATA", data);
        intent.putExtra("SERVICE_TYPE_ID_DATA", "schedule_id");
        context.startActivity(intent);
    }
}
