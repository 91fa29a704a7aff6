package com.selnotro.atwork.modules.bing.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velbevan.db.service.repository.BingUnreadRepository;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.utils.TextViewHelper;
import com.selnotro.watermark.core.WaterMarkUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BingHelper {

    public static Session makeFakeSession(BingRoom room) {
        Session session = new Session();
        if(!StringUtils.isEmpty(room.mOrgCode)) {
            session.orgId = room.mOrgCode;
            session.type = SessionType.Discussion;
            session.identifier = room.mDiscussionId;
        } else {
            session.type = SessionType.User;
        }
        return session;
    }


    public static String getBingId(ChatPostMessage chatPostMessage) {
        if(chatPostMessage instanceof BingPostMessage) {
            return ((BingPostMessage)chatPostMessage).mBingId;
        }

        return chatPostMessage.to;
    }

    public static List<String> getBingIdList(List<BingPostMessage> bingPostMessageList) {
        List<String> bingIdList = new ArrayList<>();

        for(BingPostMessage bingPostMessage : bingPostMessageList) {
            bingIdList.add(bingPostMessage.mBingId);
        }

        return bingIdList;
    }


    public static void setWaterMark(Context context, View watermarkView) {
        if(DomainSettingsManager.getInstance().handleBingWatermarkFeature()) {
            watermarkView.setVisibility(View.VISIBLE);
            WaterMarkUtil.setLoginUserWatermark(context, watermarkView, "");
        }

    }

    public static String getQueryBingShowText(SearchBingItem searchBingItem) {
        if(null != searchBingItem.mBingPostMessage) {
            if(searchBingItem.mBingPostMessage instanceof BingTextMessage) {
                return ((BingTextMessage)searchBingItem.mBingPostMessage).mContent;

            } else if(searchBingItem.mBingPostMessage instanceof BingVoiceMessage) {
                return ApplicationHelper.getResourceString(R.string.bing_pop_label_voice);
            }

        }


        if(searchBingItem.mBingReplyPostMessage instanceof FileTransferChatMessage) {
            return ApplicationHelper.getResourceString(R.string.bing_pop_label_attachment) + ((FileTransferChatMessage)searchBingItem.mBingReplyPostMessage).name;
        } else if(searchBingItem.mBingReplyPostMessage instanceof VoiceChatMessage) {
            return ApplicationHelper.getResourceString(R.string.bing_pop_label_voice);
        } else if(searchBingItem.mBingReplyPostMessage instanceof ImageChatMessage) {
            return ApplicationHelper.getResourceString(R.string.bing_pop_label_img);
        } else if(searchBingItem.mBingReplyPostMessage instanceof BingConfirmChatMessage) {
            return ApplicationHelper.getResourceString(R.string.had_confirmed);
        }

        return searchBingItem.mBingReplyPostMessage.getSearchAbleString();
    }


    public static void handleSelfUnReadReply(AckPostMessage ackPostMessage, boolean isRefresh) {
        String bingId = ackPostMessage.bingFrom;

        BingUnreadRepository.getInstance().batchRemoveBingUnread(bingId, new HashSet<>(ackPostMessage.ackIds));


        BingRoom bingRoom = BingManager.getInstance().queryBingRoomSync(BaseApplicationLike.baseApplication, bingId);
        if (null != bingRoom) {
            bingRoom.mUnReadReplayIdList.removeAll(ackPostMessage.ackIds);

            if (bingRoom.mAt && ackPostMessage.ackIds.contains(bingRoom.mAtReplyId)) {
                bingRoom.mAt = false;
            }
        }

        if (isRefresh) {
            //self read refresh list totally
            BingUIRefreshHelper.refreshBingListTotally();
            BingUIRefreshHelper.refreshBingUnread();

            BingDetailFragment.refreshUI();//refresh bingDetail fragment
            BingManager.getInstance().removeBingNewWindowFromReply(ackPostMessage);
        }
    }

    public static void highlightKey(TextView textView, String searchKey) {
        TextViewHelper.highlightKey(textView, searchKey, R.color.skin_secondary);
    }

    public static String getChatMsgContent(ChatPostMessage chatPostMessage) {
        String content;
        if (chatPostMessage instanceof FileTransferChatMessage) {
            content = ApplicationHelper.getResourceString(R.string.bing_pop_label_attachment) + ((FileTransferChatMessage) chatPostMessage).name;
        } else if (chatPostMessage instanceof VoiceChatMessage) {
            content = ApplicationHelper.getResourceString(R.string.bing_pop_label_voice);
        } else if (chatPostMessage instanceof ImageChatMessage) {
            content = ApplicationHelper.getResourceString(R.string.bing_pop_label_img);
        } else if (chatPostMessage instanceof TextChatMessage) {
            content = ((TextChatMessage) chatPostMessage).text;
        } else {
            content = "";
        }
        return content;
    }
}
