package com.selnotro.atwork.modules.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.velbevan.workplus.ui.component.AtworkToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks contacts among those the opener hands over (UserSelectControlAction): each can be ticked
 * or unticked, except the ones picked already when the opener locks them; the login user is left
 * out when asked. Confirm puts the pick in SelectedContactList (where the opener reads it) and
 * returns RESULT_OK; an empty pick is refused unless the opener allows it.
 */
public class UserSelectActivity extends AtworkBaseActivity {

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

    private UserSelectControlAction mAction;

    private final List<ShowListItem> mCandidates = new ArrayList<>();

    private final List<ShowListItem> mSelected = new ArrayList<>();

    public static Intent getIntent(Context context, UserSelectControlAction action) {
        Intent intent = new Intent(context, UserSelectActivity.class);
        intent.putExtra(DATA_USER_SELECT_PARAMS, action);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAction = getIntent().getParcelableExtra(DATA_USER_SELECT_PARAMS);
        if (null == mAction) {
            mAction = new UserSelectControlAction();
        }
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(this);
        for (ShowListItem contact : mAction.getSelectedContacts()) {
            if (mAction.getSuggestiveHideMe() && null != contact.getId() && contact.getId().equals(loginUserId)) {
                continue;
            }
            mCandidates.add(contact);
            mSelected.add(contact);
        }

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (ShowListItem contact : mCandidates) {
            CheckBox row = new CheckBox(this);
            row.setText(contact.getTitle());
            row.setChecked(true);
            // contacts picked already stay picked when the opener locks them
            row.setEnabled(!mAction.getNeedSetNotAllowList());
            row.setOnCheckedChangeListener((button, checked) -> select(contact, checked));
            list.addView(row);
        }
        Button confirm = new Button(this);
        confirm.setId(R.id.user_select_confirm);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> confirm());
        list.addView(confirm);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }

    /** ticks or unticks a contact; in SelectMode.NO_SELECT a tick replaces the one before */
    void select(ShowListItem contact, boolean checked) {
        mSelected.remove(contact);
        if (checked) {
            if (SelectMode.NO_SELECT == mAction.getSelectMode()) {
                mSelected.clear();
            }
            mSelected.add(contact);
        }
    }

    public List<ShowListItem> getSelected() {
        return mSelected;
    }

    /** hands the pick back; false (and a toast) when nobody is picked and that is not allowed */
    public boolean confirm() {
        if (mSelected.isEmpty() && !mAction.getSelectCanNoOne()) {
            AtworkToast.showToast(getString(R.string.user_select_nobody));
            return false;
        }
        SelectedContactList.setContactList(new ArrayList<>(mSelected));
        setResult(RESULT_OK, new Intent());
        finish();
        return true;
    }
}
