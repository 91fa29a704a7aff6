package com.selnotro.atwork.modules.contact.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.support.BackHandledFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The contact picker: a search over the employees of the login user's current organization; found
 * ones can be checked, and "OK" hands the checked ones (with those picked before) back. Contacts
 * already taking part (SCHEDULES_CONTACT_PARTICIPANTS) start checked.
 */
public class PublicContactSelectFragment extends BackHandledFragment {

    /** What the picking is for; order is the number passed in MEMBER_SELECT_MODE_CHOOSE. */
    public enum MemberSelectMode {
        PUBLIC_GROUP(0), ADMIN_NEW_PUBLIC_GROUP(1);

        public final int order;

        MemberSelectMode(int order) {
            this.order = order;
        }
    }

    private EditText mEtSearch;
    private ListView mLvContacts;
    private ArrayAdapter<Employee> mAdapter;
    private final Map<String, ShowListItem> mPicked = new LinkedHashMap<>();
    private final List<String> mParticipantIds = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_public_contact_select, container, false);
    }

    @Override
    protected void findViews(View view) {
        mEtSearch = view.findViewById(R.id.et_contact_select_search);
        mLvContacts = view.findViewById(R.id.lv_contact_select);
        TextView ok = view.findViewById(R.id.title_bar_common_right_text);
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(R.string.contact_select_title);
        ok.setText(R.string.button_confirm);
        ok.setOnClickListener(v -> finishWithPicks());
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> onBackPressed());

        if (null != getArguments() && null != getArguments().getStringArrayList("SCHEDULES_CONTACT_PARTICIPANTS")) {
            mParticipantIds.addAll(getArguments().getStringArrayList("SCHEDULES_CONTACT_PARTICIPANTS"));
        }
        for (ShowListItem picked : SelectedContactList.getContactList()) {
            mPicked.put(picked.getId(), picked);
        }
        mAdapter = new ArrayAdapter<Employee>(requireContext(), android.R.layout.simple_list_item_multiple_choice) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                Employee employee = getItem(position);
                row.setText(employee.getTitle());
                return row;
            }
        };
        mLvContacts.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mLvContacts.setAdapter(mAdapter);
        mLvContacts.setOnItemClickListener((parent, row, position, id) -> {
            Employee employee = mAdapter.getItem(position);
            if (mLvContacts.isItemChecked(position)) {
                mPicked.put(employee.getId(), employee);
            } else {
                mPicked.remove(employee.getId());
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    /** Searches the current organization's employees; the login user is not offered. */
    @SuppressWarnings("deprecation")
    private void search(String query) {
        if (TextUtils.isEmpty(query)) {
            showFound(new ArrayList<>());
            return;
        }
        final android.content.Context context = requireContext().getApplicationContext();
        final String orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context);
        new AsyncTask<Void, Void, List<Employee>>() {
            @Override
            protected List<Employee> doInBackground(Void... voids) {
                HttpResult result = EmployeeAsyncNetService.getInstance().searchEmployeesSync(context, orgCode, query);
                List<Employee> found = new ArrayList<>();
                if (result.isRequestSuccess() && result.resultResponse instanceof EmployeeAsyncNetService.EmployeeListResponseJson) {
                    String me = LoginUserInfo.getInstance().getLoginUserId(context);
                    for (Employee employee : ((EmployeeAsyncNetService.EmployeeListResponseJson) result.resultResponse).mEmployeeList) {
                        if (!employee.getId().equals(me)) {
                            found.add(employee);
                        }
                    }
                }
                return found;
            }

            @Override
            protected void onPostExecute(List<Employee> found) {
                if (isAdded() && query.equals(mEtSearch.getText().toString().trim())) {
                    showFound(found);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showFound(List<Employee> found) {
        mAdapter.clear();
        mAdapter.addAll(found);
        for (int i = 0; i < found.size(); i++) {
            String id = found.get(i).getId();
            boolean checked = mPicked.containsKey(id) || mParticipantIds.contains(id);
            if (checked) {
                mPicked.put(id, found.get(i));
            }
            mLvContacts.setItemChecked(i, checked);
        }
    }

    private void finishWithPicks() {
        SelectedContactList.setContactList(new ArrayList<>(mPicked.values()));
        requireActivity().setResult(Activity.RESULT_OK);
        requireActivity().finish();
    }

    @Override
    protected boolean onBackPressed() {
        requireActivity().finish();
        return true;
    }
}
