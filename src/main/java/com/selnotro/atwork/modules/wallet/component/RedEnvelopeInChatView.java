/*
 * Renders a red envelope message in chat: a greeting line plus a status line chosen from the
 * message's state. refreshView shows the message remark, or a default greeting when the remark is
 * empty. The status depends on whether the message is a one-to-one or a discussion message,
 * whether the current user sent it, and its snapped-up, expired and grabbed-money fields. The
 * layout is inflated into the view itself by both constructors.
 */
package com.selnotro.atwork.modules.wallet.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;

public class RedEnvelopeInChatView extends RelativeLayout {

    /**
     * Exposed so callers can reach the content root of the inflated layout.
     */
    public RelativeLayout mRlContentRoot;
    private TextView mTvCongratulations;
    private TextView mTvHandleRedEnvelope;

    public RedEnvelopeInChatView(Context context) {
        super(context);
        initViews();
    }

    public RedEnvelopeInChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout as children, so the lookups
        // below search this view's own tree.
        View view = layoutInflater.inflate(R.layout.component_red_envelope_in_chat,this);
        mRlContentRoot = view.findViewById(R.id.fl_content_root);
        mTvCongratulations = view.findViewById(R.id.tv_congratulations);
        mTvHandleRedEnvelope = view.findViewById(R.id.tv_handle_red_envelope);
    }

    public void refreshView(RedEnvelopeChatMessage chatMessage) {
        if (StringUtils.isEmpty(chatMessage.mRemark)) {
            mTvCongratulations.setText(WalletHelper.getDefaultCongratulations());
        } else {
            mTvCongratulations.setText(chatMessage.mRemark);
        }

        refreshRedEnvelopeStatusView(chatMessage);
    }

    private void refreshRedEnvelopeStatusView(RedEnvelopeChatMessage chatMessage) {
        // A message that is neither a user chat nor a discussion chat leaves the status text
        // unchanged. A reused view keeps its previous status.
        if(chatMessage.isFromUserChat()) {
            // For one's own one-to-one envelope, expiry is not checked. It shows either grabbed or
            // the check prompt.
            if(User.isYou(BaseApplicationLike.baseApplication, chatMessage.from)){
                if(chatMessage.mSnappedUp){
                    mTvHandleRedEnvelope.setText(R.string.red_envelope_had_been_grabbed);
                }else {
                    setViewClickCheckText(chatMessage);
                }
            }else {
                // For a received envelope, snapped-up takes precedence over expired, and otherwise
                // the user is invited to grab it.
                if (chatMessage.mSnappedUp) {
                    mTvHandleRedEnvelope.setText(R.string.red_envelope_had_been_grabbed);
                } else if (chatMessage.mRedEnvelopeExpired) {
                    mTvHandleRedEnvelope.setText(R.string.red_envelope_had_rollback);
                } else {
                    mTvHandleRedEnvelope.setText(R.string.click_to_gain);
                }
            }
        }else if(chatMessage.isFromDiscussionChat()) {
            if (chatMessage.mSnappedUp) {
                mTvHandleRedEnvelope.setText(R.string.red_envelope_had_been_grabbed_out);
            } else {
                // A grabbed amount of zero or less means the current user has not taken a share
                // yet. A positive amount shows the check prompt instead.
                if (0 >= chatMessage.mGrabbedMoney) {
                    if (chatMessage.mRedEnvelopeExpired) {
                        mTvHandleRedEnvelope.setText(R.string.red_envelope_had_rollback);
                    } else{
                        mTvHandleRedEnvelope.setText(R.string.click_to_gain);
                    }
                } else {
                    setViewClickCheckText(chatMessage);
                }
            }
        }
    }

    private void setViewClickCheckText(RedEnvelopeChatMessage chatMessage) {
        // Both branches show the same click-to-check text.
        if(WalletHelper.isFromDiscussionChatAndFromMe(chatMessage)){
            mTvHandleRedEnvelope.setText(R.string.click_to_check);
        }else {
            mTvHandleRedEnvelope.setText(R.string.click_to_check);
        }
    }



}
