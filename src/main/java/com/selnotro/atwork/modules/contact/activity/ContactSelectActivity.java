package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.modules.contact.fragment.PublicContactSelectFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Picks contacts of the login user's organization (for a schedule's attendees, a group's members).
 * The picks are left in SelectedContactList and the screen answers RESULT_OK.
 */
public class ContactSelectActivity extends SingleFragmentActivity {

    public static final String DATA_PARAMS = "DATA_PARAMS";

    @Override
    protected Fragment createFragment() {
        PublicContactSelectFragment fragment = new PublicContactSelectFragment();
        fragment.setArguments(getIntent().getBundleExtra(DATA_PARAMS));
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
