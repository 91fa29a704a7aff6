/*
 * Single-fragment screen for writing a new bing, started with the bing's source info and a first
 * list of selected members.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.modules.bing.fragment.NewBingFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.util.ArrayList;

/**
 * new bing
 */
public class NewBingActivity extends SingleFragmentActivity {

    public static final String DATA_BING_SOURCE_INFO = "DATA_BING_SOURCE_INFO";
    public static final String DATA_BING_SELECT_MEMBERS = "DATA_BING_SELECT_MEMBERS";


    /**
     * putParcelableArrayListExtra only compiles here because ShowListItem is Parcelable, and the
     * member items travel as parcels under DATA_BING_SELECT_MEMBERS.
     */
    public static Intent getIntent(Context context, BingSourceInfo bingSourceInfo, ArrayList<? extends ShowListItem> selectMembers) {
        Intent intent = new Intent();
        intent.setClass(context, NewBingActivity.class);
        intent.putExtra(DATA_BING_SOURCE_INFO, bingSourceInfo);
        intent.putParcelableArrayListExtra(DATA_BING_SELECT_MEMBERS, selectMembers);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        // The fragment gets no arguments here, so the source info and members travel only in the
        // activity's intent.
        return new NewBingFragment();
    }


}
