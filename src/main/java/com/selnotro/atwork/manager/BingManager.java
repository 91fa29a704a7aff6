package com.selnotro.atwork.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.cache.BingReplyMessageCache;
import com.velbevan.db.service.repository.BingFavorRepository;
import com.velbevan.db.service.repository.BingMessageRepository;
import com.velbevan.db.service.repository.BingReceiptRepository;
import com.velbevan.db.service.repository.BingReplyRepository;
import com.velbevan.db.service.repository.BingUnreadRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.threadGear.DbThreadPoolExecutor;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.bing.BingSyncNetService;
import com.selnotro.atwork.api.sdk.bing.requestJson.HandleBingRequest;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingRequest;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.bing.BingRoomReplyNotice;
import com.selnotro.atwork.infrastructure.model.bing.BingUnread;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.BingNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.listener.BaseQueryListener;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.listener.upload.VoiceTypeBingUploadListener;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.model.BingSecondFilter;
import com.selnotro.atwork.modules.bing.model.BingTopFilter;
import com.selnotro.atwork.modules.bing.service.BingLoadMoreReplayService;
import com.selnotro.atwork.modules.bing.service.BingOfflineCompatibleSyncReplayService;
import com.selnotro.atwork.modules.bing.service.BingOfflineReplayService;
import com.selnotro.atwork.modules.bing.service.NewBingNoticeFloatPopService;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.data.ReadMessageDataWrap;
import com.selnotro.atwork.modules.chat.data.SendMessageDataWrap;
import com.selnotro.atwork.modules.chat.inter.OnMessageWrapListener;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

public class BingManager {

    private static final Object sLock = new Object();
    private static BingManager sInstance = null;
    private List<BingRoom> mBingRoomList = null;
    private List<String> mBingFavorList = null;
    private ChatPostMessage mPopBingPostMessage = null;

    private boolean isCalibrateExpiredBingRoom = false;

    public static BingManager getInstance() {
        if (null == sInstance) {
            synchronized (sLock) {
                if (null == sInstance) {
                    sInstance = new BingManager();
                }
            }
        }
        return sInstance;
    }

    public boolean hasBingRoomInMemory() {
        return !ListUtil.isEmpty(mBingRoomList);
    }

    public void popBingNewWindowAndShowNotification(ChatPostMessage chatPostMessage) {
        String bingId = BingHelper.getBingId(chatPostMessage);
        if (BingDetailActivity.sBingIdShowing != null && BingDetailActivity.sBingIdShowing.equals(bingId)) {
            return;
        }
        BingNoticeManager.getInstance().notifyBing(BaseApplicationLike.baseApplication, chatPostMessage);
        popBingNewWindow(chatPostMessage);
    }

    private void popBingNewWindow(ChatPostMessage chatPostMessage) {
        this.mPopBingPostMessage = chatPostMessage;

        if (BaseApplicationLike.sIsHomeStatus) {
            return;
        }

        if (NewBingNoticeFloatPopService.isPopFloating()) {
            NewBingNoticeFloatPopService.sendRemoveFloatingWindow();
        }

        NewBingNoticeFloatPopService.sendCreateFloatingWindow(this.mPopBingPostMessage);
    }

    public void checkBingNewWindow() {
        if (this.mPopBingPostMessage != null) {
            NewBingNoticeFloatPopService.sendCreateFloatingWindow(this.mPopBingPostMessage);
        }
    }

    public void hideBingNewWindow() {
        NewBingNoticeFloatPopService.sendRemoveFloatingWindow();
    }

    public void removeBingNewWindow() {
        this.mPopBingPostMessage = null;
        NewBingNoticeFloatPopService.sendRemoveFloatingWindow();
    }

    public void removeBingNewWindow(String bingId) {
        if (bingId.equals(getPopBingId())) {
            BingManager.getInstance().removeBingNewWindow();
        }
    }

    public void removeBingNewWindowFromConfirm(String bingId) {
        if (null != mPopBingPostMessage && mPopBingPostMessage instanceof BingPostMessage) {
            if (bingId.equals(((BingPostMessage) mPopBingPostMessage).mBingId)) {
                BingManager.getInstance().removeBingNewWindow();
            }
        }
    }

    public void removeBingNewWindowFromReply(AckPostMessage ackPostMessage) {
        removeBingNewWindowFromReplies(ListUtil.makeSingleList(ackPostMessage));
    }

    public void removeBingNewWindowFromReplies(List<AckPostMessage> ackPostMessage) {
        if (null != mPopBingPostMessage && !(mPopBingPostMessage instanceof BingPostMessage)) {
            for (AckPostMessage ackMsg : ackPostMessage) {
                if (ackMsg.bingFrom.equals(mPopBingPostMessage.to) && ackMsg.ackIds.contains(mPopBingPostMessage.deliveryId)) {
                    BingManager.getInstance().removeBingNewWindow();
                    return;
                }
            }

        }
    }

    public void removeBingNewWindowFromUndo(BingUndoEventMessage bingUndoEventMessage) {
        if (null != mPopBingPostMessage && !(mPopBingPostMessage instanceof BingPostMessage)) {
            if (bingUndoEventMessage.to.equals(mPopBingPostMessage.to) && bingUndoEventMessage.mEnvIds.contains(mPopBingPostMessage.deliveryId)) {
                BingManager.getInstance().removeBingNewWindow();
            }
        }
    }

    public String getPopBingId() {
        if (null != mPopBingPostMessage) {
            return BingHelper.getBingId(mPopBingPostMessage);
        }

        return "";
    }

    public void updateReplyCount(String bingId, String msgId) {
        BingRoom bingRoom = queryBingRoomSync(BaseApplicationLike.baseApplication, bingId);
        if (null != bingRoom) {
            bingRoom.mReplyIdList.add(msgId);
        }
    }

    public void updateReplyUnreadStatus(String bingId, String msgId) {
        BingRoom bingRoom = queryBingRoomSync(BaseApplicationLike.baseApplication, bingId);
        if (null != bingRoom) {
            bingRoom.mUnReadReplayIdList.add(msgId);
        }
    }

    public void clearReplyUnreadStatus(String bingId) {
        BingRoom bingRoom = queryBingRoomSync(BaseApplicationLike.baseApplication, bingId);
        if (null != bingRoom) {
            bingRoom.mUnReadReplayIdList.clear();
            bingRoom.mAt = false;
            bingRoom.mAtReplyId = null;
        }
    }

    public void updateAtStatus(String bingId, String deliveryId) {
        BingRoom bingRoom = queryBingRoomSync(BaseApplicationLike.baseApplication, bingId);
        if (null != bingRoom) {
            bingRoom.mAt = true;
            bingRoom.mAtReplyId = deliveryId;
        }
    }

    public void addOrUpdateBingSync(Context context, BingPostMessage message) {
        List<String> favorIds = queryBingRoomFavorListSync();
        BingRoom bingRoom = transferBingRoom(context, favorIds, message);

        /*启动当前实例的 bingRoom list*/
        checkBingRoomList(context);

        addBingRoom(bingRoom);

        BingMessageRepository.getInstance().insertOrUpdateBingMessage(context, message);
    }

    private void addBingRoom(BingRoom bingRoom) {
        synchronized (sLock) {
            if (null != mBingRoomList) {
                if (!mBingRoomList.contains(bingRoom)) {
                    mBingRoomList.add(0, bingRoom);
                }
            }
        }
    }

    public void sendMessage(PostTypeMessage message) {
        Context context = BaseApplicationLike.baseApplication;
        wrapParticipant(context, message, (messageWrap) -> doSendMessage(messageWrap));
    }

    private void doSendMessage(PostTypeMessage message) {
        if (message instanceof ChatPostMessage) {
            SendMessageDataWrap.getInstance().addBingReplySendingMessage((ChatPostMessage) message);
            BingDaoService.getInstance().insertOrUpdateReplyMessage(BaseApplicationLike.baseApplication, (ChatPostMessage) message);
        } else if (message instanceof BingUndoEventMessage) {
            SendMessageDataWrap.getInstance().addEventSendingMessage((EventPostMessage) message);
        }

        ackCheckIMTimeOut(message);

        ChatMessageHelper.sendMessage(message);
    }

    public void ackCheckIMTimeOut(PostTypeMessage message) {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (message instanceof ChatPostMessage && ChatStatus.Sending.equals(((ChatPostMessage) message).chatStatus)) {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication);
                Intent intent = new Intent("ACTION_IM_RECONNECT");
                localBroadcastManager.sendBroadcast(intent);
            } else if (message instanceof ChatPostMessage && !((ChatPostMessage) message).isUndo()) {
                if (!(ChatStatus.Reject == ((ChatPostMessage) message).chatStatus)) {
                    ((ChatPostMessage) message).chatStatus = ChatStatus.Sended;
                }
            }

            BingUIRefreshHelper.refreshBingReplyLightly();
            if (message instanceof ChatPostMessage) {
                BingDaoService.getInstance().insertOrUpdateReplyMessage(BaseApplicationLike.baseApplication, (ChatPostMessage) message);
            }
        }, 10 * 1000);
    }

    public static void wrapParticipant(Context context, PostTypeMessage message, OnMessageWrapListener listener) {
        if (message instanceof ChatPostMessage) {
            ((ChatPostMessage) message).mMyNameInDiscussion = "";
            ((ChatPostMessage) message).mMyAvatarInDiscussion = "";
        }

        checkEmpParticipant(context, message, listener);
    }

    private static void checkEmpParticipant(Context context, PostTypeMessage message, OnMessageWrapListener listener) {
        new AsyncTask<Void, Void, PostTypeMessage>() {

            @Override
            protected PostTypeMessage doInBackground(Void... params) {
                BingRoom bingRoom = BingManager.getInstance().queryBingRoomSync(context, message.to);
                if (null != bingRoom) {
                    if (SourceType.DISCUSSION == bingRoom.mSourceType) {
                        if (!StringUtils.isEmpty(bingRoom.mOrgCode)) {
                            Employee employee = ApplicationHelper.getLoginUserEmpSync(bingRoom.mOrgCode);
                            message.mOrgId = bingRoom.mOrgCode;

                            if (null != employee && message instanceof ChatPostMessage) {
                                ((ChatPostMessage) message).mMyNameInDiscussion = employee.getShowName();
                            }
                        }
                    }
                }
                return message;
            }

            @Override
            protected void onPostExecute(PostTypeMessage messageWrap) {
                listener.onSuccess(messageWrap);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void undoReplyMsg(BingUndoEventMessage bingUndoEventMessage) {
        String bindId = bingUndoEventMessage.to;
        BingRoom bingRoom = BingManager.getInstance().queryBingRoomSync(BaseApplicationLike.baseApplication, bindId);
        if (null != bingRoom) {
            bingRoom.mUnReadReplayIdList.removeAll(bingUndoEventMessage.mEnvIds);
            bingRoom.mReplyIdList.removeAll(bingUndoEventMessage.mEnvIds);
        }

        BingUnreadRepository.getInstance().batchRemoveBingUnread(bindId, new HashSet<>(bingUndoEventMessage.mEnvIds));
        BingDaoService.getInstance().undoReplyMessage(AtworkApplicationLike.baseApplication, bingUndoEventMessage);
        BingReplyMessageCache.getInstance().undoBingReply(bingUndoEventMessage);
        BingDetailFragment.undoReply(bingUndoEventMessage.mEnvIds);
        removeBingNewWindowFromUndo(bingUndoEventMessage);
        checkAtStatus(bindId, bingUndoEventMessage.mEnvIds);
        BingUIRefreshHelper.refreshBingListTotally();
        BingUIRefreshHelper.refreshBingUnread();

    }

    private void checkAtStatus(String bindId, List<String> undoIds) {
        BingRoom bingRoom = BingManager.getInstance().queryBingRoomSync(BaseApplicationLike.baseApplication, bindId);
        if (null != bingRoom) {
            if (bingRoom.mAt) {
                //检查是否撤回@记录
                if (undoIds.contains(bingRoom.mAtReplyId)) {
                    bingRoom.mAt = false;
                    bingRoom.mAtReplyId = null;
                }
            }
        }
    }

    public void postBing(Context context, PostBingRequest postBingRequest, BaseCallBackNetWorkListener netWorkListener) {
        //如果是文字模式，则直接发起网络请求
        if (postBingRequest.mIsTextInputMode) {
            doPostBing(context, postBingRequest, netWorkListener);
        }
        //需要上传语音文件再发送
        else {
            String msgId = UUID.randomUUID().toString();
            //开始上传语音文件，如果上传成功，后续再开启发送动作
            MediaCenterNetManager.uploadFile(context, UploadFileParamsMaker.newRequest()
                    .setType(MediaCenterNetManager.COMMON_FILE)
                    .setMsgId(msgId)
                    .setFilePath(postBingRequest.mBody.mVoicePath)
                    .setNeedCheckSum(false));

            if (null == MediaCenterNetManager.getMediaUploadListenerById(msgId, MediaCenterNetManager.UploadType.VOICE)) {
                MediaCenterNetManager.addMediaUploadListener(new VoiceTypeBingUploadListener(msgId, postBingRequest, netWorkListener));
            }
        }
    }

    public void doPostBing(Context context, PostBingRequest postBingRequest, BaseCallBackNetWorkListener netWorkListener) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                if ("DISCUSSION".equals(postBingRequest.mToType)) {
                    Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(context, postBingRequest.mToId, false);
                    if (null != discussion) {
                        postBingRequest.mBody.setDisplayAvatar(discussion.mAvatar);
                        postBingRequest.mBody.setDisplayName(discussion.mName);
                        if (discussion.showEmployeeInfo()) {
                            postBingRequest.mBody.setOrgCode(discussion.getOrgCodeCompatible());
                            Employee employee = ApplicationHelper.getLoginUserEmpSync(discussion.getOrgCodeCompatible());
                            if (null != employee) {
                                postBingRequest.mBody.setMyNameInDiscussion(employee.getShowName());
                            }
                        }
                    }
                } else {
                    User user = UserManager.getInstance().queryUserInSyncByUserId(context, postBingRequest.mToId, postBingRequest.mToDomainId);
                    if (null != user) {
                        postBingRequest.mBody.setDisplayAvatar(user.mAvatar);
                        postBingRequest.mBody.setDisplayName(user.getShowName());
                    }
                }

                HttpResult httpResult = BingSyncNetService.postBing(context, postBingRequest);
                if (httpResult.isRequestSuccess()) {
                    // the answer's result is the bing's message
                    BingPostMessage bingPostMessage = (BingPostMessage) MessageCovertUtil.covertJsonToMessage(
                            com.google.gson.JsonParser.parseString(httpResult.result).getAsJsonObject().get("result").toString());
                    if (null != bingPostMessage) {
                        addOrUpdateBingSync(context, bingPostMessage);
                    }
                }

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    netWorkListener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, netWorkListener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void queryBingReplyListInShow(Context context, String bingId, BaseQueryListener<List<? extends ChatPostMessage>> listener) {
        new AsyncTask<Void, Void, List<? extends ChatPostMessage>>() {

            @Override
            protected List<? extends ChatPostMessage> doInBackground(Void... params) {
                Set<ChatPostMessage> msgList = BingReplyMessageCache.getInstance().queryMsgListNotNullInShow(bingId);

                long maxTime = -1;
                for (ChatPostMessage chatPostMessage : msgList) {
                    if (-1 == maxTime) {
                        maxTime = chatPostMessage.deliveryTime;
                    } else if (chatPostMessage.deliveryTime < maxTime) {
                        maxTime = chatPostMessage.deliveryTime;
                    }
                }

                List<? extends ChatPostMessage> dbList = BingReplyRepository.getInstance().queryBingReplyList(context, bingId, maxTime);
                BingReplyMessageCache.getInstance().addBingReplies(bingId, new HashSet<>(dbList));
                msgList.addAll(dbList);
                List<ChatPostMessage> result = new ArrayList<>(msgList);
                return result;
            }

            @Override
            protected void onPostExecute(List<? extends ChatPostMessage> list) {
                listener.onSuccess(list);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void queryBingRoom(Context context, String bingId, BaseQueryListener<BingRoom> queryListener) {
        new AsyncTask<Void, Void, BingRoom>() {

            @Override
            protected BingRoom doInBackground(Void... params) {
                return queryBingRoomSync(context, bingId);
            }

            @Override
            protected void onPostExecute(BingRoom bingRoom) {
                queryListener.onSuccess(bingRoom);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public BingRoom queryBingRoomSync(Context context, String bingId) {
        checkBingRoomList(context);

        synchronized (sLock) {
            if (null != mBingRoomList) {
                for (BingRoom room : mBingRoomList) {
                    if (bingId.equals(room.mBingId)) {
                        return room;
                    }
                }
            }
        }

        return null;
    }

    public void queryBingRoomList(Context context, BingTopFilter bingTopFilter, BingSecondFilter bingSecondFilter, BaseQueryListener<List<BingRoom>> listListener) {
        new AsyncTask<Void, Void, List<BingRoom>>() {

            @Override
            protected List<BingRoom> doInBackground(Void... voids) {
                List<BingRoom> bingRoomList = queryBingRoomListSync(context);
                if (!ListUtil.isEmpty(bingRoomList)) {
                    bingRoomList = getFilterBingRoomList(context, bingRoomList, bingTopFilter, bingSecondFilter);
                }

                return bingRoomList;
            }

            @Override
            protected void onPostExecute(List<BingRoom> list) {
                listListener.onSuccess(list);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    private List<BingRoom> getFilterBingRoomList(Context context, List<BingRoom> bingRoomList, BingTopFilter bingTopFilter, BingSecondFilter bingSecondFilter) {
        if (BingTopFilter.ALL == bingTopFilter && BingSecondFilter.ALL == bingSecondFilter) {
            return bingRoomList;
        }

        List<BingRoom> result = new ArrayList<>();
        for (BingRoom room : bingRoomList) {
            if (BingTopFilter.STAR == bingTopFilter) {
                if (!room.mStar) {
                    continue;
                }
            } else if (BingTopFilter.NEW == bingTopFilter) {
                if (!room.hasUnreadNotice()) {
                    continue;
                }
            }

            if (BingSecondFilter.SEND == bingSecondFilter) {
                if (!room.isSelfSponsor(context)) {
                    continue;
                }
            } else if (BingSecondFilter.RECEIVE == bingSecondFilter) {
                if (room.isSelfSponsor(context)) {
                    continue;
                }
            }

            result.add(room);
        }

        return result;
    }

    public void checkBingRoomList(Context context) {
        queryBingRoomListSync(context);
    }

    public List<BingRoom> queryBingRoomListSync(Context context) {
        if (null == mBingRoomList) {
            synchronized (sLock) {
                if (null == mBingRoomList) {
                    List<BingPostMessage> bingPostMessageList = BingMessageRepository.getInstance().queryBingMessageList(context);

                    List<String> favorList = BingFavorRepository.getInstance().queryList();
                    List<BingRoom> bingRoomList = new ArrayList<>();
                    for (BingPostMessage message : bingPostMessageList) {
                        BingRoom bingRoom = transferBingRoom(context, favorList, message);
                        bingRoomList.add(bingRoom);
                    }

                    mBingRoomList = new ArrayList<>();
                    mBingRoomList.addAll(bingRoomList);
                }
            }
        }

        filterExpiredBingRoom();
        return mBingRoomList;
    }

    private void filterExpiredBingRoom() {
        synchronized (sLock) {
            mBingRoomList = CollectionsKt.filter(mBingRoomList, it -> it.isLegal());
        }
    }

    private List<String> queryBingRoomFavorListSync() {
        if (null == mBingFavorList) {
            mBingFavorList = new ArrayList<>();
            List<String> list = BingFavorRepository.getInstance().queryList();
            mBingFavorList.addAll(list);
        }
        return mBingFavorList;
    }

    /**
     * 转换BingPostMessage对象为本地实体
     */
    private BingRoom transferBingRoom(Context context, List<String> favorList, BingPostMessage bingPostMessage) {
        BingRoom bingRoom = BingRoom.newBingRoom(bingPostMessage);
        bingRoom.mReplyIdList.addAll(BingReplyRepository.getInstance().queryReplyIdList(bingRoom.mBingId));

        /*untreated replies except bing creation, should contains at*/
        List<BingUnread> bingUnreadList = BingUnreadRepository.getInstance().queryBingUnreadList(bingRoom.mBingId);
        bingRoom.mUnReadReplayIdList.addAll(BingUnread.toIdList(bingUnreadList));
        BingUnread bingUnread = BingUnread.getAtBingUnread(bingUnreadList);
        if (null != bingUnread) {
            bingRoom.mAt = true;
            bingRoom.mAtReplyId = bingUnread.mUnreadId;
        }

        if (favorList.contains(bingRoom.mBingId)) {
            bingRoom.mStar = true;
        }

        List<String> confirmList = BingReceiptRepository.getInstance().queryConfirmList(bingRoom.mBingId);
        for (BingMember member : bingPostMessage.mMemberList) {
            if (!confirmList.contains(member.mUserId)) {
                bingRoom.mNotConfirmList.add(member.mUserId);
            }
        }

        bingRoom.mMemberList = bingPostMessage.mMemberList;
        bingRoom.mLinkList = bingPostMessage.mLinkList;
        bingRoom.mAttachList = bingPostMessage.mAttachList;

        return bingRoom;
    }

    public void setReplyName(TextView nameTv, ChatPostMessage dataItemReply, String discussName) {
        ContactShowNameHelper.setReadableNames(SetReadableNameParams.newSetReadableNameParams()
                .setTextView(nameTv)
                .setUserId(dataItemReply.from)
                .setDomainId(dataItemReply.mFromDomain)
                .setDiscussionId(discussName)
                .setLoadingHolder(true));
    }

    public void calibrateExpiredBingRoom() {
        long messagePullLatestTime = DomainSettingsManager.getInstance().getMessagePullLatestTime();

        if (-1 == messagePullLatestTime) {
            return;
        }

        if (isCalibrateExpiredBingRoom) {
            return;
        }
        isCalibrateExpiredBingRoom = true;

        DbThreadPoolExecutor.getInstance().execute(() -> {
            LogUtil.e("trigger calibrateExpiredBingRoom");
            List<String> deletedBingIds = new ArrayList<>(BingMessageRepository.getInstance().queryDeletedBingIds(messagePullLatestTime));
            LogUtil.e("trigger calibrateExpiredBingRoom deletedBingIds size : " + deletedBingIds.size());
            BingMessageRepository.getInstance().deleteMessages(deletedBingIds);
            BingReplyRepository.getInstance().deleteMessages(deletedBingIds);

            isCalibrateExpiredBingRoom = false;
        });
    }

    public void querySelfConfirm(String bindId, BaseQueryListener<Boolean> queryListener) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                Context context = BaseApplicationLike.baseApplication;
                BingRoom bingRoom = BingManager.getInstance().queryBingRoomSync(context, bindId);
                if (null != bingRoom) {
                    return BingRoom.ConfirmStatus.NOT_CONFIRMED != bingRoom.isSelfLocalConfirmStatus(context);
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                queryListener.onSuccess(aBoolean);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void setReadableTitle(SetReadableNameParams params) {
        Context context = params.mTextView.getContext();
        if (User.isYou(context, params.mUserId)) {
            params.mTextView.setText(context.getString(R.string.bing_msg_send_title, context.getString(R.string.me)));
            BingHelper.highlightKey(params.mTextView, context.getString(R.string.me));
            return;
        }

        params.setHighlightColor(R.color.skin_secondary);
        ContactShowNameHelper.setReadableNames(params);
    }

    public void tagFavor(String bingId, String domainId, boolean tag, OnHandleStarListener onHandleStarListener) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... voids) {
                HandleBingRequest handleBingRequest = HandleBingRequest.newHandleBingRequest()
                        .setBingId(bingId)
                        .setBingDomainId(domainId);

                if (tag) {
                    handleBingRequest.setOps(HandleBingRequest.BingHandleType.STICK);
                } else {
                    handleBingRequest.setOps(HandleBingRequest.BingHandleType.UN_STICK);
                }

                HttpResult httpResult = new HttpResult().netStatsOK();
                BasicResponseJSON basicResponseJSON = new BasicResponseJSON();
                basicResponseJSON.status = 0;
                httpResult.result(basicResponseJSON);

                if (httpResult.isRequestSuccess()) {
                    if (tag) {
                        BingFavorRepository.getInstance().insert(bingId);
                    } else {
                        BingFavorRepository.getInstance().delete(bingId);
                    }
                }
                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    onHandleStarListener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, onHandleStarListener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public interface OnHandleStarListener extends NetWorkFailListener {
        void onSuccess();
    }


    public void confirmBing(BingRoom bingRoom, BaseCallBackNetWorkListener baseCallBackNetWorkListener) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... voids) {
                final HandleBingRequest handleBingRequest = HandleBingRequest.newHandleBingRequest()
                        .setBingId(bingRoom.mBingId)
                        .setBingDomainId(bingRoom.mBingDomainId)
                        .setOps(HandleBingRequest.BingHandleType.COMPLETED)
                        .setMyAvatar(LoginUserInfo.getInstance().getLoginUserAvatar(BaseApplicationLike.baseApplication))
                        .setMyName(LoginUserInfo.getInstance().getLoginUserName(BaseApplicationLike.baseApplication));

                if (!StringUtils.isEmpty(bingRoom.mOrgCode)) {
                    Employee employee = ApplicationHelper.getLoginUserEmpSync(bingRoom.mOrgCode);
                    if (null != employee) {
                        handleBingRequest.setMyNameInDiscussion(employee.getShowName());
                    }
                }

                return BingSyncNetService.handleBing(BaseApplicationLike.baseApplication, handleBingRequest);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    baseCallBackNetWorkListener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, baseCallBackNetWorkListener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void receiveBingNotify(BingNotifyMessage bingNotifyMessage, boolean fromSocket) {
        if (BingNotifyMessage.Operation.COMPLETED == bingNotifyMessage.mOperation) {
            String bingId = bingNotifyMessage.mBingId;
            String domainId = bingNotifyMessage.mToDomain;
            BingRoom bingRoom = BingManager.getInstance().queryBingRoomSync(BaseApplicationLike.baseApplication, bingId);
            if (null != bingRoom) {
                bingRoom.mNotConfirmList.remove(bingNotifyMessage.mOperator);
            }

            UserHandleInfo userHandleInfo = new UserHandleInfo();
            userHandleInfo.mUserId = bingNotifyMessage.mOperator;
            userHandleInfo.mDomainId = domainId;

            if (User.isYou(BaseApplicationLike.baseApplication, bingNotifyMessage.mOperator)) {
                BingUnreadRepository.getInstance().removeBingConfirmUnread(bingId);
                getInstance().removeBingNewWindowFromConfirm(bingId);
            }

            //create bingReplay from notice, do not use toAck

            BingConfirmChatMessage bingConfirmChatMessage = BingConfirmChatMessage.newBingConfirmChatMessage(BaseApplicationLike.baseApplication, bingNotifyMessage, bingId, domainId, userHandleInfo);

            receiveBingReplyMessage(bingConfirmChatMessage, fromSocket);
            ReceiptMessage receiptMessage = new ReceiptMessage();
            receiptMessage.msgId = bingId;
            receiptMessage.timestamp = bingNotifyMessage.deliveryTime;
            receiptMessage.receiveFrom = bingNotifyMessage.mOperator;

            BingReceiptRepository.getInstance().batchInsertReceipt(ListUtil.makeSingleList(receiptMessage));

            BingDetailFragment.newReply(ListUtil.makeSingleList(bingConfirmChatMessage));

            if (fromSocket) {
                BingUIRefreshHelper.refreshBingListTotally();
                BingUIRefreshHelper.refreshBingUnread();
                BingDetailFragment.refreshUI();
            } else {
                if (User.isYou(BaseApplicationLike.baseApplication, bingNotifyMessage.mOperator)) {
                    BingOfflineReplayService.getInstance().removeOfflineBing(bingNotifyMessage.mBingId);
                    BingLoadMoreReplayService.getInstance().removeOfflineBing(bingNotifyMessage.mBingId);
                    BingOfflineCompatibleSyncReplayService.getInstance().removeOfflineBing(bingNotifyMessage.mBingId);
                }
            }
        }
    }

    public void receiveBingPostMessage(BingPostMessage bingPostMessage, boolean shouldNotify, boolean fromSocketOrOfflineOnly) {
        MessageCovertUtil.wrap(BaseApplicationLike.baseApplication, bingPostMessage);

        if (StringUtils.isEmpty(bingPostMessage.to)) {
            bingPostMessage.to = bingPostMessage.from;
        }

        trySendBingChat(bingPostMessage, shouldNotify, fromSocketOrOfflineOnly);

        getInstance().addOrUpdateBingSync(BaseApplicationLike.baseApplication, bingPostMessage);
    }

    private void trySendBingChat(BingPostMessage bingPostMessage, boolean shouldNotify, boolean fromSocketOrOfflineOnly) {
        if (!AtworkConfig.BING_SHOW_IN_CHAT_VIEW) {
            return;
        }

        if (!fromSocketOrOfflineOnly) {
            return;
        }

        if (ParticipantType.User == bingPostMessage.mToType) {
            if (null != bingPostMessage.mMemberList && 1 == bingPostMessage.mMemberList.size()) {
                if (!bingPostMessage.from.equals(bingPostMessage.to)) {
                    doReceiveBingPostMessage(bingPostMessage, shouldNotify);
                }
            }
        } else if (ParticipantType.Discussion == bingPostMessage.mToType) {
            doReceiveBingPostMessage(bingPostMessage, shouldNotify);
        }
    }

    private void doReceiveBingPostMessage(BingPostMessage bingPostMessage, boolean shouldNotify) {
        ChatMessageHelper.dealWithChatMessage(BaseApplicationLike.baseApplication, bingPostMessage, shouldNotify);
        // counted unread as it is stored (the pull sets its read state), as the sessions made at a login count it
        ChatSessionDataWrap.getInstance().asyncReceiveMessage(bingPostMessage, ReadStatus.Unread != bingPostMessage.read);

        if (shouldNotify) {
            ChatMessageHelper.notifyMessageReceived(bingPostMessage);
            SessionRefreshHelper.notifyRefreshSession();
        }
    }

    public void receiveBingReplyMessage(ChatPostMessage bingPostMessage, boolean shouldNotify) {
        String bingId = bingPostMessage.to;

        updateUnreadStatus(bingPostMessage, shouldNotify, bingId);

        bingPostMessage.chatStatus = ChatStatus.Sended;
        BingReplyRepository.getInstance().insertBingReply(BaseApplicationLike.baseApplication, bingPostMessage);

        BingReplyMessageCache.getInstance().addBingReply(bingId, bingPostMessage);
    }

    private void updateUnreadStatus(ChatPostMessage chatPostMessage, boolean shouldNotify, String bingId) {
        if (chatPostMessage instanceof BingConfirmChatMessage) {
            return;
        }

        if (chatPostMessage.isUndo()) {
            return;
        }

        getInstance().updateReplyCount(bingId, chatPostMessage.deliveryId);
        boolean isPassBingReplyUnread = !shouldNotify && (ReadStatus.Unread != chatPostMessage.read);
        if (!isPassBingReplyUnread) {
            doUpdateBingReplyUnreadStatus(chatPostMessage, bingId, shouldNotify);
        }
    }

    private void doUpdateBingReplyUnreadStatus(ChatPostMessage chatPostMessage, String bingId, boolean shouldNotify) {
        BingRoomReplyNotice bingRoomReplyNotice = BingRoomReplyNotice.NOTHING;
        Context context = BaseApplicationLike.baseApplication;
        if (!User.isYou(context, chatPostMessage.from)) {
            bingRoomReplyNotice = BingRoomReplyNotice.UNREAD;

            //high light the notice of bingCreation
            boolean hasHighLight = false;
            if (shouldNotify) {
                BingRoom bingRoom = BingManager.getInstance().queryBingRoomSync(context, bingId);
                if (null != bingRoom) {
                    if (bingRoom.isSelfSponsor(context)) {
                        hasHighLight = true;
                        BingManager.getInstance().popBingNewWindowAndShowNotification(chatPostMessage);
                    }
                }
            }

            if (chatPostMessage instanceof TextChatMessage) {
                TextChatMessage textChatMessage = (TextChatMessage) chatPostMessage;
                if (textChatMessage.isAtMe(context)) {
                    getInstance().updateAtStatus(bingId, textChatMessage.deliveryId);

                    bingRoomReplyNotice = BingRoomReplyNotice.AT;
                    if (shouldNotify && !hasHighLight) {
                        BingManager.getInstance().popBingNewWindowAndShowNotification(chatPostMessage);
                    }
                }
            }
        }

        if (BingRoomReplyNotice.NOTHING != bingRoomReplyNotice) {
            BingUnreadRepository.getInstance().insertUnread(bingId, chatPostMessage.deliveryId, bingRoomReplyNotice);
            getInstance().updateReplyUnreadStatus(bingId, chatPostMessage.deliveryId);
        }
    }

    public void sendFakeMsg(List<BingMediaFollow> mediaFollows, List<ShowListItem> showListItems) {
        Context context = BaseApplicationLike.baseApplication;
        BingTextMessage bingTextMessage = new BingTextMessage();
        bingTextMessage.mBingId = UUID.randomUUID().toString();
        bingTextMessage.deliveryId = UUID.randomUUID().toString();
        bingTextMessage.from = LoginUserInfo.getInstance().getLoginUserId(context);
        bingTextMessage.mFromType = ParticipantType.User;
        bingTextMessage.mFromDomain = AtworkConfig.DOMAIN_ID;

        bingTextMessage.mAttachList = getAttachments(mediaFollows);
        bingTextMessage.mLinkList = getLinks(mediaFollows);
        bingTextMessage.mMemberList = ContactHelper.transferBingMemberList(showListItems);
        bingTextMessage.mContent = "秀一下操作";
        bingTextMessage.deliveryTime = TimeUtil.getCurrentTimeInMillis();
        bingTextMessage.mBodyType = BodyType.BingText;
        BingMessageRepository.getInstance().insertOrUpdateBingMessage(context, bingTextMessage);
        AtworkToast.showToast("发送成功");
    }

    public List<BingHyperlink> getLinks(List<BingMediaFollow> mediaFollows) {
        List<BingHyperlink> links = new ArrayList<>();
        for (BingMediaFollow bingFollow : mediaFollows) {
            if (bingFollow instanceof BingHyperlink) {
                links.add((BingHyperlink) bingFollow);
            }
        }

        return links;
    }

    public List<BingAttachment> getAttachments(List<BingMediaFollow> mediaFollows) {
        List<BingAttachment> attachments = new ArrayList<>();
        for (BingMediaFollow bingFollow : mediaFollows) {
            if (bingFollow instanceof BingAttachment) {
                attachments.add((BingAttachment) bingFollow);
            }
        }

        return attachments;
    }

    public void sendConfirmAsReadReceipt(Context context, BingRoom bingRoom) {
        //send ack message
        LoginUserBasic loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(context);
        ParticipantType readToType = ParticipantType.Bing;
        AckPostMessage ackPostMessage = AckPostMessage.createReadAckPostMessage(ListUtil.makeSingleList(bingRoom.mBingPostMessage.mOriginalMessageId), loginUserBasic.mUserId,
                ParticipantType.User, loginUserBasic.mDomainId, bingRoom.mSponsorUserId, readToType, bingRoom.mBingDomainId, 0, bingRoom.mBingId);

        ChatMessageHelper.sendMessage(ackPostMessage);
        ReadMessageDataWrap.getInstance().putReadBingPostSendingMessage(ackPostMessage.deliveryId, bingRoom);
    }

    public void sendReadReceipts(Context context, BingRoom bingRoom, List<ChatPostMessage> msgList) {
        if (ListUtil.isEmpty(msgList)) {
            return;
        }
        List<ChatPostMessage> messageRepliesList = new ArrayList<>();
        LoginUserBasic loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(context);
        Map<String, List<String>> deliverIdMap = new HashMap<>();
        Map<String, List<ChatPostMessage>> messageMap = new HashMap<>();

        for (ChatPostMessage dataItemReply : msgList) {
            if (ReadStatus.AbsolutelyRead.equals(dataItemReply.read)) {
                continue;
            }

            dataItemReply.read = ReadStatus.LocalRead;
            messageRepliesList.add(dataItemReply);

            String from = dataItemReply.from;
            if (!deliverIdMap.containsKey(from)) {
                deliverIdMap.put(from, new ArrayList<String>());
            }
            deliverIdMap.get(from).add(dataItemReply.deliveryId);

            if (!messageMap.containsKey(from)) {
                messageMap.put(from, new ArrayList<ChatPostMessage>());
            }
            messageMap.get(from).add(dataItemReply);

        }

        for (Map.Entry<String, List<String>> fromEntry : deliverIdMap.entrySet()) {
            List<String> deliverIdList = fromEntry.getValue();
            String from = fromEntry.getKey();
            if (!deliverIdList.isEmpty()) {
                ParticipantType from_type = ParticipantType.User;
                AckPostMessage ackPostMessage = AckPostMessage.createReadAckPostMessage(deliverIdList, loginUserBasic.mUserId,
                        ParticipantType.User, loginUserBasic.mDomainId, from, from_type, bingRoom.mBingDomainId, 0, bingRoom.mBingId);
                ackPostMessage.bingFrom = bingRoom.mBingId;
                ChatMessageHelper.sendMessage(ackPostMessage);
                ReadMessageDataWrap.getInstance().putReadSendingMessage(ackPostMessage.deliveryId, messageMap.get(from));
            }
        }

        BingDaoService.getInstance().batchInsertReplyMessages(messageRepliesList);
    }

    @Deprecated
    public void queryTotallyUnreadCount_old(BaseQueryListener<Integer> queryListener) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return BingUnreadRepository.getInstance().queryTotallyCount();
            }

            @Override
            protected void onPostExecute(Integer count) {
                queryListener.onSuccess(count);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void queryTotallyUnreadCount(BaseQueryListener<Integer> queryListener) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                checkBingRoomList(AtworkApplicationLike.baseApplication);
                int count = 0;
                if (null != mBingRoomList) {
                    count = CollectionsKt.sumBy(mBingRoomList, (it) ->{
                        int result = it.mUnReadReplayIdList.size();

                        if (BingRoom.ConfirmStatus.NOT_CONFIRMED == it.isSelfLocalConfirmStatus(AtworkApplicationLike.baseApplication)) {
                            result++;
                        }

                        return result;
                    });
                }
                return count;
            }

            @Override
            protected void onPostExecute(Integer count) {
                queryListener.onSuccess(count);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void clear() {
        synchronized (sLock) {
            if (null != mBingRoomList) {
                mBingRoomList.clear();
                mBingRoomList = null;
            }
        }


        if (null != mBingFavorList) {
            mBingFavorList.clear();
            mBingFavorList = null;
        }

        mPopBingPostMessage = null;
    }

    public static class TryHideController {

        private ScheduledExecutorService mTryHideService = Executors.newScheduledThreadPool(1);
        private ScheduledFuture mScheduledFuture;

        private boolean mShouldHide = true;

        public void tryHide() {
            LogUtil.e("-----> tryHide");

            if (!AtworkConfig.BING_ENTRY) {
                return;
            }

            if (!NewBingNoticeFloatPopService.isPopFloating()) {
                return;
            }

            mShouldHide = true;
            cancel();
            mScheduledFuture = mTryHideService.schedule(() -> {
                if (mShouldHide) {
                    BingManager.getInstance().hideBingNewWindow();
                }
            }, 3000, TimeUnit.MILLISECONDS);
        }

        public void keepAlive() {
            LogUtil.e("-----> keepAlive");
            if (!AtworkConfig.BING_ENTRY) {
                return;
            }
            cancel();
            mShouldHide = false ;
        }

        private void cancel() {
            if (null != mScheduledFuture) {
                mScheduledFuture.cancel(true);
                mScheduledFuture = null;
            }
        }
    }
}
