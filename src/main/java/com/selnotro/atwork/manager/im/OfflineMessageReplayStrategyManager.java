package com.selnotro.atwork.manager.im;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;

import java.util.List;

/**
 * How pulled (offline) bing messages are taken in: each bing and then each reply stored like one
 * that came over the connection, without a notification of its own (the replay services pop the
 * newest once the pull ends).
 */
public class OfflineMessageReplayStrategyManager {

    private static final OfflineMessageReplayStrategyManager sInstance = new OfflineMessageReplayStrategyManager();

    public static OfflineMessageReplayStrategyManager getInstance() {
        return sInstance;
    }

    public void handleBingOffline(List<BingPostMessage> bingPostMessages, List<ChatPostMessage> replies) {
        if (!ListUtil.isEmpty(bingPostMessages)) {
            for (BingPostMessage bingPostMessage : bingPostMessages) {
                BingManager.getInstance().receiveBingPostMessage(bingPostMessage, false, true);
            }
        }
        if (!ListUtil.isEmpty(replies)) {
            for (ChatPostMessage reply : replies) {
                BingManager.getInstance().receiveBingReplyMessage(reply, false);
            }
        }
    }

    public void handleBingRefreshUI() {
        BingUIRefreshHelper.refreshBingListTotally();
        BingUIRefreshHelper.refreshBingUnread();
        BingDetailFragment.refreshUI();
    }
}
