/*
 * Single-fragment screen that shows the bing list and is started through getIntent.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.bing.fragment.BingListFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class BingListActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context, boolean hasUnread) {
        Intent intent = new Intent();
        intent.setClass(context, BingListActivity.class);
        // The unread flag is stored under a literal key rather than a constant, so the reading
        // side must use the same string. The task flags are the same as BingDetailActivity's.
        intent.putExtra("DATA_BING_HAS_UNREAD", hasUnread);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
       return new BingListFragment();
    }
}
