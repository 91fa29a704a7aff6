/*
 * Shows the detail screen of one red envelope: a header with the sender, the envelope type, the
 * current user's grabbed amount and remark, then a list of who grabbed what. The data comes from a
 * chat message passed in the arguments or, if there is none, from the remote gain-detail query,
 * and getRedEnvelopeDetailShow picks between them. onViewCreated fills the header from the
 * message, sets up the adapter and then starts the query. The query result updates the local
 * message's flags, sets the status line, toggles the resend bar and fills the list. A resend
 * clones the message, sends it and waits for a local broadcast carrying its delivery id before
 * saving it.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.wallet.requestJson.CheckRedEnvelopeGainDetailRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryRedEnvelopeGainDetailResponseJson;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.wallet.IRedEnvelopeDetailInterface;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeGrabbedInfo;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.service.ChatSendOnMainViewService;
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity;
import com.selnotro.atwork.modules.wallet.adapter.GrabRedEnvelopeInfoAdapter;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RedEnvelopeDetailFragment extends BackHandledFragment {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private View mVHeaderRedEnvelopeDetail;
    private View mVTitleBar;
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvAction;
    private TextView mTvMoneyInfo;
    private TextView mTvUnit;
    private TextView mTvCongratulations;
    private RecyclerView mRvGrabbedInfo;
    private TextView mTvCheckAccount;
    private FrameLayout mFlNotifyRedEnvelope;
    private TextView mTvNotifyRedEnvelope;
    private View mVTitleBarBottomLine;
    private TextView mTvGrabbedStatus;

    /**
     * Backs the adapter directly, so appending to this list and calling notifyDataSetChanged is
     * how the grab rows reach the screen.
     */
    private List<RedEnvelopeGrabbedInfo> mRedEnvelopeGrabbedInfoList;
    /**
     * Set only when no chat message was passed in, making the server result the header's data
     * source.
     */
    private QueryRedEnvelopeGainDetailResponseJson.Result mRemoteResult;
    private GrabRedEnvelopeInfoAdapter mGrabRedEnvelopeInfoAdapter;


    /**
     * Either this message or mRedEnvelopeId identifies the envelope; getTransactionId prefers the
     * message's transaction id.
     */
    private RedEnvelopeChatMessage mRedEnvelopeChatMessage;
    private String mRedEnvelopeId;

    private ProgressDialogHelper mProgressDialogHelper;

    /**
     * The clone most recently sent from the resend bar; the receiver matches broadcasts against
     * its deliveryId.
     */
    private RedEnvelopeChatMessage mRedEnvelopeChatMessageReSend;

    /**
     * Completes a resend started in registerListener: the progress dialog shown there is dismissed
     * only here, once a broadcast lists this clone's delivery id.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY".equals(action)) {
                ArrayList<String> ids = intent.getStringArrayListExtra("DATA_MSG_IDS");

                // Broadcasts for other messages are ignored, as are any that arrive before a
                // resend has been started.
                if (mRedEnvelopeChatMessageReSend != null && ids.contains(mRedEnvelopeChatMessageReSend.deliveryId)) {
                    // Saves the resent message locally and announces it before hiding the dialog
                    // and confirming to the user.
                    updatedRedEnvelopeChatMessageResend();

                    mProgressDialogHelper.dismiss();

                    toast(R.string.send_red_envelope_successfully);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_red_envelope_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: the listeners need the views found in findViews, and initRefreshUI and
        // initAdapter need initData to have read the arguments and created the list.
        registerListener();
        registerBroadcast();

        initData();
        initRefreshUI();
        initAdapter();
        // Runs last, because the query callback writes into the adapter and header that the
        // earlier steps set up.
        refreshGrabbedInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with registerBroadcast in onViewCreated, so a recreated view does not leave an
        // extra receiver registered.
        unregisterBroadcast();
    }

    /**
     * Stores the clone through the chat DAO and notifies chat listeners, so the new message
     * appears like one that was received.
     */
    private void updatedRedEnvelopeChatMessageResend() {
        ChatDaoService.getInstance().insertOrUpdateMessage(BaseApplicationLike.baseApplication, mRedEnvelopeChatMessageReSend);
        ChatMessageHelper.notifyMessageReceived(mRedEnvelopeChatMessageReSend);
    }

    @Override
    protected void findViews(View v) {
        mVTitleBar = v.findViewById(R.id.v_title_bar_common);
        mIvBack = (ImageView) v.findViewById(R.id.title_bar_common_back);
        mTvTitle = (TextView) v.findViewById(R.id.title_bar_common_title);
        mRvGrabbedInfo = (RecyclerView) v.findViewById(R.id.rv_grabbed_info);
        mVTitleBarBottomLine = v.findViewById(R.id.v_line_bottom);
        mFlNotifyRedEnvelope = v.findViewById(R.id.fl_notify_red_envelope);
        mTvNotifyRedEnvelope = v.findViewById(R.id.tv_notify_red_envelope);


        // The header is inflated on its own with no parent because it becomes the adapter's header
        // item rather than part of the fragment layout.
        findHeader();

        mProgressDialogHelper = new ProgressDialogHelper(getActivity());

    }

    private void findHeader() {
        // Passing a null root means the header's own layout params are not applied from a parent
        // here; the RecyclerView lays it out once it is added as the header.
        mVHeaderRedEnvelopeDetail = LayoutInflater.from(getActivity()).inflate(R.layout.layout_red_envelope_detail_header, null);
        mIvAvatar = mVHeaderRedEnvelopeDetail.findViewById(R.id.iv_avatar);
        mTvName = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_name);
        mTvAction = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_action);
        mTvMoneyInfo = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_money_info);
        mTvUnit = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_unit);
        mTvCongratulations = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_congratulations);
        mTvCheckAccount = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_check_account);
        mTvGrabbedStatus = mVHeaderRedEnvelopeDetail.findViewById(R.id.tv_grabbed_status);
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY");

        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).unregisterReceiver(mBroadcastReceiver);
    }

    private void registerListener() {
        // The wallet link is shown only when the user has a grabbed amount (see
        // refreshGrabbedMoneyUI).
        mTvCheckAccount.setOnClickListener(v -> startActivity(MyWalletActivity.getIntent(getActivity())));
        mIvBack.setOnClickListener(v -> onBackPressed());

        mTvNotifyRedEnvelope.setOnClickListener(v -> {
            // WalletService rate-limits resends per transaction id; a refused resend only shows a
            // toast and sends nothing.
            if (!WalletService.getInstance().isSendLegal(mRedEnvelopeChatMessage.mTransactionId)) {
                toast(R.string.handle_too_frequent);
                return;
            }

            mProgressDialogHelper.show();

            try {
                // Cloning leaves the original message unchanged; a new delivery time and a random
                // delivery id make the clone a separate outgoing message that the broadcast
                // receiver can recognise.
                mRedEnvelopeChatMessageReSend = (RedEnvelopeChatMessage) mRedEnvelopeChatMessage.clone();
                mRedEnvelopeChatMessageReSend.deliveryTime = TimeUtil.getCurrentTimeInMillis();
                mRedEnvelopeChatMessageReSend.deliveryId = UUID.randomUUID().toString();
                ChatSendOnMainViewService.sendNewMessageToIM(null, mRedEnvelopeChatMessageReSend);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }


        });
    }

    private void initData() {
        mRedEnvelopeGrabbedInfoList = new ArrayList<>();

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Either key may be absent; with only an id, the header stays empty until the server
            // result arrives.
            mRedEnvelopeChatMessage = (RedEnvelopeChatMessage) bundle.getSerializable("DATA_RED_ENVELOPE_MESSAGE");
            mRedEnvelopeId = bundle.getString("DATA_RED_ENVELOPE_ID");
        }

    }

    /**
     * The local message wins over the server result. With neither available (before the query
     * returns, with no message), this is null and every refresh method returns early.
     */
    private IRedEnvelopeDetailInterface getRedEnvelopeDetailShow() {
        if (null != mRedEnvelopeChatMessage) {
            return mRedEnvelopeChatMessage;
        }

        return mRemoteResult;

    }

    private void initAdapter() {
        mGrabRedEnvelopeInfoAdapter = new GrabRedEnvelopeInfoAdapter(mRedEnvelopeGrabbedInfoList);
        // The header carries the sender and amount views, so they scroll together with the grab
        // rows.
        mGrabRedEnvelopeInfoAdapter.addHeaderView(mVHeaderRedEnvelopeDetail);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvGrabbedInfo.setLayoutManager(layoutManager);
        mRvGrabbedInfo.setAdapter(mGrabRedEnvelopeInfoAdapter);
    }

    private void initRefreshUI() {
        mVTitleBar.setBackgroundColor(Color.parseColor("#C73E41"));
        mIvBack.setImageResource(R.mipmap.icon_back_white);
        mTvTitle.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.white));

        mVTitleBarBottomLine.setVisibility(View.GONE);

        mTvTitle.setText(R.string.red_envelop);

        // The currency name is shared by the amount line and the status strings.
        mTvUnit.setText(WalletHelper.getAssetCoinNameCompatible());


        // With a chat message this fills the header at once; without one it does nothing until the
        // query callback calls it again.
        refreshRedEnvelopeInfoView();
    }

    /**
     * The notify bar's height is known only after layout, so the padding is set in a one-time
     * pre-draw callback.
     */
    private void adjustRecyclerViewPadding() {
        mFlNotifyRedEnvelope.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Bottom padding equal to the bar's height keeps the last rows from being covered
                // by the bar.
                mRvGrabbedInfo.setPadding(0, 0, 0, mFlNotifyRedEnvelope.getHeight());
                mFlNotifyRedEnvelope.getViewTreeObserver().removeOnPreDrawListener(this);
                // Removing the listener makes it run once; returning false cancels this frame so
                // the next one draws with the new padding.
                return false;
            }
        });
    }

    /**
     * Each part reads the same source from getRedEnvelopeDetailShow and returns early on its own
     * if there is none.
     */
    private void refreshRedEnvelopeInfoView() {

        refreshActionView();
        setNameView();
        refreshAvatarView();
        refreshGrabbedMoneyUI();
        refreshRemarkView();

    }

    private void refreshAvatarView() {
        IRedEnvelopeDetailInterface redEnvelopeDetailShow = getRedEnvelopeDetailShow();
        if (null == redEnvelopeDetailShow) {
            return;
        }

        AvatarHelper.setUserAvatarById(mIvAvatar, redEnvelopeDetailShow.getSenderId(), redEnvelopeDetailShow.getSenderDomainId(), false, true);
    }

    private void refreshRemarkView() {
        IRedEnvelopeDetailInterface redEnvelopeDetailShow = getRedEnvelopeDetailShow();
        if (null == redEnvelopeDetailShow) {
            return;
        }

        mTvCongratulations.setText(redEnvelopeDetailShow.getRemark());
    }

    private void refreshActionView() {
        IRedEnvelopeDetailInterface redEnvelopeDetailShow  = getRedEnvelopeDetailShow();

        if (null == redEnvelopeDetailShow) {
            return;
        }

        // A rule other than EQUIVALENT or RANDOM leaves the action text as it is.
        if (RedEnvelopeRule.EQUIVALENT == redEnvelopeDetailShow.getRedEnvelopeRule()) {
            mTvAction.setText(R.string.normal_red_envelope);
        } else if (RedEnvelopeRule.RANDOM ==redEnvelopeDetailShow.getRedEnvelopeRule()) {
            mTvAction.setText(R.string.lucky_red_envelope);
        }

    }

    private void refreshGrabbedMoneyUI() {
        IRedEnvelopeDetailInterface redEnvelopeDetailShow = getRedEnvelopeDetailShow();
        if (null == redEnvelopeDetailShow) {
            return;
        }

        // Zero or a negative amount means the user got nothing: the amount, the unit and the
        // wallet link are all hidden. For example, 250 is shown through getShowFortune together
        // with the unit and the link.
        if (0 >= redEnvelopeDetailShow.getGrabbedMoney(BaseApplicationLike.baseApplication)) {
            mTvMoneyInfo.setVisibility(View.GONE);
            mTvUnit.setVisibility(View.GONE);
            mTvCheckAccount.setVisibility(View.GONE);
        } else {
            mTvMoneyInfo.setText(WalletHelper.getShowFortune(redEnvelopeDetailShow.getGrabbedMoney(BaseApplicationLike.baseApplication)));
            mTvMoneyInfo.setVisibility(View.VISIBLE);
            mTvUnit.setVisibility(View.VISIBLE);
            mTvCheckAccount.setVisibility(View.VISIBLE);
        }

    }

    private void setNameView() {
        IRedEnvelopeDetailInterface redEnvelopeDetailShow = getRedEnvelopeDetailShow();
        if (null == redEnvelopeDetailShow) {
            return;
        }

        SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                .setUserId(redEnvelopeDetailShow.getSenderId())
                .setDomainId(redEnvelopeDetailShow.getSenderDomainId())
                .setTextView(mTvName);

        // In a discussion the receiver id is the discussion id, passed along so the name can be
        // resolved within that discussion.
        if(redEnvelopeDetailShow.isFromDiscussionChat()) {
            params.setDiscussionId(redEnvelopeDetailShow.getReceiverId());
        }

        ContactShowNameHelper.setReadableNames(params);
    }

    private void refreshGrabbedInfo() {


        // The envelope id is the message's transaction id, or the id from the arguments when there
        // is no message.
        CheckRedEnvelopeGainDetailRequestJson json = CheckRedEnvelopeGainDetailRequestJson.newInstance()
                .setEnvelopeId(getTransactionId());

        mProgressDialogHelper.show();

        WalletService.queryRedEnvelopeGainDetail(json, new BaseNetWorkListener<QueryRedEnvelopeGainDetailResponseJson.Result>() {
            @Override
            public void onSuccess(QueryRedEnvelopeGainDetailResponseJson.Result result) {
                mProgressDialogHelper.dismiss();

                // This must come before shouldShowNotifyView, because it may update the message's
                // expired flag that the check reads.
                checkRedEnvelopeMessage(result);

                if (shouldShowNotifyView(result)) {
                    mFlNotifyRedEnvelope.setVisibility(View.VISIBLE);

                    adjustRecyclerViewPadding();
                } else {
                    mFlNotifyRedEnvelope.setVisibility(View.GONE);
                }

                // A local message stays the header source; the server result is used only as the
                // fallback.
                if (null == mRedEnvelopeChatMessage) {
                    mRemoteResult = result;

                    refreshRedEnvelopeInfoView();
                }

                refreshGrabbedStatusView(result);
                setGrabbedAdapterDiscussionId();
                // Rows are appended, not replaced; the adapter sees them through the shared list.
                mRedEnvelopeGrabbedInfoList.addAll(result.mGrabbedInfoList);
                mGrabRedEnvelopeInfoAdapter.notifyDataSetChanged();
            }

            @Override
            public void networkFail(int errorCode, String errormsg) {
                mProgressDialogHelper.dismiss();

                // On failure no status is shown; the error is passed to the shared handler.
                mTvGrabbedStatus.setVisibility(View.GONE);

                ErrorHandleUtil.handleError(errorCode, errormsg);
            }
        });
    }

    private void setGrabbedAdapterDiscussionId() {
        IRedEnvelopeDetailInterface redEnvelopeDetailShow = getRedEnvelopeDetailShow();
        if (null == redEnvelopeDetailShow) {
            return;
        }

        if (redEnvelopeDetailShow.isFromDiscussionChat()) {
            mGrabRedEnvelopeInfoAdapter.setDiscussionId(redEnvelopeDetailShow.getReceiverId());
        }
    }

    private String getTransactionId() {
        if (null != mRedEnvelopeChatMessage) {
            return mRedEnvelopeChatMessage.mTransactionId;
        }

        return mRedEnvelopeId;
    }

    /**
     * The resend bar appears only for a discussion envelope the current user sent that is not
     * fully grabbed and not expired, by either the server or the local flag. Without a local
     * message it never appears.
     */
    private boolean shouldShowNotifyView(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        if (null == mRedEnvelopeChatMessage) {
            return false;
        }

        if (result.isExpired()) {
            return false;
        }

        return mRedEnvelopeChatMessage.isFromDiscussionChat()
                && User.isYou(BaseApplicationLike.baseApplication, mRedEnvelopeChatMessage.from)
                && !isGrabbedOut(result)
                && !mRedEnvelopeChatMessage.mRedEnvelopeExpired;

    }

    /**
     * Status text depends on context: in a discussion it is "grabbed out" or progress like "3/5"
     * with the total. In one-to-one chat the sender sees whether the peer grabbed it, and the
     * receiver sees their own grab message; each includes the envelope's total amount.
     */
    private void refreshGrabbedStatusView(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        IRedEnvelopeDetailInterface redEnvelopeDetailShow = getRedEnvelopeDetailShow();
        if (null == redEnvelopeDetailShow) {
            return;
        }

        if (redEnvelopeDetailShow.isFromDiscussionChat()) {
            if (isGrabbedOut(result)) {
                mTvGrabbedStatus.setText(getStrings(R.string.red_envelope_grabbed_out_status, WalletHelper.getShowFortune(result.mAmount), WalletHelper.getAssetCoinNameCompatible()));
            } else {
                // With 3 grab rows and a count of 5 this gives "3/5".
                String grabbedInfo = result.mGrabbedInfoList.size() + "/" + result.mCount;
                String grabbedMoneyInfo = WalletHelper.getShowFortune(result.mAmount);
                String coinName = WalletHelper.getAssetCoinNameCompatible();
                mTvGrabbedStatus.setText(getStrings(R.string.discussion_red_envelope_grabbed_status, grabbedInfo, grabbedMoneyInfo, coinName));
            }
        } else {
            if (User.isYou(BaseApplicationLike.baseApplication, redEnvelopeDetailShow.getSenderId())) {
                if (isGrabbedOut(result)) {
                    mTvGrabbedStatus.setText(getStrings(R.string.user_red_envelope_peer_grabbed_status, WalletHelper.getShowFortune(result.mAmount), WalletHelper.getAssetCoinNameCompatible()));

                } else {
                    mTvGrabbedStatus.setText(getStrings(R.string.user_red_envelope_peer_not_grab, WalletHelper.getShowFortune(result.mAmount), WalletHelper.getAssetCoinNameCompatible()));
                }
            } else {
                mTvGrabbedStatus.setText(getStrings(R.string.user_red_envelope_self_grabbed_status, WalletHelper.getShowFortune(result.mAmount), WalletHelper.getAssetCoinNameCompatible()));
            }
        }

        mTvGrabbedStatus.setVisibility(View.VISIBLE);
    }

    private boolean isGrabbedOut(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        // Uses >= so a list at or above the envelope count counts as grabbed out; with count 5,
        // five rows give true and four give false.
        return (result.mGrabbedInfoList.size() >= result.mCount);
    }

    /**
     * Adds up every grabbed amount and pairs it with the total, e.g. rows of 100 and 250 with a
     * total of 1000 give getShowFortune(350) + "/" + getShowFortune(1000).
     */
    private String getGrabbedMoneyInfo(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        long usedMoney = 0;
        for (RedEnvelopeGrabbedInfo redEnvelopeGrabbedInfo : result.mGrabbedInfoList) {
            usedMoney += redEnvelopeGrabbedInfo.mAmount;
        }

        return WalletHelper.getShowFortune(usedMoney) + "/" + WalletHelper.getShowFortune(result.mAmount);
    }

    @Override
    protected boolean onBackPressed() {
        // Back from the title bar and from the system both close the host by calling finish.
        finish();
        return false;
    }

    /**
     * Brings the local message in line with the server. The snapped-up and expired flags change
     * only from not-set to set, and only when the server result confirms them, so repeated calls
     * do not write them again.
     */
    private void checkRedEnvelopeMessage(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        if (null == mRedEnvelopeChatMessage) {
            return;
        }

        calibrateRedEnvelopeMessage(result);

        if (!mRedEnvelopeChatMessage.mSnappedUp && isGrabbedOut(result)) {
            WalletHelper.updateSnappedUpStatus(mRedEnvelopeChatMessage);
        }

        if (!mRedEnvelopeChatMessage.mRedEnvelopeExpired && result.isExpired()) {
            WalletHelper.updateRedEnvelopeExpiredStatus(mRedEnvelopeChatMessage);
        }
    }

    /**
     * Fills in the user's grabbed amount only when the message has none yet. For example, a local
     * amount of 0 and a server entry of 250 for the user store 250, save it through WalletHelper
     * and redraw the amount line. Without a matching entry nothing changes.
     */
    private void calibrateRedEnvelopeMessage(QueryRedEnvelopeGainDetailResponseJson.Result result) {
        if (null == mRedEnvelopeChatMessage) {
            return;
        }

        if (0 >= mRedEnvelopeChatMessage.mGrabbedMoney) {
            RedEnvelopeGrabbedInfo redEnvelopeGrabbedInfo = result.findMyGrabbedInfo(BaseApplicationLike.baseApplication);
            if (null != redEnvelopeGrabbedInfo) {
                mRedEnvelopeChatMessage.mGrabbedMoney = redEnvelopeGrabbedInfo.mAmount;

                WalletHelper.updateGrabbedMoney(mRedEnvelopeChatMessage, mRedEnvelopeChatMessage.mGrabbedMoney);

                refreshGrabbedMoneyUI();
            }
        }
    }
}
