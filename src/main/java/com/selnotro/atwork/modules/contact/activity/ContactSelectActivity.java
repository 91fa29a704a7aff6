package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity;
import com.selnotro.atwork.modules.bing.fragment.ContactCommonListFragment;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Picks contacts of the login user's organization (for a schedule's attendees) on the contact
 * picker's list: the users of the ids passed (DATA_PARTICIPANT_IDS) start ticked, the login user is
 * not offered, an empty pick is allowed. The picks are left in SelectedContactList and the screen
 * answers RESULT_OK.
 */
public class ContactSelectActivity extends SingleFragmentActivity {

    public static final String DATA_PARAMS = "DATA_PARAMS";

    /** in the params: the user ids picked already */
    public static final String DATA_PARTICIPANT_IDS = "SCHEDULES_CONTACT_PARTICIPANTS";

    @Override
    protected Fragment createFragment() {
        Bundle arguments = new Bundle(getIntent().getBundleExtra(DATA_PARAMS));
        UserSelectControlAction action = new UserSelectControlAction();
        action.setNeedSetNotAllowList(false);
        action.setSuggestiveHideMe(true);
        action.setSelectCanNoOne(true);
        arguments.putParcelable(UserSelectActivity.DATA_USER_SELECT_PARAMS, action);
        arguments.putSerializable(ContactCommonListActivity.DATA_MODE, ContactCommonListViewMode.SELECT);
        ContactCommonListFragment fragment = new ContactCommonListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static Intent getIntent(Context context, Bundle params) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        intent.putExtra(DATA_PARAMS, null == params ? new Bundle() : params);
        return intent;
    }

    /** Opens the picker from a fragment, for its result. */
    public static class Builder {

        private final Fragment mFragment;
        private boolean mIsReset = false;
        private Bundle mParams = new Bundle();

        public Builder(Fragment fragment) {
            mFragment = fragment;
        }

        /** Whether the picks left from an earlier picker are forgotten first. */
        public Builder setIsReset(boolean isReset) {
            mIsReset = isReset;
            return this;
        }

        public Builder setParams(Bundle params) {
            mParams = params;
            return this;
        }

        public void startForResult(int requestCode) {
            if (mIsReset) {
                SelectedContactList.clear();
            }
            mFragment.startActivityForResult(getIntent(mFragment.requireContext(), mParams), requestCode);
        }
    }
}
