/*
 * Single-fragment screen around ContactCommonListFragment. getIntent packs a view mode, a
 * participant type, a key id and an org code into extras under the public DATA_ keys.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.modules.bing.fragment.ContactCommonListFragment;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class ContactCommonListActivity extends SingleFragmentActivity {

    /**
     * These keys are public, so the code that reads the extras can use the same names.
     */
    public static final String DATA_TYPE = "DATA_TYPE";
    public static final String DATA_KEY_ID = "DATA_KEY_ID";
    public static final String DATA_MODE = "DATA_MODE";
    public static final String DATA_ORG_CODE = "DATA_ORG_CODE";

    /**
     * Each argument goes into its own extra as given, and no task flags are set.
     */
    public static Intent getIntent(Context context, ContactCommonListViewMode mode, ParticipantType type, String keyId, String orgCode) {
        Intent intent = new Intent();
        intent.setClass(context, ContactCommonListActivity.class);
        intent.putExtra(DATA_MODE, mode);
        intent.putExtra(DATA_TYPE, type);
        intent.putExtra(DATA_KEY_ID, keyId);
        intent.putExtra(DATA_ORG_CODE, orgCode);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new ContactCommonListFragment();
    }


}
