/*
 * Red envelope detail screen hosting RedEnvelopeDetailFragment under a fixed red status bar. It
 * can be opened either with the full chat message or with just the envelope id.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.modules.wallet.fragment.RedEnvelopeDetailFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class RedEnvelopeDetailActivity extends SingleFragmentActivity {
    /**
     * Each getIntent overload sets only one of these keys, so readers must handle either one being
     * absent.
     */
    public static final String DATA_RED_ENVELOPE_MESSAGE = "DATA_RED_ENVELOPE_MESSAGE";
    public static final String DATA_RED_ENVELOPE_ID = "DATA_RED_ENVELOPE_ID";

    /**
     * Used when the whole chat message is at hand, so the message object itself travels in the
     * intent.
     */
    public static Intent getIntent(Context context, RedEnvelopeChatMessage redEnvelopeMessage) {
        Intent intent = new Intent(context, RedEnvelopeDetailActivity.class);
        intent.putExtra(DATA_RED_ENVELOPE_MESSAGE, redEnvelopeMessage);
        return intent;
    }


    /**
     * Used when only the envelope id is known. The message extra is left unset.
     */
    public static Intent getIntent(Context context, String redEnvelopeId) {
        Intent intent = new Intent(context, RedEnvelopeDetailActivity.class);
        intent.putExtra(DATA_RED_ENVELOPE_ID, redEnvelopeId);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new RedEnvelopeDetailFragment();
    }


    @Override
    public void changeStatusBar() {
        // A hard-coded colour here, unlike the resource colour on the give-envelope screen.
        StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#C73E41"));
    }
}
