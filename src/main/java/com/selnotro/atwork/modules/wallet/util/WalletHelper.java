/*
 * Static helpers for the chat red envelope feature: whether it is enabled, how the asset currency
 * name is shown, what a click on an envelope message does, and how amounts are formatted. A click
 * is routed by the message's expired, snapped-up and grabbed-money state and its sender to the
 * detail activity, an expired toast, or a remote grab request. The grab result is written back
 * through the update methods. Each one changes the given message and its cached copy, saves it
 * through the chat DAO and broadcasts a list refresh, so later clicks take a different branch.
 * Both screen jumps check that the fragment is still added, since they can run from async
 * callbacks.
 */
package com.selnotro.atwork.modules.wallet.util;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.cache.MessageCache;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GrabRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GrabRedEnvelopeResponseJson;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.fragment.GrabRedEnvelopeDiaLogFragment;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WalletHelper {

    /**
     * Local broadcast action fired after red envelope messages go out; receivers read the message
     * id list from the DATA_MSG_IDS extra.
     */
    public static final String ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY = "ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY";

    public static final String DATA_MSG_IDS = "DATA_MSG_IDS";

    /**
     * 发出红包消息成功, 发送本地广播通知
     * @param msgIds 红包发出的消息ID
     */
    public static void notifyRedEnvelopeMessageSuccessfully(List<String> msgIds) {
        Intent intent = new Intent(ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY);
        // msgIds must really be an ArrayList, because it is cast to one here to fit the
        // string-array-list extra.
        intent.putStringArrayListExtra(DATA_MSG_IDS, (ArrayList<String>) msgIds);

        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent);
    }


    /**
     * Literal currency word that replaceCoinName searches for in item text.
     */
    private static final String DEFAULT_COIN_NAME = "金币";

    /**
     * 替换掉 条目中默认货币"金币"字符串
     * @param content 指定content
     * @return 替换后货币字符串
     *
     */
    public static String replaceCoinName(String content) {
        // The whole content is scanned and every occurrence is swapped for the locale's configured
        // coin name, or for the bundled resource name when none is configured.
        return content.replaceAll(DEFAULT_COIN_NAME, getAssetCoinNameCompatible());
    }

    /**
     * The feature is on only when the app-level asset config and the domain setting both allow it;
     * either one being off disables it.
     */
    public static boolean isEnable() {
        if (!AtworkConfig.ASSET_CONFIG.isRedEnvelopeEnable()) {
            return false;
        }

        if (!DomainSettingsManager.getInstance().handleAssetEnableFeature()) {
            return false;
        }

        return true;
    }

    public static String getAssetCoinNameCompatible() {
        String assetCoinName = getAssetCoinName();

        // An empty configured name for the current locale falls back to the bundled coin string,
        // so callers never get an empty label.
        if (StringUtils.isEmpty(assetCoinName)) {
            return AtworkApplicationLike.getResourceString(R.string.coin);
        }

        return assetCoinName;
    }

    public static String getAssetCoinName() {
        Application application = BaseApplicationLike.baseApplication;

        // The locale tag is compared case-insensitively; any tag other than the two Chinese
        // variants, including a null one, falls through to the English name.
        if ("zh-cn".equalsIgnoreCase(LanguageUtil.getWorkplusLocaleTag(application))) {
            return DomainSettingsManager.getInstance().getAssetCoinCnName();
        } else if ("zh-rtw".equalsIgnoreCase(LanguageUtil.getWorkplusLocaleTag(application))) {
            return DomainSettingsManager.getInstance().getAssetCoinTwName();
        } else {
            return DomainSettingsManager.getInstance().getAssetCoinEnName();
        }
    }






    public static boolean isFromDiscussionChatAndFromMe(RedEnvelopeChatMessage redEnvelopeChatMessage) {
        if (redEnvelopeChatMessage.isFromDiscussionChat() && User.isYou(BaseApplicationLike.baseApplication, redEnvelopeChatMessage.from)) {
            return true;
        }
        return false;
    }

    /**
     * 对红包列表 item 点击事件的处理
     */
    public static void handleRedEnvelopeClick(@NonNull Fragment fragment, @NonNull RedEnvelopeChatMessage redEnvelopeChatMessage) {

        // Expiry is checked first, so an expired envelope never reaches the grab request even if
        // it is not snapped up.
        if (redEnvelopeChatMessage.mRedEnvelopeExpired) {
            // 已过期
            if (0 < redEnvelopeChatMessage.mGrabbedMoney || User.isYou(BaseApplicationLike.baseApplication, redEnvelopeChatMessage.from)) {
                jumpRedEnvelopeDetailActivity(fragment, redEnvelopeChatMessage);
            } else {
                AtworkToast.showResToast(R.string.red_envelope_expired);
            }
            return;
        }

        // 用户聊天的红包
        if (redEnvelopeChatMessage.isFromUserChat()) {
            // In a one-to-one chat the sender cannot grab their own envelope, so they always get
            // the detail screen.
            if (User.isYou(BaseApplicationLike.baseApplication, redEnvelopeChatMessage.from)) {
                // 针对自己发出的红包
                jumpRedEnvelopeDetailActivity(fragment, redEnvelopeChatMessage);
            } else {
                if (redEnvelopeChatMessage.mSnappedUp) {
                    // 红包被领取完了
                    jumpRedEnvelopeDetailActivity(fragment, redEnvelopeChatMessage);
                } else {
                    // 红包还没有领取完, 去抢红包
                    grabRedEnvelope(fragment, redEnvelopeChatMessage);
                }
            }
            return;
        }

       // 讨论组聊天的红包
        if (redEnvelopeChatMessage.isFromDiscussionChat()) {
                // In a group chat the sender can grab too, so only the snapped-up flag and the
                // user's own grabbed amount decide. A message that is neither a user chat nor a
                // discussion chat does nothing on click.
                if (redEnvelopeChatMessage.mSnappedUp) {
                    // 被抢完了, 跳转到红包详情
                    jumpRedEnvelopeDetailActivity(fragment, redEnvelopeChatMessage);
                    return;
                }

                // A grabbed amount of zero or less counts as not yet grabbed and triggers a grab;
                // any positive amount opens details.
                if (0 >= redEnvelopeChatMessage.mGrabbedMoney) {
                    // 说明没领过红包
                    grabRedEnvelope(fragment, redEnvelopeChatMessage);

                } else {
                    // 已经领取过红包
                    jumpRedEnvelopeDetailActivity(fragment, redEnvelopeChatMessage);
                }
        }
    }

    private static void jumpRedEnvelopeDetailActivity(@NonNull Fragment fragment, @NonNull RedEnvelopeChatMessage redEnvelopeChatMessage) {
        // Skipped when the fragment is detached, because startActivity needs an attached fragment
        // and this can run from a network callback.
        if (fragment.isAdded()) {
            fragment.startActivity(RedEnvelopeDetailActivity.getIntent(fragment.getActivity(), redEnvelopeChatMessage));
        }
    }

    /**
     * 默认的祝福语
     */
    public static String getDefaultCongratulations() {
        return AtworkApplicationLike.getResourceString(R.string.give_red_envelope_congratulations_hint);
    }


    public static void grabRedEnvelope(@NonNull Fragment fragment, @NonNull RedEnvelopeChatMessage redEnvelopeChatMessage) {
        // The progress dialog is shown before the request and dismissed first in both callbacks,
        // so it never stays up after a reply.
        final ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(fragment.getActivity());
        progressDialogHelper.show();


        // The receiver is the message's target conversation (its id and type string), not the
        // current user.
        GrabRedEnvelopeRequestJson grabRedEnvelopeRequestJson = GrabRedEnvelopeRequestJson.newBuilder()
                .setEnvelopeId(redEnvelopeChatMessage.mTransactionId)
                .setReceiverId(redEnvelopeChatMessage.to)
                .setReceiverType(redEnvelopeChatMessage.mToType.stringValue())
                .build();

        WalletService.doGrabRedEnvelopeRemote(grabRedEnvelopeRequestJson, new BaseNetWorkListener<GrabRedEnvelopeResponseJson>() {
            @Override
            public void onSuccess(GrabRedEnvelopeResponseJson grabRedEnvelopeResponseJson) {
                // A success reply carries the amount this user got from the envelope.
                progressDialogHelper.dismiss();

                // The chat input is hidden only on the chat detail screen and only while it is
                // attached; other fragments skip this step.
                if (fragment instanceof ChatDetailFragment && fragment.isAdded()) {
                    ((ChatDetailFragment) fragment).hideInput();
                }

                // The amount is stored even if the fragment has gone, so the message state and
                // database stay correct; only the dialog depends on the fragment being attached.
                updateGrabbedMoney(redEnvelopeChatMessage, grabRedEnvelopeResponseJson.mResult.mAmount);

                if (fragment.isAdded()) {
                    jumpGrabRedEnvelopeFragment(fragment, redEnvelopeChatMessage);
                }

            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                progressDialogHelper.dismiss();

                // Server error codes from WalletConstant are mapped to state changes and
                // navigation; an unknown code goes to the generic error handler.
                if (WalletConstant.SNAPPED_UP == errorCode) {
                    // Marked snapped up before the jump, so the persisted message and the
                    // refreshed list match what the detail screen shows.
                    updateSnappedUpStatus(redEnvelopeChatMessage);
                    jumpRedEnvelopeDetailActivity(fragment, redEnvelopeChatMessage);

                } else if (WalletConstant.SELF_GRABBED == errorCode) {
                    // Already grabbed by this user: nothing changes locally, and only the details
                    // are shown.
                    jumpRedEnvelopeDetailActivity(fragment, redEnvelopeChatMessage);

                } else if (WalletConstant.NOT_EXIST == errorCode) {
                    // A missing envelope is treated as expired, so the next click takes the
                    // expired branch in handleRedEnvelopeClick without calling the server.
                    updateRedEnvelopeExpiredStatus(redEnvelopeChatMessage);

                    if (User.isYou(BaseApplicationLike.baseApplication, redEnvelopeChatMessage.from)) {
                        jumpRedEnvelopeDetailActivity(fragment, redEnvelopeChatMessage);
                    } else {
                        AtworkToast.showResToast(R.string.red_envelope_expired);
                    }
                }
                else {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            }
        });
    }


    private static void jumpGrabRedEnvelopeFragment(@NonNull Fragment fragment, @NonNull RedEnvelopeChatMessage redEnvelopeChatMessage) {
        // Called only while the fragment is added, which getChildFragmentManager needs. The dialog
        // is hosted by the child fragment manager under the tag "grabRedEnvelope".
        GrabRedEnvelopeDiaLogFragment grabRedEnvelopeDiaLogFragment = new GrabRedEnvelopeDiaLogFragment();
        grabRedEnvelopeDiaLogFragment.setData(redEnvelopeChatMessage);
        grabRedEnvelopeDiaLogFragment.show(fragment.getChildFragmentManager(), "grabRedEnvelope");
    }


    public static String getShowFortune(long fortune) {
        // fortune 以分为单位
        DecimalFormat df = new DecimalFormat("0.00");
        // FLOOR truncates instead of rounding, so a displayed amount never exceeds the real one;
        // for example, 12345 fen gives "123.45", 5 gives "0.05" and 0 gives "0.00".
        df.setRoundingMode(RoundingMode.FLOOR);
        String show = df.format(fortune/100.0);
        return show;
    }

    public static void updateGrabbedMoney(RedEnvelopeChatMessage redEnvelopeChatMessage, long grabbedMoney) {
        // The same update is applied to the passed message and to the cached copy, since the cache
        // may hold a separate instance that the list reads from.
        redEnvelopeChatMessage.updateGrabbedMoney(grabbedMoney);
        ChatPostMessage message = MessageCache.getInstance().queryMessage(redEnvelopeChatMessage);
        if (null != message) {
            ((RedEnvelopeChatMessage) message).updateGrabbedMoney(grabbedMoney);
        }
        // Saving and the UI refresh come after the in-memory updates, so the refreshed list reads
        // the new amount.
        ChatDaoService.getInstance().updateMessage(redEnvelopeChatMessage);
        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
    }



    public static void updateSnappedUpStatus(RedEnvelopeChatMessage redEnvelopeChatMessage) {
        // The snapped-up flag follows the same order as the amount update: passed message, cached
        // copy, database, then list refresh.
        redEnvelopeChatMessage.updateSnappedUpStatus();
        ChatPostMessage message = MessageCache.getInstance().queryMessage(redEnvelopeChatMessage);
        if (null != message) {
            ((RedEnvelopeChatMessage) message).updateSnappedUpStatus();
        }

        ChatDaoService.getInstance().updateMessage(redEnvelopeChatMessage);
        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
    }

    public static void updateRedEnvelopeExpiredStatus(RedEnvelopeChatMessage redEnvelopeChatMessage) {
        // The expired flag is set on both in-memory copies before saving and refreshing, so
        // handleRedEnvelopeClick sees it on the next click.
        redEnvelopeChatMessage.updateRedEnvelopeExpiredStatus();
        ChatPostMessage message = MessageCache.getInstance().queryMessage(redEnvelopeChatMessage);
        if (null != message) {
            ((RedEnvelopeChatMessage) message).updateRedEnvelopeExpiredStatus();
        }

        ChatDaoService.getInstance().updateMessage(redEnvelopeChatMessage);
        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();

    }



}
