/*
 * Shows the result of grabbing a red envelope as a dialog over a translucent window background. It
 * displays the giver's avatar and readable name, the remark, the grabbed amount or a grab-out
 * text, and the envelope kind. The message arrives through setData, which stores it in the
 * arguments bundle; initData reads it back in onViewCreated, just before refreshUI fills the
 * views. A tap on the background or the cancel icon dismisses the dialog. The detail link opens
 * RedEnvelopeDetailActivity for the same message and then dismisses.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BasicDialogFragment;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;

public class GrabRedEnvelopeDiaLogFragment extends BasicDialogFragment {

    public static final String DATA_RED_ENVELOPE_MESSAGE = "DATA_RED_ENVELOPE_MESSAGE";

    private RelativeLayout mRlRoot;

    private ImageView mIvGiverAvatar;

    private TextView mTvName;

    private TextView mTvNameAction;

    private LinearLayout mLlMoneyArea;

    private TextView mTvMoneyInfo;

    private TextView mTvUnit;

    private TextView mTvCongratulations;

    private TextView mTvCheckDetail;

    private ImageView mIvCancel;

    private RedEnvelopeChatMessage mRedEnvelopeChatMessage;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //让样式无背景, 以使背景色设置生效
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grab_red_envelope, container, false);
        // Views and click listeners are wired before the message is read. This order works because
        // the listeners read mRedEnvelopeChatMessage only when clicked.
        findViews(view);
        registerListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //透明设置, alpha 255 最实; 0 全透
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);

        // initData must run before refreshUI, which dereferences the message. setData therefore
        // has to be called before the dialog's view is created.
        initData();
        refreshUI();
    }


    private void findViews(View view) {
        mRlRoot = view.findViewById(R.id.rl_root);
        mIvGiverAvatar = view.findViewById(R.id.iv_giver_avatar);
        mTvName = view.findViewById(com.selvania.yoyolib.R.id.tv_name);
        mTvNameAction = view.findViewById(R.id.tv_name_action);
        mLlMoneyArea = view.findViewById(R.id.ll_money_area);
        mTvMoneyInfo = view.findViewById(R.id.tv_money_info);
        mTvUnit = view.findViewById(R.id.tv_unit);
        mTvCongratulations = view.findViewById(R.id.tv_congratulations_remark);
        mTvCheckDetail = view.findViewById(R.id.tv_check_detail);
        mIvCancel = view.findViewById(R.id.iv_cancel);
    }


    private void refreshUI() {
        setNameView();

        // The avatar is looked up by the sender id and sender domain carried on the message.
        AvatarHelper.setUserAvatarById(mIvGiverAvatar, mRedEnvelopeChatMessage.from, mRedEnvelopeChatMessage.mFromDomain, false, true);

        mTvUnit.setText(WalletHelper.getAssetCoinNameCompatible());

        mTvCongratulations.setText(mRedEnvelopeChatMessage.mRemark);

        // A positive grabbed amount shows the formatted amount with the coin unit. Zero or less
        // hides the unit and shows the grab-out text. Example: mGrabbedMoney 0 takes the else
        // branch.
        if (0 < mRedEnvelopeChatMessage.mGrabbedMoney) {
            mTvUnit.setVisibility(View.VISIBLE);
            mTvMoneyInfo.setText(WalletHelper.getShowFortune(mRedEnvelopeChatMessage.mGrabbedMoney));

        } else {
            mTvUnit.setVisibility(View.GONE);
            mTvMoneyInfo.setText(R.string.grab_out);
        }

        // Only EQUIVALENT and RANDOM set a label; any other rule leaves mTvNameAction unchanged.
        if (RedEnvelopeRule.EQUIVALENT == mRedEnvelopeChatMessage.mRedEnvelopeRule) {
            mTvNameAction.setText(R.string.normal_red_envelope);

        } else if (RedEnvelopeRule.RANDOM == mRedEnvelopeChatMessage.mRedEnvelopeRule) {
            mTvNameAction.setText(R.string.lucky_red_envelope);
        }
    }

    //设置名称
    private void setNameView() {
        SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                .setUserId(mRedEnvelopeChatMessage.from)
                .setDomainId(mRedEnvelopeChatMessage.mFromDomain)
                .setTextView(mTvName);


        // For a discussion-chat message, the message's to field is added as the discussion id.
        // Otherwise the params carry only the user, the domain and the target view.
        if (mRedEnvelopeChatMessage.isFromDiscussionChat()) {
            //设置是否是显示群聊名称
            params.setDiscussionId(mRedEnvelopeChatMessage.to);

        }
        ContactShowNameHelper.setReadableNames(params);
    }



    private void registerListener() {
        mIvCancel.setOnClickListener(v -> dismiss());

        mTvCheckDetail.setOnClickListener(v -> {
            // The detail activity starts before dismiss, and both clicks act on the same message
            // instance.
            startActivity(RedEnvelopeDetailActivity.getIntent(getActivity(), mRedEnvelopeChatMessage));
            dismiss();
        });

        // Taps that reach the root layout dismiss the dialog as well.
        mRlRoot.setOnClickListener(v -> dismiss());
    }



    @Override
    protected void changeStatusBar(View view) {
        // The status bar is tinted with the same color resource as the dialog window background.
        StatusBarUtil.setColorNoTranslucent((ViewGroup) view, getDialog().getWindow(), ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.transparent_70));
    }

    /**
     * Must be called before the fragment is shown. The message is stored in the arguments as a
     * Serializable, so it is kept with the fragment's arguments.
     */
    public void setData(RedEnvelopeChatMessage redEnvelopeChatMessage) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_RED_ENVELOPE_MESSAGE, redEnvelopeChatMessage);
        setArguments(bundle);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRedEnvelopeChatMessage = (RedEnvelopeChatMessage) bundle.getSerializable(DATA_RED_ENVELOPE_MESSAGE);
        }
    }

}
