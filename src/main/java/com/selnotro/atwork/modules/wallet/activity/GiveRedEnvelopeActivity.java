/*
 * Screen for giving a red envelope, which hosts GiveRedEnvelopeFragment under a wallet-red status
 * bar. Its two intent factories set DATA_MODE to NORMAL, with a single source, or to
 * MULTI_DISCUSSIONS, with a discussion list.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.modules.wallet.fragment.GiveRedEnvelopeFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiveRedEnvelopeActivity extends SingleFragmentActivity {
    /**
     * Intent extra keys. Each factory sets the mode plus only the payload that matches it.
     */
    public static final String DATA_SOURCE_INFO = "DATA_SOURCE_INFO";
    public static final String DATA_DISCUSSION_LIST = "DATA_DISCUSSION_LIST";

    public static final String DATA_MODE = "DATA_MODE";

    public static Intent getIntent(Context context, SourceInfo sourceInfo) {
        Intent intent = new Intent(context, GiveRedEnvelopeActivity.class);
        // Mode is Serializable, so this resolves to the Serializable overload of putExtra.
        intent.putExtra(DATA_MODE, Mode.NORMAL);
        intent.putExtra(DATA_SOURCE_INFO, sourceInfo);
        return intent;
    }

    public static Intent getMultiDiscussionsIntent(Context context, List<Discussion> discussionList) {
        Intent intent = new Intent(context, GiveRedEnvelopeActivity.class);
        intent.putExtra(DATA_MODE, Mode.MULTI_DISCUSSIONS);
        // The cast requires the passed list to be an ArrayList at runtime; any other List type
        // throws ClassCastException here. The elements must also be Parcelable.
        intent.putParcelableArrayListExtra(DATA_DISCUSSION_LIST, (ArrayList<? extends Parcelable>) discussionList);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new GiveRedEnvelopeFragment();
    }

    @Override
    public void changeStatusBar() {
        // Overrides the base status bar with a solid wallet-red colour from resources.
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.wallet_light_red));
    }


    /**
     * Tells the fragment which of the two factories built the intent.
     */
    public enum Mode implements Serializable {
        NORMAL,
        MULTI_DISCUSSIONS;
    }

}
