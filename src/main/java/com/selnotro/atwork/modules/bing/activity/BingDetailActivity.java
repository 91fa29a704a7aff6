/*
 * Hosts a BingDetailFragment for one bing room and records, in static fields, which room and which
 * instance are showing. onCreate stores the room id from the intent and this instance. onDestroy
 * clears both, but only if no newer instance has replaced them. getRootHeight is answered by the
 * fragment.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.component.IRootViewListener;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.voip.activity.CallActivity;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class BingDetailActivity extends SingleFragmentActivity implements IRootViewListener {

    public static String sBingIdShowing;
    public static final String DATA_BING_ROOM_ID = "DATA_BING_ROOM_ID";

    private BingDetailFragment mBingDetailFragment;

    private static BingDetailActivity sShowingActivity;

    /**
     * NEW_TASK lets a non-Activity context start this screen, and CLEAR_TOP finishes any
     * activities above an existing instance in the task.
     */
    public static Intent getIntent(Context context, String bindRoomId) {
        Intent intent = new Intent(context, BingDetailActivity.class);
        intent.putExtra(DATA_BING_ROOM_ID, bindRoomId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both statics are set before super.onCreate, so they already hold this room during any
        // setup the base class does.
        sBingIdShowing = getIntent().getStringExtra(DATA_BING_ROOM_ID);
        sShowingActivity = this;
        super.onCreate(savedInstanceState);
        // Opening a detail screen also resets CallActivity's opening flag and calls its
        // finishRemote.
        CallActivity.sIsOpening = false;
        CallActivity.finishRemote();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on destroy so no room counts as showing after this screen is gone; null means
        // none. Only the instance that set it last clears it.
        if (sShowingActivity == this) {
            sShowingActivity = null;
            sBingIdShowing = null;
        }
    }

    @Override
    protected Fragment createFragment() {
        mBingDetailFragment =  new BingDetailFragment();
        return mBingDetailFragment;
    }

    @Override
    public int getRootHeight() {
        // mBingDetailFragment is assigned only in createFragment, so this must not be called
        // before the fragment has been created.
        return mBingDetailFragment.getRootHeight();
    }
}
