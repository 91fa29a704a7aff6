package com.selnotro.atwork.modules.bing.service;

import android.app.Application;

import com.velbevan.db.service.repository.BingUnreadRepository;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.MapUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Collects messages that may need a reminder, keyed by deliveryId so duplicates overwrite each
 * other, then replays them in one pass.
 */
public abstract class BingReplayService {
    /**
     * 可能需要弹出提醒的离线消息, 加入回放池
     * @param chatPostMessage
     */
    public void addOfflineBing(final ChatPostMessage chatPostMessage) {
        if (isMayPop(chatPostMessage)) {
            getReplayBingPool().put(chatPostMessage.deliveryId, chatPostMessage);
        }
    }

    private boolean isMayPop(ChatPostMessage chatPostMessage) {
        Application context = BaseApplicationLike.baseApplication;
        if (User.isYou(context, chatPostMessage.from)) {
            return false;
        }

        if(chatPostMessage.isUndo()) {
            return false;
        }

        if(ReadStatus.Unread != chatPostMessage.read) {
            return false;
        }

        // A bing whose group includes the user is kept once it is from someone else, not undone and
        // still unread.
        if (chatPostMessage instanceof BingPostMessage
                && ((BingPostMessage) chatPostMessage).isSelfInGroup(BaseApplicationLike.baseApplication)) {
            return true;
        }

        if(chatPostMessage instanceof TextChatMessage && ((TextChatMessage) chatPostMessage).isAtMe(context)) {
            return true;
        }

        //普通bing自己发的
        BingRoom bingRoom = BingManager.getInstance().queryBingRoomSync(context, chatPostMessage.to);

        if (null != bingRoom && bingRoom.isSelfSponsor(context)) {
            return true;
        }

        return false;
    }

    protected abstract LinkedHashMap<String, ChatPostMessage> getReplayBingPool();

    public void removeOfflineBing(String deliveryId) {
        getReplayBingPool().remove(deliveryId);
    }

    /**
     * 仅弹出最新的提醒
     * eg: 1->2->3->4, 仅弹出4
     *
     * @param dealNotify
     */
    public void replay(boolean dealNotify) {
        // An empty pool returns at once, which keeps bings.get(size - 1) below from failing.
        if(MapUtil.isEmpty(getReplayBingPool())) {
            return;
        }

        List<BingPostMessage> bingPostMessages = new ArrayList<>();
        for(ChatPostMessage chatPostMessage : getReplayBingPool().values()) {
            if(chatPostMessage instanceof BingPostMessage) {
                bingPostMessages.add(((BingPostMessage) chatPostMessage));
            }
        }

        //添加未读bing
        if(!ListUtil.isEmpty(bingPostMessages)) {
            // Only real BingPostMessages are stored as unread bings; replies in the pool only feed
            // the notification.
            BingUnreadRepository.getInstance().batchInsertBingUnread(BingHelper.getBingIdList(bingPostMessages));
        }

        //触发notify
        List<ChatPostMessage> bings = new ArrayList<>(getReplayBingPool().values());
        if(dealNotify) {
            // The last-inserted entry is the newest by arrival order; a key already present keeps
            // its first position when re-put.
            BingManager.getInstance().popBingNewWindowAndShowNotification(bings.get(bings.size() - 1));
        }


        //刷新bing列表及未读数
        BingUIRefreshHelper.refreshBingListTotally();
        BingUIRefreshHelper.refreshBingUnread();

        //刷新detail, 更新总数
        BingDetailFragment.refreshUI();


        // Clearing at the end means each collected message is replayed at most once.
        getReplayBingPool().clear();
    }


}
