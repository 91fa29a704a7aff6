/*
 * Shows a calendar schedule-invite message from the other side of a chat and lets the user accept
 * it, mark it pending or reject it. refreshItemView fills in the title, summary, time and location
 * from the bound SchedulesInviteMessage. It then shows either the three answer buttons or only the
 * fields the schedule change touched, and starts a server fetch of the schedule detail. Both that
 * fetch and the button taps set the four flags isInit, isAccept, isPending and isRefuse, which
 * getMessageStatus turns into the highlighted option. A successful tap posts the new status,
 * updates the message's status, syncs attendee data through CalendarDataManager and saves the
 * message through MessageRepository.
 */
package com.selnotro.atwork.modules.chat.component.chat.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.db.service.repository.MessageRepository;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse;
import com.selnotro.atwork.api.sdk.calendar.model.StatusScheduleRequest;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesInviteMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.calendar.service.CalendarService;
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener;
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager;
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ImageViewUtil;

import java.util.ArrayList;

/**
 * Chat row for schedule invites. The overridden getters hand LeftBasicUserChatItemView the views
 * that findView inflates.
 */
public class LeftScheduleInviteItem extends LeftBasicUserChatItemView {

    private TextView mTvName, tvTitle, tvSummary, tvTime, tvLocation, tvAttachments, tvRemark;
    private RelativeLayout rlAccept, rlPending, rlRefuse;
    private ImageView mSelectView, mIvAvatar, ivAccept, ivPending, ivRefuse;
    private View mVRoot;
    private LinearLayout llContent, llChangeStatus;

    /**
     * Assigned only in refreshItemView, and only when the bound message is a
     * SchedulesInviteMessage. The click listeners and getSchedulesDetail read it, so they rely on
     * a bind with an invite message having happened first.
     */
    SchedulesInviteMessage schedulesInviteMessage;

    /**
     * Answer-state flags. Every write in this file sets exactly one of the four to true.
     * getMessageStatus checks them in the order init, accept, pending, refuse, so init wins if
     * several were ever true.
     */
    boolean isInit = true;
    boolean isAccept = false;
    boolean isPending = false;
    boolean isRefuse = false;

    public LeftScheduleInviteItem(Context context) {
        super(context);
        // findView must run before registerListener, because the listeners are attached to the
        // views that findView looks up.
        findView();
        registerListener();
    }

    public LeftScheduleInviteItem(Context context, AttributeSet attrs) {
        // Same order as the single-argument constructor: views first, then listeners.
        super(context, attrs);
        findView();
        registerListener();
    }


    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected TextView getSubTitleView() {
        return null;
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected View getContentRootView() {
        return llContent;
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return schedulesInviteMessage;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }



    private void findView() {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the parent attaches the layout's views as children of this item.
        // Two of the ids below come from a different R class than the rest.
        View v = vi.inflate(R.layout.chat_left_calendar_invite, this);
        mVRoot = v.findViewById(R.id.rl_root);
        mTvName = v.findViewById(R.id.chat_left_text_username);
        mIvAvatar = v.findViewById(R.id.chat_left_text_avatar);
        tvTitle = v.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.tvTitle);
        mSelectView = v.findViewById(R.id.left_text_select);
        tvSummary = v.findViewById(R.id.tvSummary);
        tvTime = v.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.tvTime);
        rlAccept = v.findViewById(R.id.rlAccept);
        rlPending = v.findViewById(R.id.rlPending);
        rlRefuse = v.findViewById(R.id.rlRefuse);
        ivAccept = v.findViewById(R.id.ivAccept);
        ivPending = v.findViewById(R.id.ivPending);
        ivRefuse = v.findViewById(R.id.ivRefuse);
        tvLocation = v.findViewById(R.id.tvLocation);
        llContent = v.findViewById(R.id.ll_chat_left_content);
        llChangeStatus = v.findViewById(R.id.llChangeStatus);
        tvAttachments = v.findViewById(R.id.tvAttachments);
        tvRemark = v.findViewById(R.id.tvRemark);
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);
        // All three indicators are reset to the unselected drawable before binding, so a reused
        // row starts with no option highlighted until the status is known.
        ivAccept.setImageResource(R.drawable.rect_bg_calendar_color_red);
        ivPending.setImageResource(R.drawable.rect_bg_calendar_color_red);
        ivRefuse.setImageResource(R.drawable.rect_bg_calendar_color_red);
        if (message instanceof SchedulesInviteMessage) {
            schedulesInviteMessage = (SchedulesInviteMessage) message;
            // The avatar is always the calendar icon with rounded corners, whoever the sender is.
            ImageCacheHelper.displayEmptyUriImage(mIvAvatar, R.mipmap.icon_calendar_session);
            ImageViewUtil.setRect(mIvAvatar, DensityUtil.getDimenDp(R.dimen.common_radius));
            tvTitle.setText(schedulesInviteMessage.title);
            tvSummary.setText(schedulesInviteMessage.summary);
            // CalendarDateUtil builds the time text from the begin date and time, span days, end
            // time and the all-day flag, which getFullTime converts from the message's fullTime
            // field.
            tvTime.setText("时间：" + CalendarDateUtil.Companion
                    .scheduleDetailTimeStr(getContext(), schedulesInviteMessage.beginDate, schedulesInviteMessage.beginTime, schedulesInviteMessage.spanDays, schedulesInviteMessage.endTime,  SchedulesInviteMessage.getFullTime(schedulesInviteMessage.fullTime)));
            // An empty location hides the location row instead of showing a bare label.
            if (!TextUtils.isEmpty(schedulesInviteMessage.location)) {
                tvLocation.setVisibility(VISIBLE);
                tvLocation.setText("地点：" + schedulesInviteMessage.location);
            } else {
                tvLocation.setVisibility(GONE);
            }
            // With showInvite set, the answer buttons are shown and the location set above stays
            // visible. Otherwise every optional row, location included, is hidden first, and
            // showChangePart shows again only the ones named in scheduleChanges.
            if (schedulesInviteMessage.showInvite) {
                llChangeStatus.setVisibility(VISIBLE);
                tvRemark.setVisibility(GONE);
                tvAttachments.setVisibility(GONE);
            } else {
                tvRemark.setVisibility(GONE);
                tvLocation.setVisibility(GONE);
                tvAttachments.setVisibility(GONE);
                llChangeStatus.setVisibility(GONE);
                showChangePart(schedulesInviteMessage);
            }
        }
        // These tints are applied after any drawable change, so each indicator keeps its own
        // colour whether or not it is selected.
        ivAccept.setColorFilter(Color.parseColor("#1A98FF"));
        ivPending.setColorFilter(Color.parseColor("#FD8207"));
        ivRefuse.setColorFilter(Color.parseColor("#F12525"));
        // Every bind starts this network fetch. Its result arrives later and may change the flags
        // and indicators after the row is already on screen.
        getSchedulesDetail();
    }

    /**
     * Maps the flags to drawables: the chosen option gets rect_bg_calendar_list_color and the
     * other two rect_bg_calendar_color_red. If no flag is true, the indicators keep whatever they
     * showed before.
     */
    final void getMessageStatus() {
        if (isInit) {
            ivAccept.setImageResource(R.drawable.rect_bg_calendar_color_red);
            ivPending.setImageResource(R.drawable.rect_bg_calendar_color_red);
            ivRefuse.setImageResource(R.drawable.rect_bg_calendar_color_red);
        } else if (isAccept) {
            ivAccept.setImageResource(R.drawable.rect_bg_calendar_list_color);
            ivPending.setImageResource(R.drawable.rect_bg_calendar_color_red);
            ivRefuse.setImageResource(R.drawable.rect_bg_calendar_color_red);
        } else if (isPending) {
            ivAccept.setImageResource(R.drawable.rect_bg_calendar_color_red);
            ivPending.setImageResource(R.drawable.rect_bg_calendar_list_color);
            ivRefuse.setImageResource(R.drawable.rect_bg_calendar_color_red);
        } else if (isRefuse) {
            ivAccept.setImageResource(R.drawable.rect_bg_calendar_color_red);
            ivPending.setImageResource(R.drawable.rect_bg_calendar_color_red);
            ivRefuse.setImageResource(R.drawable.rect_bg_calendar_list_color);
        }
    }

    /**
     * 显示修改的部分
     */
    private void showChangePart(SchedulesInviteMessage schedulesInviteMessage) {
        // Each change key is mapped first to an int code and then to a row. Only location (1),
        // attachments (2), description (3), repeat_type (4) and schedule_reminder (9) update the
        // UI. Summary, time, date, member, discussion and unknown keys (-1) are skipped.
        // Description, repeat and reminder all write to tvRemark, so the last of them in the list
        // wins; for example, ["description", "repeat_type"] ends up showing the repeat text.
        for (int i = 0; i < schedulesInviteMessage.scheduleChanges.size(); i++) {
            String change = schedulesInviteMessage.scheduleChanges.get(i);
            int changeType = -1;
            switch (change) {
                case "summary":
                    changeType = 0;
                    break;
                case "location":
                    changeType = 1;
                    break;
                case "attachments":
                    changeType = 2;
                    break;
                case "description":
                    changeType = 3;
                    break;
                case "repeat_type":
                    changeType = 4;
                    break;
                case "schedule_discussion":
                    changeType = 5;
                    break;
                case "schedule_time":
                    changeType = 6;
                    break;
                case "schedule_date":
                    changeType = 7;
                    break;
                case "schedule_member":
                    changeType = 8;
                    break;
                case "schedule_reminder":
                    changeType = 9;
                    break;
            }
            switch (changeType) {
                // 地点
                case 1:
                    // A changed but empty location leaves the row hidden, since the caller hid it
                    // beforehand.
                    if (!TextUtils.isEmpty(schedulesInviteMessage.location)) {
                        tvLocation.setVisibility(VISIBLE);
                        tvLocation.setText("地点：" + schedulesInviteMessage.location);
                    }
                    break;
                // 附件
                case 2:
                    // Shows the first attachment's name, and when there are more, appends the
                    // total count; for example, three attachments give the first name followed by
                    // "等3个".
                    if (schedulesInviteMessage.attachments.size() > 0) {
                        tvAttachments.setVisibility(VISIBLE);
                        String file = "附件：" + schedulesInviteMessage.attachments.get(0);
                        if (schedulesInviteMessage.attachments.size() > 1) {
                            file = file + "等" + schedulesInviteMessage.attachments.size() + "个";
                        }
                        tvAttachments.setText(file);
                    }
                    break;
                // 备注
                case 3:
                    if (!TextUtils.isEmpty(schedulesInviteMessage.description)) {
                        tvRemark.setVisibility(VISIBLE);
                        tvRemark.setText("备注：" + schedulesInviteMessage.description);
                    }
                    break;
                // 重复
                case 4:
                    // The remark row is shown before the repeat type is resolved. A repeatType
                    // outside the six known values leaves repeatStr empty, so the label appears
                    // with no value.
                    tvRemark.setVisibility(VISIBLE);
                    int mRepeatType = -1;
                    switch (schedulesInviteMessage.repeatType) {
                        case "none":
                            mRepeatType = 0;
                            break;
                        case "daily":
                            mRepeatType = 1;
                            break;
                        case "weekly":
                            mRepeatType = 2;
                            break;
                        case "monthly":
                            mRepeatType = 3;
                            break;
                        case "yearly":
                            mRepeatType = 4;
                            break;
                        case "workday":
                            mRepeatType = 5;
                            break;
                    }
                    String repeatStr = "";
                    switch (mRepeatType) {
                        case 0:
                            repeatStr = "不重复";
                            break;
                        case 1:
                            repeatStr = "每天重复";
                            break;
                        case 2:
                            repeatStr = "每周重复";
                            break;
                        case 3:
                            repeatStr = "每月重复";
                            break;
                        case 4:
                            repeatStr = "每年重复";
                            break;
                        case 5:
                            repeatStr = "每工作日重复";
                            break;
                    }
                    tvRemark.setText("重复：" + repeatStr);
                    break;
                // 提醒
                case 9:
                    tvRemark.setVisibility(VISIBLE);
                    // All-day schedules use getFullTimeRemindType, timed ones use getRemindType.
                    // Both turn scheduleRemindSeconds into the displayed reminder text.
                    String remind = SchedulesInviteMessage.getFullTime(schedulesInviteMessage.fullTime) ? CalendarDataManager.Companion.getInstance().getFullTimeRemindType(getContext(), schedulesInviteMessage.scheduleRemindSeconds)
                    : CalendarDataManager.Companion.getInstance().getRemindType(getContext(), schedulesInviteMessage.scheduleRemindSeconds);
                    tvRemark.setText("提醒：" + remind);
                    break;
            }
        }
    }

    /**
     * Looks in the "CALENDAR_HELPER" session for a message whose id is scheduleId plus
     * SCHEDULE_INVITE and which was delivered before this message's deliveryTime. Returns true
     * only when no such earlier message exists.
     */
    private boolean canShowInvite(SchedulesInviteMessage schedulesInviteMessage) {
        ChatPostMessage chatPostMessage = MessageRepository.getInstance().queryMessageBeforeTime(
                getContext(),
                "CALENDAR_HELPER",
                schedulesInviteMessage.scheduleId + SchedulesInviteMessage.SCHEDULE_INVITE,
                schedulesInviteMessage.deliveryTime);
        return chatPostMessage == null;
    }

    @Override
    protected void registerListener() {
        super.registerListener();

        // A tap on the content area is forwarded to the chat item click listener only once an
        // invite message has been bound.
        llContent.setOnClickListener(v -> {
            if (schedulesInviteMessage != null) {
                mChatItemClickListener.scheduleInviteClick(schedulesInviteMessage);
            }
        });

        // Accept always sends "all_accepted" to the server. On success, the sequence is toast,
        // local status, flags, redraw, attendee sync, and finally saving the message, so the
        // stored status matches what is displayed.
        rlAccept.setOnClickListener(v -> {

            StatusScheduleRequest statusScheduleRequest = new StatusScheduleRequest();
            statusScheduleRequest.status = "all_accepted";
            CalendarService.INSTANCE.postChangeReminderSchedules(getContext(), schedulesInviteMessage.scheduleId, "schedule_id", statusScheduleRequest, new BaseNetWorkListener<BasicResponseJSON>() {
                @Override
                public void onSuccess(BasicResponseJSON basicResponseJSON) {
                    AtworkToast.showToast("接受日程成功");
                    // Repeating schedules keep "all_accepted" locally, while a one-off schedule
                    // (repeatType "none") is stored as "accepted". repeatType must be non-null
                    // here.
                    if (!schedulesInviteMessage.repeatType.equals("none")) {
                        schedulesInviteMessage.status = "all_accepted";
                    } else {
                        schedulesInviteMessage.status = "accepted";
                    }
                    isInit = false;
                    isAccept = true;
                    isPending = false;
                    isRefuse = false;
                    getMessageStatus();
                    CalendarDataManager.Companion.getInstance().syncInsertSchedulesAttendeesData(schedulesInviteMessage.scheduleId, schedulesInviteMessage.status);

                    MessageRepository.getInstance().insertOrUpdateMessage(AtworkApplicationLike.baseApplication, schedulesInviteMessage);
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    // On failure the flags, indicators and message status stay as they were, and
                    // the error goes to ErrorHandleUtil.
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            });
        });
        // Pending follows the same request, then update, then save sequence as accept, with
        // "pending" both on the server and locally.
        rlPending.setOnClickListener(v -> {

            StatusScheduleRequest statusScheduleRequest = new StatusScheduleRequest();
            statusScheduleRequest.status = "pending";
            CalendarService.INSTANCE.postChangeReminderSchedules(getContext(), schedulesInviteMessage.scheduleId, "schedule_id", statusScheduleRequest, new BaseNetWorkListener<BasicResponseJSON>() {
                @Override
                public void onSuccess(BasicResponseJSON basicResponseJSON) {
                    AtworkToast.showToast("待定日程成功");
                    schedulesInviteMessage.status = "pending";
                    isInit = false;
                    isAccept = false;
                    isPending = true;
                    isRefuse = false;
                    getMessageStatus();
                    CalendarDataManager.Companion.getInstance().syncInsertSchedulesAttendeesData(schedulesInviteMessage.scheduleId, schedulesInviteMessage.status);

                    MessageRepository.getInstance().insertOrUpdateMessage(AtworkApplicationLike.baseApplication, schedulesInviteMessage);
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            });
        });
        // Reject follows the same sequence with "rejected" both on the server and locally.
        rlRefuse.setOnClickListener(v -> {
            StatusScheduleRequest statusScheduleRequest = new StatusScheduleRequest();
            statusScheduleRequest.status = "rejected";
            CalendarService.INSTANCE.postChangeReminderSchedules(getContext(), schedulesInviteMessage.scheduleId, "schedule_id", statusScheduleRequest, new BaseNetWorkListener<BasicResponseJSON>() {
                @Override
                public void onSuccess(BasicResponseJSON basicResponseJSON) {
                    AtworkToast.showToast("拒绝日程成功");
                    schedulesInviteMessage.status = "rejected";
                    isInit = false;
                    isAccept = false;
                    isPending = false;
                    isRefuse = true;
                    getMessageStatus();
                    CalendarDataManager.Companion.getInstance().syncInsertSchedulesAttendeesData(schedulesInviteMessage.scheduleId, schedulesInviteMessage.status);

                    MessageRepository.getInstance().insertOrUpdateMessage(AtworkApplicationLike.baseApplication, schedulesInviteMessage);
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            });
        });
    }

    /**
     * Finds the attendee whose userId matches the logged-in user and maps their status string to a
     * code, then to flags. "accepted" and "all_accepted" both set isAccept. An unrecognised
     * status, or no matching attendee, leaves the flags unchanged. The loop stops at the first
     * match.
     */
    private void changeStatus(SchedulesListData schedulesListData) {
        for (SchedulesAttendeesData attendeesData : schedulesListData.attendees) {
            if (attendeesData.userId.equals(LoginUserInfo.getInstance().getLoginUserId(AtworkApplicationLike.baseApplication))) {
                int status = -1;
                switch (attendeesData.status) {
                    case "init":
                        status = 0;
                        break;
                    case "accepted":
                        status = 1;
                        break;
                    case "all_accepted":
                        status = 2;
                        break;
                    case "pending":
                        status = 3;
                        break;
                    case "rejected":
                        status = 4;
                        break;
                }
                switch (status) {
                    case 0:
                        isInit = true;
                        isAccept = false;
                        isPending = false;
                        isRefuse = false;
                        break;
                    case 1:
                        isInit = false;
                        isAccept = true;
                        isPending = false;
                        isRefuse = false;
                        break;
                    case 2:
                        isInit = false;
                        isAccept = true;
                        isPending = false;
                        isRefuse = false;
                        break;
                    case 3:
                        isInit = false;
                        isAccept = false;
                        isPending = true;
                        isRefuse = false;
                        break;
                    case 4:
                        isInit = false;
                        isAccept = false;
                        isPending = false;
                        isRefuse = true;
                        break;
                }
                break;
            }
        }
        // Redraws only when the data belongs to the bound message, so a response for another
        // scheduleId (for example after the row was reused) does not repaint this row. The flags
        // themselves are still updated before this check.
        if (schedulesListData.scheduleId.equals(schedulesInviteMessage.scheduleId)) {
            getMessageStatus();
        }
    }

    private void getAnonymousCalendarDetailData() {
        // Reads the schedule from the local database first. If the first row has attendees, it is
        // applied. The network fetch then runs whether the query succeeded or failed.
        CalendarDataManager.Companion.getInstance().syncQuerySchedulesById(schedulesInviteMessage.scheduleId, new CalendarSqlListener<ArrayList<SchedulesListData>>() {
            @Override
            public void onError(String error) {
                getSchedulesDetail();
            }

            @Override
            public void onResult(ArrayList<SchedulesListData> result) {
                // Only the first result row is used; an empty result skips the status update.
                if (!result.isEmpty() && result.get(0).attendees != null) {
                    changeStatus(result.get(0));
                }
                getSchedulesDetail();
            }
        });
    }

    private void getSchedulesDetail() {
        // Fetches the schedule detail by scheduleId, with -1L and the "schedule_id" key passed
        // through to CalendarService.
        CalendarService.INSTANCE.getSchedulesDetail(getContext(), schedulesInviteMessage.scheduleId, -1L, "schedule_id", new BaseNetWorkListener<SchedulesDetailResponse>() {
            @Override
            public void onSuccess(SchedulesDetailResponse schedulesDetailResponse) {
                // 修改状态
                if (schedulesDetailResponse.result.attendees != null) {
                    changeStatus(schedulesDetailResponse.result);
                }
                // Stores the fetched schedule locally after the status has been applied, even when
                // the response had no attendees.
                CalendarDataManager.Companion.getInstance().syncInsertSchedules(schedulesDetailResponse.result, null);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }
        });
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    public View getTagLinerLayout() {
        return null;
    }

}
