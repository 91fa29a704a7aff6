/*
 * Collects a red envelope amount, and for groups a count, then pays it to one user, to one
 * discussion, or to each of several selected discussions. onViewCreated wires listeners and a
 * local broadcast receiver, reads the arguments into source type, mode and rule, builds the UI
 * from them, and then fetches the wallet balance. Text watchers on the money and count fields send
 * every edit through getGiveMoneyShow, which sets the shown total and the send button state, and
 * raise limit toasts only when a value rises. Sending checks the per-envelope minimum, asks for
 * the pay password, then calls the single or multi-discussion service. A single send finishes when
 * a broadcast carries its delivery id; a multi send finishes when its response arrives.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveMultiDiscussionRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveRedEnvelopeRequestJson;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.component.editText.InputFilterMinMax;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.EditTextUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Every init step in onViewCreated touches views and mProgressDialogHelper, so findViews must have
 * bound them before that body runs.
 */
public class GiveRedEnvelopeFragment extends BackHandledFragment {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private LinearLayout mLlSelectRedEnvelopeType;
    private RelativeLayout mRlInputGiveCount;
    private RelativeLayout mRlInputMoney;
    private TextView mTvDiscussionMemberCount;
    private TextView mTvLabelGiveRedEnvelopeMoney;
    private TextView mTvNormalRedEnvelopeType;
    private TextView mTvLuckyRedEnvelopeType;
    private TextView mTvRedEnvelopeRuleTip;
    private TextView mTvInputEnvelopeCountHint;
    private TextView mTvInputEnvelopeMoneyHint;
    private EditText mEtInputEnvelopeMoney;
    private EditText mEtInputEnvelopeCount;
    private EditText mEtInputCongratulations;
    private TextView mTvGiveMoneyUnit;
    private TextView mTvGiveMoneyTotal;
    private TextView mTvGiveRedEnvelope;
    private TextView mTvBalanceArea;
    private TextView mTvLabelGiveUnitMoney;
    private TextView mTvLabelGiveUnitGe;
    private TextView mTvRollbackTip;
    private ScrollView mSvContent;
    private LinearLayout mLlMainContent;
    private RelativeLayout mRlTitleBar;

    private SourceInfo mSourceInfo;
    /**
     * Remains USER only when no arguments are passed; initData otherwise takes it from the source
     * info, or sets DISCUSSION when there is no source info.
     */
    private SourceType mSourceType = SourceType.USER;
    /**
     * In MULTI_DISCUSSIONS mode the displayed total is multiplied by the number of selected
     * discussions, and sending goes through the multi-discussion request.
     */
    private GiveRedEnvelopeActivity.Mode mMode = GiveRedEnvelopeActivity.Mode.NORMAL;
    /**
     * initData sets the first rule from the source type, and the two type buttons switch it. It
     * decides whether the typed money is per envelope (EQUIVALENT) or the total (RANDOM).
     */
    private RedEnvelopeRule mRedEnvelopeRule;
    private ProgressDialogHelper mProgressDialogHelper;
    private WalletAccount mWalletAccount;
    /**
     * Holds the message returned by a single send. It is null until then, so the broadcast
     * receiver ignores any success broadcast that arrives earlier.
     */
    private RedEnvelopeChatMessage mRedEnvelopeChatMessageSending;
    /**
     * Read only on the MULTI_DISCUSSIONS paths: the member tip, the displayed total multiplier and
     * the multi-discussion request.
     */
    private List<Discussion> mSelectedDiscussionList;

    /**
     * The total from the previous check. Balance and limit toasts fire only when the new total is
     * above this, so the toast does not repeat while the user deletes digits. For example, with a
     * limit of 200, typing 250 toasts, and backspacing to 25 stays silent.
     */
    private double mLastInputMoney;
    /**
     * The count from the previous check. The max-count toast fires only when the count rises past
     * the configured limit, not on every edit above it.
     */
    private double mLastInputCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_give_red_envelope, container, false);
    }

    /**
     * initData must run before initRefreshUI, because the visible views, the labels and which
     * field gets focus all depend on mSourceType, mMode and mRedEnvelopeRule. The balance is drawn
     * first from the cached account, and updateMyWallet replaces it when the remote result
     * arrives.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerListener();
        registerBroadcast();
        initData();
        initRefreshUI();
        refreshBalanceAreaView();
        updateMyWallet();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterBroadcast();
    }

    /**
     * The progress dialog is dismissed on both outcomes. On failure the balance area is redrawn
     * from whatever account getWalletAccount already holds.
     */
    private void updateMyWallet() {
        mProgressDialogHelper.show(false);
        WalletService.queryMyWalletAccountRemote(new BaseNetWorkListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount walletAccount) {
                mProgressDialogHelper.dismiss();
                mWalletAccount = walletAccount;
                refreshBalanceAreaView();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                mProgressDialogHelper.dismiss();
                ErrorHandleUtil.handleError(errorCode, errorMsg);
                refreshBalanceAreaView();
            }
        });
    }

    /**
     * Registered on the application context through LocalBroadcastManager, so only in-process
     * broadcasts with this action reach mBroadcastReceiver.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY");
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY".equals(intent.getAction())) {
                List<String> msgIds = intent.getStringArrayListExtra("DATA_MSG_IDS");

                // No single-send response has been stored yet, so there is no delivery id to
                // match.
                if (null == mRedEnvelopeChatMessageSending) {
                    return;
                }

                // Completes only when this fragment's own message is among the reported ids.
                // Multi-discussion sends never set the field and finish in their own callback.
                if (msgIds.contains(mRedEnvelopeChatMessageSending.deliveryId)) {
                    handlePaySuccessfully();
                }

            }
        }
    };

    /**
     * 刷新自己余额信息
     */
    private void refreshBalanceAreaView() {
        // Builds "start + body + end" and colours only the body, which holds the current balance
        // and coin name.
        String assetCoinName = WalletHelper.getAssetCoinNameCompatible();
        String currentFortune = WalletHelper.getShowFortune(getWalletAccount().mFortunes);
        String useBalanceGiveBody = getStrings(R.string.use_balance_give_body, "", currentFortune, assetCoinName);
        String giveBodyStart = getStrings(R.string.use_balance_give_start);
        String giveBodyEnd = getStrings(R.string.use_balance_give_end);
        String useBalanceGive = giveBodyStart + useBalanceGiveBody + giveBodyEnd;

        // 设置不同的 span
        int indexOfBody = useBalanceGive.indexOf(giveBodyStart);
        // useBalanceGive begins with giveBodyStart, so indexOf returns 0 and the span starts right
        // after the prefix. For example, a start of "Use " and a body of "12.00 coins" colour
        // characters 4 to 15.
        int startColorIndex = indexOfBody + giveBodyStart.length();
        int endColorIndex = startColorIndex + useBalanceGiveBody.length();
        SpannableString spannableString = new SpannableString(useBalanceGive);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.skin_primary)), startColorIndex, endColorIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvBalanceArea.setText(spannableString);
    }

    /**
     * Besides binding views, this creates the progress dialog helper that updateMyWallet and the
     * send paths show and dismiss.
     */
    @Override
    protected void findViews(View rootView) {
        mSvContent = rootView.findViewById(R.id.sv_content);
        mLlMainContent = rootView.findViewById(R.id.ll_main_content);

        // 标题部分
        mRlTitleBar = rootView.findViewById(R.id.v_title_bar_common);
        mIvBack = rootView.findViewById(R.id.title_bar_common_back);
        mTvTitle = rootView.findViewById(R.id.title_bar_common_title);

        mLlSelectRedEnvelopeType = rootView.findViewById(R.id.ll_select_red_envelope_type);
        mTvRedEnvelopeRuleTip = rootView.findViewById(R.id.tv_red_envelope_rule_tip);

        mRlInputGiveCount = rootView.findViewById(R.id.rl_input_give_count);
        mRlInputMoney = rootView.findViewById(R.id.rl_input_money);

        mTvDiscussionMemberCount = rootView.findViewById(R.id.tv_discussion_member_count);
        mTvLabelGiveRedEnvelopeMoney = rootView.findViewById(R.id.tv_label_give_red_envelope_money);
        mTvNormalRedEnvelopeType = rootView.findViewById(R.id.tv_normal_red_envelope_type);
        mTvLuckyRedEnvelopeType = rootView.findViewById(R.id.tv_lucky_red_envelope_type);
        mTvInputEnvelopeCountHint = rootView.findViewById(R.id.tv_input_envelope_count_hint);
        mTvInputEnvelopeMoneyHint = rootView.findViewById(R.id.tv_input_envelope_money_hint);
        mEtInputEnvelopeMoney = rootView.findViewById(R.id.et_input_envelope_money);
        mEtInputEnvelopeCount = rootView.findViewById(R.id.et_input_envelope_count);
        mEtInputCongratulations = rootView.findViewById(R.id.et_input_congratulations);
        mTvGiveMoneyUnit = rootView.findViewById(R.id.tv_give_money_unit);
        mTvGiveMoneyTotal = rootView.findViewById(R.id.tv_give_money);
        mTvGiveRedEnvelope = rootView.findViewById(R.id.tv_give);
        mTvBalanceArea = rootView.findViewById(R.id.tv_balance_area);
        mTvLabelGiveUnitMoney = rootView.findViewById(R.id.tv_label_give_unit_money);
        mTvLabelGiveUnitGe = rootView.findViewById(R.id.tv_label_give_unit_ge);
        mTvRollbackTip = rootView.findViewById(R.id.tv_rollback_tip);


        mProgressDialogHelper = new ProgressDialogHelper(getActivity());
    }

    /**
     * With no arguments, the USER defaults stand. A missing source info means the caller passed a
     * discussion selection instead, so the type becomes DISCUSSION.
     */
    private void initData() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            mSourceInfo = arguments.getParcelable("DATA_SOURCE_INFO");
            // An absent or null mode argument falls back to NORMAL.
            mMode = (GiveRedEnvelopeActivity.Mode) arguments.getSerializable("DATA_MODE");
            if (null == mMode) {
                mMode = GiveRedEnvelopeActivity.Mode.NORMAL;
            }

            mSelectedDiscussionList = arguments.getParcelableArrayList("DATA_DISCUSSION_LIST");

            if (null != mSourceInfo) {
                mSourceType = mSourceInfo.mSourceType;
            } else {
                // 以及选中的群组进行赋值
                mSourceType = SourceType.DISCUSSION;
            }

        }


        // Groups start as random (lucky) envelopes; one-to-one sends are always a single fixed
        // amount.
        if (SourceType.DISCUSSION == mSourceType) {
            mRedEnvelopeRule = RedEnvelopeRule.RANDOM;
        } else {
            mRedEnvelopeRule = RedEnvelopeRule.EQUIVALENT;
        }
    }

    private void initRefreshUI() {
        mIvBack.setImageResource(R.mipmap.icon_back_white);

        mRlTitleBar.setBackgroundColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.wallet_light_red));
        mTvTitle.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.white));
        mTvTitle.setText(R.string.give_red_envelope);

        mTvLabelGiveUnitMoney.setText(WalletHelper.getAssetCoinNameCompatible());

        // The source-type views must be set before the rule view, because the rule only updates
        // labels inside views that the source type may hide.
        refreshViewBySourceType();
        refreshRedEnvelopeRuleView();
        adjustRollbackTipView();

        initHandleEditTextFocus();
        // Starts disabled when the fields are empty, because getGiveMoneyShow returns "0.00".
        refreshGiveMoneyBtnStatus();
    }

    private void adjustLabelUnitView() {
        mTvLabelGiveUnitMoney.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int unitWidth = mTvLabelGiveUnitMoney.getWidth();

                int labelGiveUnitGeWidth = mTvLabelGiveUnitGe.getWidth();


                int maxWidth = getMaxWidth(unitWidth, labelGiveUnitGeWidth);
                mTvLabelGiveUnitGe.setWidth(maxWidth);
                mTvLabelGiveUnitMoney.setWidth(maxWidth);

                mTvLabelGiveUnitMoney.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    private void initHandleEditTextFocus() {
        if (SourceType.DISCUSSION == mSourceType) {
            mEtInputEnvelopeCount.requestFocus();
        } else if (SourceType.USER == mSourceType) {
            mEtInputEnvelopeMoney.requestFocus();
        }
    }

    /**
     * Uses a one-shot pre-draw listener so the real heights are known after layout. When the
     * content fits without scrolling, the rollback tip is pushed toward the screen bottom with a
     * top margin. The listener removes itself and returns false to skip this frame, letting the
     * new margin take effect before the tip is first drawn.
     */
    private void adjustRollbackTipView() {
        mSvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!canScroll()) {
                    // Screen height minus content, title bar, tip text height and 50dp. For
                    // example, 1920 - 1200 - 150 - 50 - 150 (50dp at density 3) gives a 370px
                    // margin.
                    int remainHeight = ScreenUtils.getScreenHeight(BaseApplicationLike.baseApplication) - mLlMainContent.getHeight() - mRlTitleBar.getHeight() - ViewUtil.getTextHeight(mTvRollbackTip) - DensityUtil.dip2px(50);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvRollbackTip.getLayoutParams();
                    // A zero or negative remainder leaves the layout margin unchanged.
                    if(remainHeight > 0){
                        layoutParams.setMargins(0, remainHeight, 0, 0);
                        mTvRollbackTip.setLayoutParams(layoutParams);
                    }

                }

                // Shown whether or not the margin was changed.
                mTvRollbackTip.setVisibility(View.VISIBLE);

                mSvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * 判断ScrollView中的内容是否超出其所在窗体的高度
     */
    public boolean canScroll() {
        boolean canScroll = false;
        View childView = mSvContent.getChildAt(0);
        if (childView != null) {
            int childHeight = childView.getHeight();
            if (mSvContent.getHeight() < childHeight) {
                canScroll = true;
            } else {
                canScroll = false;
            }
        }
        return canScroll;
    }

    /**
     * Group sends show the type selector, the rule tip, the count input and a member tip. Every
     * other source type hides these group-only views. In NORMAL mode the tip is filled
     * asynchronously with the discussion's member count; in MULTI_DISCUSSIONS mode it shows how
     * many discussions were selected.
     */
    private void refreshViewBySourceType() {
        switch (mSourceType) {
            case DISCUSSION:
                mLlSelectRedEnvelopeType.setVisibility(View.VISIBLE);
                mTvRedEnvelopeRuleTip.setVisibility(View.VISIBLE);
                mRlInputGiveCount.setVisibility(View.VISIBLE);
                mTvDiscussionMemberCount.setVisibility(View.VISIBLE);

                if (GiveRedEnvelopeActivity.Mode.NORMAL == mMode) {
                    // NORMAL-mode group sends use mSourceInfo.mSourceId as the discussion id to
                    // look up.
                    DiscussionManager.getInstance().queryDiscussion(BaseApplicationLike.baseApplication, mSourceInfo.mSourceId, new DiscussionAsyncNetService.OnQueryDiscussionListener() {
                        @Override
                        public void onSuccess(Discussion discussion) {
                            mTvDiscussionMemberCount.setText(getStrings(R.string.discussion_member_count_tip, discussion.mMemberList.size()));
                        }

                        @Override
                        public void networkFail(int errorCode, String errorMsg) {
                            ErrorHandleUtil.handleBaseError(errorCode, errorMsg);
                        }
                    });
                } else if (GiveRedEnvelopeActivity.Mode.MULTI_DISCUSSIONS == mMode) {
                    mTvDiscussionMemberCount.setText(getStrings(R.string.select_discussion_tip, mSelectedDiscussionList.size()));
                }


                break;

            default:
                mLlSelectRedEnvelopeType.setVisibility(View.GONE);
                mTvRedEnvelopeRuleTip.setVisibility(View.GONE);
                mRlInputGiveCount.setVisibility(View.GONE);
                mTvDiscussionMemberCount.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Swaps the red and white styling of the two type buttons. It also relabels the money field as
     * a sum for RANDOM and a per-envelope amount for EQUIVALENT.
     */
    private void refreshRedEnvelopeRuleView() {
        switch (mRedEnvelopeRule) {
            case RANDOM:
                mTvRedEnvelopeRuleTip.setText(R.string.give_lucky_red_envelope_tip);
                mTvLabelGiveRedEnvelopeMoney.setText(R.string.give_red_envelope_money_sum);
                mTvNormalRedEnvelopeType.setBackgroundResource(R.drawable.shape_normal_red_envelope_bg_white);
                mTvNormalRedEnvelopeType.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.wallet_light_red));
                mTvLuckyRedEnvelopeType.setBackgroundResource(R.drawable.shape_lucky_red_envelope_bg_red);
                mTvLuckyRedEnvelopeType.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.white));
                break;

            case EQUIVALENT:
                mTvRedEnvelopeRuleTip.setText(R.string.give_normal_red_envelope_tip);
                mTvLabelGiveRedEnvelopeMoney.setText(R.string.give_red_envelope_money_per);
                mTvNormalRedEnvelopeType.setBackgroundResource(R.drawable.shape_normal_red_envelope_bg_red);
                mTvNormalRedEnvelopeType.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.white));
                mTvLuckyRedEnvelopeType.setBackgroundResource(R.drawable.shape_lucky_red_envelope_bg_white);
                mTvLuckyRedEnvelopeType.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.wallet_light_red));
                break;
        }
    }


    /**
     * Greys out the total when the money field is empty or parses to zero. It looks at the raw
     * field, not at the computed total.
     */
    private void refreshMoneyViewStatus() {
        if (StringUtils.isEmpty(mEtInputEnvelopeMoney.getText().toString())) {
            darkenMoneyShowView();
        } else if (0 == Double.valueOf(mEtInputEnvelopeMoney.getText().toString())) {
            darkenMoneyShowView();
        } else {
            lightenMoneyShowView();
        }
    }

    /**
     * Checks, in order, the count (groups only, 1 to the configured max), then a non-zero total,
     * the configured max amount, and the balance. The balance is compared in hundredths. For
     * example, 5 equivalent envelopes of 2.00 show 10.00, which needs mFortunes of at least 1000.
     * The total uses getGiveMoneyShow(false), so in multi mode the check covers every selected
     * discussion.
     */
    private void refreshGiveMoneyBtnStatus() {
        try {

            if (SourceType.DISCUSSION == mSourceType) {
                int inputCount = getInputCount();
                if (0 >= inputCount) {
                    disableGiveRedEnvelopeBtn();
                    return;
                } else if (AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveCount() < inputCount) {
                    disableGiveRedEnvelopeBtn();
                    return;
                }
            }


            double giveMoney = Double.valueOf(getGiveMoneyShow(false));
            if (0 == giveMoney) {
                disableGiveRedEnvelopeBtn();
            } else if (AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveAmount() < giveMoney) {
                disableGiveRedEnvelopeBtn();
            } else if (getWalletAccount().mFortunes < giveMoney * 100) {
                disableGiveRedEnvelopeBtn();
            } else {
                enableGiveRedEnvelopeBtn();
            }
        } catch (NumberFormatException e) {
            disableGiveRedEnvelopeBtn();
            e.printStackTrace();
        }
    }

    /**
     * Alpha mirrors the enabled flag, so a half-transparent button is never clickable.
     */
    private void enableGiveRedEnvelopeBtn() {
        mTvGiveRedEnvelope.setAlpha(1.0f);
        mTvGiveRedEnvelope.setEnabled(true);
    }

    private void disableGiveRedEnvelopeBtn() {
        mTvGiveRedEnvelope.setAlpha(0.5f);
        mTvGiveRedEnvelope.setEnabled(false);
    }

    private void lightenMoneyShowView() {
        mTvGiveMoneyUnit.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.skin_primary_text));
        mTvGiveMoneyTotal.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.skin_primary_text));
    }

    private void darkenMoneyShowView() {
        mTvGiveMoneyUnit.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.common_gray_bg));
        mTvGiveMoneyTotal.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.common_gray_bg));
    }

    private void registerListener() {
        // Caps the congratulations text at 40 characters and passes a hint string for when the
        // limit is hit.
        EditTextUtil.setEditTextMaxCharLengthInput(mEtInputCongratulations, 40, true, getStrings(R.string.red_envelope_congratulations_hint_limit));

        // Returns false, so the scroll still happens after the keyboard is hidden.
        mSvContent.setOnTouchListener((v, event) -> {
                AtworkUtil.hideInput(getActivity());
                return false;
        });

        mIvBack.setOnClickListener(v -> {
            AtworkUtil.hideInput(getActivity());
            onBackPressed();
        });



        // Switching the rule clears both fields, because the same money value would mean
        // per-envelope under one rule and the total under the other.
        mTvNormalRedEnvelopeType.setOnClickListener(v -> {
            mRedEnvelopeRule = RedEnvelopeRule.EQUIVALENT;
            refreshRedEnvelopeRuleView();
            clearMoneyInput();
        });

        mTvLuckyRedEnvelopeType.setOnClickListener(v -> {
            mRedEnvelopeRule = RedEnvelopeRule.RANDOM;
            refreshRedEnvelopeRuleView();
            clearMoneyInput();
        });

        // 红包个数输入相关
        mEtInputEnvelopeCount.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // The hint overlays the field only while it is empty.
                if (StringUtils.isEmpty(s.toString())) {
                    mTvInputEnvelopeCountHint.setVisibility(View.VISIBLE);
                } else {
                    mTvInputEnvelopeCountHint.setVisibility(View.GONE);
                }
                // In equivalent group mode the total depends on the count, so the total is
                // recomputed from the current money text.
                refreshMoneyInputView(mEtInputEnvelopeMoney.getText().toString());
                checkAndNoticeInput();
            }
        });
        // Restricts the count field to values between 0 and Integer.MAX_VALUE.
        mEtInputEnvelopeCount.setFilters(new InputFilter[]{new InputFilterMinMax(0, Integer.MAX_VALUE)});

        mTvInputEnvelopeCountHint.setOnClickListener(v -> AtworkUtil.showInput(mActivity, mEtInputEnvelopeCount));
        mRlInputGiveCount.setOnClickListener(v -> AtworkUtil.showInput(mActivity, mEtInputEnvelopeCount));

        // 金钱输入
        mEtInputEnvelopeMoney.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Normalises the typed amount before using it: a leading dot gets a 0, and more
                // than two decimals are cut.
                String inputMoney = s.toString();
                LogUtil.e("afterTextChanged -> " + inputMoney);

                int dotIndex = inputMoney.indexOf(".");
                // For example, ".5" becomes "0.5".
                if (0 == dotIndex) {
                    inputMoney = "0" + inputMoney;
                } else if (0 < dotIndex) {
                    // Truncates rather than rounds. For example, "3.456" becomes "3.45" (dotIndex
                    // 1, three decimals, so substring(0, 4)).
                    int expectIntervalMaxNum = 2;
                    int realMoneyCount = inputMoney.length() - dotIndex - 1;
                    if (expectIntervalMaxNum < realMoneyCount) {
                        inputMoney = inputMoney.substring(0, dotIndex + 1 + expectIntervalMaxNum);
                    }
                }

                // The field is rewritten only when normalising changed it. The listener is removed
                // around setText so this watcher does not call itself again, and the cursor moves
                // to the end.
                if (!mEtInputEnvelopeMoney.getText().toString().equals(inputMoney)) {
                    mEtInputEnvelopeMoney.removeTextChangedListener(this);
                    mEtInputEnvelopeMoney.setText(inputMoney);
                    mEtInputEnvelopeMoney.setSelection(inputMoney.length());
                    mEtInputEnvelopeMoney.addTextChangedListener(this);
                }

                if (StringUtils.isEmpty(inputMoney)) {
                    mTvInputEnvelopeMoneyHint.setVisibility(View.VISIBLE);
                } else {
                    mTvInputEnvelopeMoneyHint.setVisibility(View.GONE);
                }

                refreshMoneyInputView(inputMoney);
                // Only the money limits are checked here, because the count did not change.
                checkAndNoticeInputMoneyOver();
            }
        });


        mTvInputEnvelopeMoneyHint.setOnClickListener(v -> AtworkUtil.showInput(mActivity, mEtInputEnvelopeMoney));
        mRlInputMoney.setOnClickListener(v -> AtworkUtil.showInput(mActivity, mEtInputEnvelopeMoney));

        // 发送红包相关
        mTvGiveRedEnvelope.setOnClickListener(v -> {

            // Stops before the password dialog when an envelope would get less than one hundredth;
            // the method has already shown the warning dialog.
            if (checkInputPerMoneyIllegal()) {
                return;
            }

            giveRedEnvelope();
        });
    }

    /**
     * Clearing both fields also fires their watchers. The final call resets the total even if a
     * watcher saw no change.
     */
    private void clearMoneyInput() {
        mEtInputEnvelopeCount.setText("");
        mEtInputEnvelopeMoney.setText("");
        refreshMoneyInputView("");
    }

    /**
     * The shared refresh path after any edit: total text, then total colour, then button state.
     */
    private void refreshMoneyInputView(String showNum) {
        String giveMoneyShow = getGiveMoneyShow(showNum, false);
        mTvGiveMoneyTotal.setText(giveMoneyShow);
        refreshMoneyViewStatus();
        refreshGiveMoneyBtnStatus();
    }

    /**
     * 检测每个红包的金额是否小于最小单位(分)
     */
    private boolean checkInputPerMoneyIllegal() {
        // Total in hundredths, divided by the envelope count using integer division. For example,
        // 0.05 split over 10 envelopes gives 5 / 10 = 0, so the alert is shown. Passing true
        // leaves out the multi-discussion multiplier, so this is the amount for one discussion.
        long allMoney = getGiveMoney(true);
        int perCount;
        if (SourceType.DISCUSSION == mSourceType) {
            perCount = getInputCount();
        } else if (SourceType.USER == mSourceType) {
            perCount = 1;
        } else {
            perCount = 0;
        }

        long perMoney = allMoney / perCount;

        if (1 > perMoney) {
            new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                    .setContent(getStrings(R.string.input_give_red_envelope_per_money_warn, WalletHelper.getAssetCoinNameCompatible()))
                    .hideDeadBtn()
                    .show();
            return true;
        }

        return false;
    }

    /**
     * When the count toast fires, the money toast is skipped but mLastInputMoney is still updated
     * to the current total. A later rise in money is then measured from this value.
     */
    private void checkAndNoticeInput() {
        if (checkAndNoticeInputCount()) {
            mLastInputMoney = Double.valueOf(getGiveMoneyShow(true));
        }else{
            checkAndNoticeInputMoneyOver();
        }
    }

    /**
     * Returns true when a balance or max-amount toast was shown. It uses the per-discussion total
     * (isUponSubmit true), while the button check uses the total across all selected discussions.
     * Balance is compared in hundredths, for example 12.34 needs mFortunes of at least 1234.
     */
    private boolean checkAndNoticeInputMoneyOver(){
        boolean isOver = true;
        double allMoney = Double.valueOf(getGiveMoneyShow(true));
        if (getWalletAccount().mFortunes < allMoney * 100 && mLastInputMoney < allMoney) {
            toast(getStrings(R.string.wallet_balance_not_enough, ""));
        } else if (AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveAmount() < allMoney && mLastInputMoney < allMoney) {
            // 系统配置了一次性最多可以发多少钱, 超出该设置无法发送
            toast(getStrings(R.string.red_envelope_give_amount_limit, AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveAmount()));
        }else{
            isOver = false;
        }

        // Recorded on every call, so the next check compares against this value.
        mLastInputMoney = allMoney;

        return isOver;
    }



    /**
     * Returns true when the count exceeds the configured max and has risen since the last check.
     * Either way the current count is stored.
     */
    private boolean checkAndNoticeInputCount() {
        boolean isOver = true;
        int maxEnvelopeGiveCount = getInputCount();
        if (AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveCount() < maxEnvelopeGiveCount && mLastInputCount < maxEnvelopeGiveCount) {
            toast(getStrings(R.string.red_envelope_give_count_limit, AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveCount()));
        } else{
            isOver = false;
        }

        mLastInputCount = maxEnvelopeGiveCount;

        return isOver;
    }

    /**
     * The password dialog shows the full amount across all discussions. Once the password is
     * entered, the dialog closes and the send is routed by mode.
     */
    private void giveRedEnvelope() {
        InputPayPasswordDialogFragment dialogFragment = new InputPayPasswordDialogFragment();
        dialogFragment.setData(InputPayPasswordDialogFragment.Action.PAY, getGiveMoneyShow(false), "");
        dialogFragment.setOnPasswordInputDoneListener(pwd -> {
            dialogFragment.dismiss();
            if (GiveRedEnvelopeActivity.Mode.NORMAL == mMode) {
                giveRedEnvelopeRemote(pwd);
            } else if (GiveRedEnvelopeActivity.Mode.MULTI_DISCUSSIONS == mMode) {
                giveMultiDiscussionsRedEnvelopeRemote(pwd);
            }
        });
        dialogFragment.show(getChildFragmentManager(), "inputPayPassword");
    }

    /**
     * Sends the total in hundredths with the current rule. The progress dialog stays up after
     * onSuccess, because completion waits for the success broadcast matching the returned
     * message's deliveryId.
     */
    private void giveRedEnvelopeRemote(String pwd) {
        mProgressDialogHelper.show(false);
        long giveMoney = getGiveMoney(true);
        GiveRedEnvelopeRequestJson giveRedEnvelopeRequestJson = GiveRedEnvelopeRequestJson.newInstance()
                .setRedEnvelopeRule(mRedEnvelopeRule)
                .setTotalMoney(giveMoney)
                .setPwd(pwd);

        // A user receives exactly one envelope; a discussion receives the typed count.
        if (SourceType.DISCUSSION == mSourceType) {
            giveRedEnvelopeRequestJson.setTotalNum(getInputCount());
            giveRedEnvelopeRequestJson.setToType(ParticipantType.Discussion);
        } else if (SourceType.USER == mSourceType) {
            giveRedEnvelopeRequestJson.setTotalNum(1);
            giveRedEnvelopeRequestJson.setToType(ParticipantType.User);
        }

        // The recipient id, domain and name come from mSourceInfo.
        giveRedEnvelopeRequestJson.setTo(mSourceInfo.mSourceId)
                .setToDomainId(mSourceInfo.mDomainId)
                .setToName(mSourceInfo.mName)
                .setRemark(getCongratulationsRemark());

        WalletService.giveRedEnvelope(giveRedEnvelopeRequestJson, new BaseNetWorkListener<RedEnvelopeChatMessage>() {
            @Override
            public void onSuccess(RedEnvelopeChatMessage redEnvelopeChatMessage) {
                mRedEnvelopeChatMessageSending = redEnvelopeChatMessage;
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                handlePayRemoteWarn(errorCode, errorMsg);
            }
        });

    }

    /**
     * Dismisses the progress dialog first. One specific error code opens the retry dialog, and any
     * other code goes to the shared wallet-pay error handler.
     */
    private void handlePayRemoteWarn(int errorCode, String errorMsg) {
        mProgressDialogHelper.dismiss();
        if (207006 == errorCode) {
            alertInputPwdWrongDialog();
        } else {
            ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletPay, errorCode, errorMsg);
        }
    }

    /**
     * The total and count are per discussion (isUponSubmit true), and the selected list is
     * attached. Success finishes directly, without waiting for a broadcast.
     */
    private void giveMultiDiscussionsRedEnvelopeRemote(String pwd) {
        mProgressDialogHelper.show(false);
        long giveMoney = getGiveMoney(true);
        GiveMultiDiscussionRedEnvelopeRequestJson giveMultiDiscussionRedEnvelopeRequestJson = GiveMultiDiscussionRedEnvelopeRequestJson.newInstance()
                .setRedEnvelopeRule(mRedEnvelopeRule)
                .setTotalMoney(giveMoney)
                .setPwd(pwd)
                .setTotalNum(getInputCount())
                .setRemark(this.getCongratulationsRemark())
                .setDiscussionList(mSelectedDiscussionList);

        WalletService.giveMultiDiscussionsRedEnvelope(giveMultiDiscussionRedEnvelopeRequestJson,
                new BaseNetWorkListener<List<RedEnvelopeChatMessage>>() {
                    @Override
                    public void onSuccess(List<RedEnvelopeChatMessage> redEnvelopeChatMessageList) {
                        handlePaySuccessfully();
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        handlePayRemoteWarn(errorCode, errorMsg);
                    }
                });

    }

    /**
     * Shared completion for both send paths: close the progress dialog, hide the keyboard, toast,
     * and close the screen.
     */
    private void handlePaySuccessfully() {
        mProgressDialogHelper.dismiss();

        AtworkUtil.hideInput(getActivity());
        toastOver(R.string.send_red_envelope_successfully);
        finish();
    }

    /**
     * "Input again" reopens the password dialog for the same amounts. "Find back password" opens
     * WalletForcedSetPayPasswordActivity with Action.FIND.
     */
    private void alertInputPwdWrongDialog() {
        AtworkAlertInterface.OnBrightBtnClickListener onBrightBtnClickListener = new AtworkAlertInterface.OnBrightBtnClickListener() {
            @Override
            public void onClick(AtworkAlertInterface atworkAlertDialog) {
                giveRedEnvelope();
            }
        };
        AtworkAlertInterface.OnDeadBtnClickListener onDeadBtnClickListener = new AtworkAlertInterface.OnDeadBtnClickListener() {
            @Override
            public void onClick(AtworkAlertInterface atworkAlertDialog) {
                startActivity(WalletForcedSetPayPasswordActivity.getIntent(getActivity(), WalletForcedSetPayPasswordActivity.Action.FIND, null));
            }
        };

        new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.input_password_wrong)
                .setBrightBtnText(R.string.input_again)
                .setDeadBtnText(R.string.find_back_password)
                .setClickBrightColorListener(onBrightBtnClickListener)
                .setClickDeadColorListener(onDeadBtnClickListener)
                .show();

    }

    /**
     * Passing true leaves out the multi-discussion multiplier, so requests carry the amount for
     * one discussion.
     */
    private long getGiveMoney(boolean isUponSubmit) {
        // Converts the shown amount to the smallest unit by multiplying by 100 and rounding
        // to the nearest unit. For example, "12.34" becomes 1234. The formatted string already has at most
        // two decimals, floored.
        long giveMoneyLong = Math.round(Double.valueOf(getGiveMoneyShow(isUponSubmit)) * 100);
        return giveMoneyLong;
    }

    /**
     * Reads the money field and applies the same total rules as the explicit-string overload.
     */
    private String getGiveMoneyShow(boolean isUponSubmit) {
        return getGiveMoneyShow(mEtInputEnvelopeMoney.getText().toString(), isUponSubmit);
    }

    private String getGiveMoneyShow(String showMoney, boolean isUponSubmit) {
        // An empty field, "0." or "0.0" returns "0.00" without parsing or multiplying.
        if (StringUtils.isEmpty(showMoney) || "0.".equals(showMoney) || "0.0".equals(showMoney)) {
            showMoney = "0.00";
            return showMoney;
        }

        Double giveMoney = Double.valueOf(showMoney);
        // In equivalent group mode the typed value is per envelope, so it is multiplied by the
        // count. An empty count gives 0, so the total is 0.
        if (SourceType.DISCUSSION == mSourceType && RedEnvelopeRule.EQUIVALENT == mRedEnvelopeRule) {
            int inputCount = getInputCount();

            giveMoney = giveMoney * inputCount;
        }

        // Only for display and button checks; submissions pass true and skip this. For example,
        // 1.50 per envelope, a count of 3 and 2 discussions show 9.00 but submit 4.50 per
        // discussion.
        if (!isUponSubmit && GiveRedEnvelopeActivity.Mode.MULTI_DISCUSSIONS == mMode) {
            giveMoney = giveMoney * mSelectedDiscussionList.size();
        }


        DecimalFormat df = new DecimalFormat("0.00");
        // FLOOR formatting keeps at most two decimals and never rounds the amount up.
        df.setRoundingMode(RoundingMode.FLOOR);
        showMoney = df.format(giveMoney);

        return showMoney;
    }

    /**
     * Empty text counts as 0. Integer.valueOf throws NumberFormatException for text that does not
     * fit an int; refreshGiveMoneyBtnStatus catches it.
     */
    private int getInputCount() {
        String inputCountString = mEtInputEnvelopeCount.getText().toString();
        if (StringUtils.isEmpty(inputCountString)) {
            return 0;
        }
        int inputCount = Integer.valueOf(inputCountString);
        return inputCount;
    }

    /**
     * Blank input falls back to WalletHelper's default text, so the remark sent is never empty
     * from this field.
     */
    private String getCongratulationsRemark() {
        String congratulationsRemark;
        if (StringUtils.isEmpty(mEtInputCongratulations.getText().toString())) {
            congratulationsRemark = WalletHelper.getDefaultCongratulations();
        } else {
            congratulationsRemark = mEtInputCongratulations.getText().toString();
        }
        return congratulationsRemark;
    }

    /**
     * Until updateMyWallet succeeds, the account loaded from PersonalShareInfo is used. It is
     * cached in mWalletAccount after the first read.
     */
    private WalletAccount getWalletAccount() {
        if (null == mWalletAccount) {
            mWalletAccount = PersonalShareInfo.getInstance().getWalletAccount(BaseApplicationLike.baseApplication);
        }
        return mWalletAccount;
    }

    /**
     * Back always closes the screen and returns false.
     */
    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }


    private int getMaxWidth(int first, int second) {
        if (first > second) {
            return first;
        }
        return second;
    }
}
