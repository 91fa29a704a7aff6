/*
 * Single-fragment screen that shows either the read list or the unread list for one bing, chosen
 * by the ReadOrUnread extra.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.bing.fragment.BingReadUnreadFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * 人员查看bing未读列表或已读列表
 */
public class BingReadUnreadActivity extends SingleFragmentActivity {
    public static final String BING_ID = "bing_id";

    public static final String READ_OR_UNREAD = "read_or_unread";


    public static Intent getIntent(Context context, String bingId, BingReadUnreadFragment.ReadOrUnread readOrUnread){
        Intent intent = new Intent();
        intent.putExtra(BING_ID, bingId);
        // The enum goes in as a Serializable extra, since Java enums are Serializable. No task
        // flags are set here, unlike the detail and list screens.
        intent.putExtra(READ_OR_UNREAD, readOrUnread);
        intent.setClass(context, BingReadUnreadActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the base class.
        super.onCreate(savedInstanceState);

    }

    @Override
    protected Fragment createFragment() {
        return new BingReadUnreadFragment();
    }
}
