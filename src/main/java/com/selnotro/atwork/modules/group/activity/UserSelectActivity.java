package com.selnotro.atwork.modules.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity;
import com.selnotro.atwork.modules.bing.fragment.ContactCommonListFragment;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The contact picker: the contact list in its select mode over the login user's colleagues, on the
 * rules the opener hands over (UserSelectControlAction; the default ones when opened by its action or
 * class name alone). Confirm puts the pick in SelectedContactList and returns RESULT_OK.
 */
public class UserSelectActivity extends SingleFragmentActivity {

    public static final String DATA_USER_SELECT_PARAMS = "DATA_USER_SELECT_PARAMS";

    public enum SelectMode {
        /** several contacts */
        SELECT,
        /** one contact */
        NO_SELECT
    }

    /** what the pick is for */
    public enum SelectAction {
        DISCUSSION, VOIP, CALENDAR
    }

    public static Intent getIntent(Context context, UserSelectControlAction action) {
        Intent intent = new Intent(context, UserSelectActivity.class);
        intent.putExtra(DATA_USER_SELECT_PARAMS, action);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        UserSelectControlAction action = getIntent().getParcelableExtra(DATA_USER_SELECT_PARAMS);
        Bundle arguments = new Bundle();
        arguments.putParcelable(DATA_USER_SELECT_PARAMS, null == action ? new UserSelectControlAction() : action);
        arguments.putSerializable(ContactCommonListActivity.DATA_MODE, ContactCommonListViewMode.SELECT);
        ContactCommonListFragment fragment = new ContactCommonListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
