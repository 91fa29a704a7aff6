/*
 * A dialog that lists email accounts and reports the one tapped. The caller wraps the accounts
 * with setList, sets the returned bundle as the fragment's arguments, and registers a listener.
 * onCreate then reads the list back through getData, and onCreateView builds one row per account,
 * marking the first as selected.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.OrgSwitchDialogItemView;
import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.theme.manager.SkinHelper;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmailSwitchDialog extends DialogFragment {
    private static final String K9ACCOUNT_LIST = "K9ACCOUNT_LIST";
    private List<K9Account> mK9AccountList = new ArrayList<>();
    private K9AccountSelectedListener mListener;
    private TextView mTvTitle;
    private LinearLayout mContentLayout;

    private String mTitle;


    /*
     * Wraps the account list into an arguments bundle
     */
    public Bundle setList(List<K9Account> k9AccountList) {
        Bundle list = new Bundle();
        // The cast requires the list to be Serializable, such as an ArrayList, or it throws.
        list.putSerializable(K9ACCOUNT_LIST, (Serializable) k9AccountList);
        return list;
    }

    public void getData() {
        Bundle args = getArguments();
        // Without arguments the list stays the empty list it was initialized with.
        if (args == null) {
            return;
        }
        mK9AccountList = (List<K9Account>) args.getSerializable(K9ACCOUNT_LIST);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);

        this.getData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_org_switch, null);
        initView(view);
        setCancelable(true);
        return view;
    }


    private void initView(View view) {
        mTvTitle = view.findViewById(R.id.title);
        mContentLayout = view.findViewById(R.id.org_switch_layout);
        mTvTitle.setText("请选择邮箱账户");
        int i = 0;
        for (K9Account k9Account : mK9AccountList) {
            OrgSwitchDialogItemView itemView = new OrgSwitchDialogItemView(EmailSwitchDialog.this.getContext());
            // Each row's label comes from the mail account found by the stored uuid, not from the
            // K9Account itself.
            Account account = Preferences.getPreferences(EmailSwitchDialog.this.getContext()).getAccount(k9Account.accountuuid);
            itemView.setOrgName(account.getName());

            // The first account is always drawn as the selected one, with the active tab color;
            // the others get the unselected mark.
            if (i == 0) {
                itemView.setSelectImg(R.mipmap.org_switch_select);
                itemView.setTextColor(SkinHelper.getTabActiveColor());
            } else {
                itemView.setSelectImg(R.mipmap.org_switch_no_select);
            }
            i++;
            itemView.setSelectVisible(View.VISIBLE);

            mContentLayout.addView(itemView);

            itemView.setOnClickListener(v -> {
                // The listener must be set before a row is tapped, since the click calls it
                // directly.
                mListener.onItemClick(account);
            });
        }
        // Rows were added in list order, so the child at size minus one is the last row, whose
        // divider is hidden.
        OrgSwitchDialogItemView bottomView = (OrgSwitchDialogItemView) mContentLayout.getChildAt(mK9AccountList.size() - 1);
        bottomView.hideLine();
        // A title in mTitle replaces the fixed default title set above.
        if (mTitle != null) {
            mTvTitle.setText(mTitle);
        }

    }


    public interface K9AccountSelectedListener {
        void onItemClick(Account account);
    }


    public void setItemOnClickListener(K9AccountSelectedListener listener) {
        mListener = listener;
    }

}
