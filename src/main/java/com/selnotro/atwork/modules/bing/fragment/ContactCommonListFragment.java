/*
 * Lists contacts and, outside SHOW mode, lets the user pick some of them. The arguments decide
 * where the contacts come from. For a bing, the room's members are fetched and turned into
 * contacts. When picker rules are passed instead, the opener's picks are listed ticked and the
 * current organization's colleagues are fetched from the server. Four lists carry the state: every
 * listable contact, the subset the RecyclerView shows, the picks mirrored in the horizontal head
 * bar, and the ids that may not be unpicked. Taps, search text and head-bar removals edit these
 * lists and then redraw through refreshUITotally or refreshUILightly; OK hands the picks to
 * SelectedContactList and ends with RESULT_OK.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.infrastructure.utils.FirstLetterUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.OnlineManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.ExpandEmpTreeAction;
import com.selnotro.atwork.modules.bing.adapter.ContactCommonListAdapter;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.modules.contact.activity.ContactSelectActivity;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.adaptar.HorizontalListViewAdapter;
import com.selnotro.atwork.modules.group.component.HorizontalListView;
import com.selnotro.atwork.modules.group.component.SelectContactHeadItemView;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.modules.search.component.SearchHeadView;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ContactQueryHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RemoveContactListener so the head bar's item views can ask, through removeContact, to
 * drop a pick.
 */
public class ContactCommonListFragment extends BackHandledFragment implements SelectContactHeadItemView.RemoveContactListener{

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRightAction;
    private RecyclerView mRvContactList;
    private RelativeLayout mRlSelectBar;
    private SearchHeadView mSearchHeadView;
    private HorizontalListView mHorizontalListView;
    private HorizontalListViewAdapter mHorizontalListViewAdapter;
    private TextView mTvOK;
    private LinearLayout mAtAllMembersLayout;
    private TextView mAtAllGroupMembersText;
    private TextView mTvDivider;

    private ContactCommonListViewMode mMode;

    /**
     * Every contact the fragment can list; searches filter it, and refreshUITotally copies it back
     * into the shown list.
     */
    private List<ShowListItem> mAllContactList = new ArrayList<>();
    /**
     * This is the very list given to ContactCommonListAdapter, so it is cleared and refilled in
     * place, never replaced, and the adapter is notified after each change.
     */
    private List<ShowListItem> mShowContactList = new ArrayList<>();
    /**
     * Picks in the order they were made; the head bar is rebuilt from this list and its click
     * handler indexes into it by position, so both keep the same order.
     */
    private List<ShowListItem> mSelectContactList = new ArrayList<>();
    /**
     * Id of the bing whose room is queried when the participant type is Bing.
     */
    private String mKeyId;
    private ParticipantType mParticipantType;
    /**
     * Organization code handed to the contact query for a bing's members.
     */
    private String mOrgCode;
    /** the contact picker's rules (UserSelectActivity); null when a bing's people are listed */
    private UserSelectControlAction mUserSelectAction;
    /** the opener's picks that may not be unpicked */
    private List<String> mLockedIds = new ArrayList<>();

    private ContactCommonListAdapter mContactCommonListAdapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_common_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs first because it sets mMode and mUserSelectAction, read just below, and
        // creates the adapter that registerListener attaches its click handler to.
        initData();

        // The @all row, the select-all action and its divider appear only when picking among a
        // bing's people; the general picker and SHOW mode hide them.
        if (ContactCommonListViewMode.SELECT == mMode && null == mUserSelectAction) {
            mAtAllMembersLayout.setVisibility(View.VISIBLE);
            mTvRightAction.setVisibility(View.VISIBLE);
            mTvDivider.setVisibility(View.VISIBLE);
        } else {
            mAtAllMembersLayout.setVisibility(View.GONE);
            mTvRightAction.setVisibility(View.GONE);
            mTvDivider.setVisibility(View.GONE);
        }
        registerListener();
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected boolean onBackPressed() {
        // Closes the screen itself through finish and returns false.
        finish();
        return false;
    }


    @Override
    protected void findViews(View rootView) {
        mIvBack = rootView.findViewById(R.id.title_bar_common_back);
        mTvTitle = rootView.findViewById(R.id.title_bar_common_title);
        mTvRightAction = rootView.findViewById(R.id.title_bar_common_right_text);
        mRvContactList = rootView.findViewById(R.id.rv_contact_list);
        mRlSelectBar = rootView.findViewById(R.id.rl_select_bar);
        mSearchHeadView = rootView.findViewById(R.id.search_bar);
        mHorizontalListView = rootView.findViewById(R.id.v_contact_select_head);
        mTvOK = rootView.findViewById(R.id.tv_sure);
        mAtAllMembersLayout = rootView.findViewById(R.id.at_all_members_layout);
        mAtAllGroupMembersText = rootView.findViewById(R.id.at_all_discussion_members_text);
        mTvDivider = rootView.findViewById(R.id.tv_divider);

        mSearchHeadView.clearFocusableInTouchMode();
        mSearchHeadView.setHint(R.string.search_action);
        // The row's label is "@" followed by the localized all-group text.
        mAtAllGroupMembersText.setText(new StringBuffer().append("@").append(getActivity().getString(R.string.at_all_group)));
        mTvRightAction.setText(R.string.select_all);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mKeyId = (String) bundle.get("DATA_KEY_ID");
            mParticipantType = (ParticipantType)bundle.get("DATA_TYPE");
            mMode = (ContactCommonListViewMode) bundle.get("DATA_MODE");
            mOrgCode = (String) bundle.get("DATA_ORG_CODE");
            mUserSelectAction = (UserSelectControlAction) bundle.get(UserSelectActivity.DATA_USER_SELECT_PARAMS);

            // SHOW mode hides the search bar and the selection bar and titles the screen as
            // receivers; every other mode shows both and uses the @ title.
            if (ContactCommonListViewMode.SHOW == mMode) {
                mSearchHeadView.setVisibility(View.GONE);
                mRlSelectBar.setVisibility(View.GONE);
                mTvTitle.setText(R.string.receiver);
            }else {
                mSearchHeadView.setVisibility(View.VISIBLE);
                mRlSelectBar.setVisibility(View.VISIBLE);
                mTvTitle.setText(R.string.group_at_title);
            }

            // The adapter is built on mShowContactList itself, which is why every refresh mutates
            // that list rather than passing a new one.
            mContactCommonListAdapter = new ContactCommonListAdapter(getActivity(), mShowContactList, mMode);
            mHorizontalListViewAdapter = new HorizontalListViewAdapter(getActivity(), this);

            mHorizontalListView.setAdapter(mHorizontalListViewAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRvContactList.setLayoutManager(linearLayoutManager);
            mRvContactList.setAdapter(mContactCommonListAdapter);

            loadData();
        }
    }

    private void loadData(){
        if(ParticipantType.Bing == mParticipantType){
            BingManager.getInstance().queryBingRoom(getActivity(), mKeyId, (BingRoom bingRoom) -> {
                List<String> participantIds = ContactHelper.toIdList(bingRoom.mMemberList);

                if(ContactCommonListViewMode.SELECT == mMode){
                    // When picking among a bing's people the sponsor is added and one occurrence
                    // of the logged-in user's id removed, so the sponsor can be picked but not
                    // oneself.
                    participantIds.add(bingRoom.mSponsorUserId);
                    participantIds.remove(LoginUserInfo.getInstance().getLoginUserId(getActivity()));
                }

                ContactQueryHelper.queryContactsWithParticipant(BaseApplicationLike.baseApplication, participantIds, mOrgCode, list -> {
                    // the contacts are shared (cached) objects: an earlier picker's ticks are cleared, as the picked list starts empty
                    for (ShowListItem contact : list) {
                        contact.select(false);
                    }
                    mShowContactList.clear();
                    mShowContactList.addAll(list);

                    mAllContactList.clear();
                    mAllContactList.addAll(list);

                    mContactCommonListAdapter.notifyDataSetChanged();

                    // The online check runs only after the lists are filled, since it reads the
                    // ids of mAllContactList.
                    checkMemberListOnline();
                });

            });
        } else if (null != mUserSelectAction) {
            // the picker starts with the opener's picks (contacts, or the users of the ids), ticked, then the current organization's colleagues
            showPicks(mUserSelectAction.getSelectedContacts());
            // Ids passed by the opener are resolved to contacts in the current organization before
            // the colleague search starts, so those picks are already in mAllContactList when the
            // search result is matched against it.
            List<String> pickedIds = getArguments().getStringArrayList(ContactSelectActivity.DATA_PARTICIPANT_IDS);
            if (null != pickedIds) {
                ContactQueryHelper.queryContactsWithParticipant(BaseApplicationLike.baseApplication, pickedIds,
                        PersonalShareInfo.getInstance().getCurrentOrg(getActivity()), picks -> {
                            showPicks(picks);
                            searchColleagues("");
                        });
            } else {
                searchColleagues("");
            }
        }
    }

    /**
     * Ticks each pick and adds it to both the full and the picked list, locking its id when the
     * rules ask for that; the logged-in user is skipped when getSuggestiveHideMe is true. Example:
     * picks A and B with locking on give mSelectContactList [A, B] and mLockedIds [A's id, B's
     * id], and refreshUITotally then shows A and B.
     */
    private void showPicks(List<? extends ShowListItem> picks) {
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(getActivity());
        for (ShowListItem contact : picks) {
            if (mUserSelectAction.getSuggestiveHideMe() && loginUserId.equals(contact.getId())) {
                continue;
            }
            contact.select(true);
            mAllContactList.add(contact);
            mSelectContactList.add(contact);
            if (mUserSelectAction.getNeedSetNotAllowList()) {
                mLockedIds.add(contact.getId());
            }
        }
        refreshUITotally(false);
    }

    /**
     * the picker's search: the current organization's employees the server finds, those listed already as they are;
     * no key: all of them, listed with the picks
     */
    private void searchColleagues(String key) {
        ExpandEmpTreeAction action = ExpandEmpTreeAction.newExpandEmpTreeAction().setSelectMode(mUserSelectAction.getSuggestiveHideMe());
        EmployeeManager.getInstance().searchEmployeesRemote(mActivity, key, key, action, new EmployeeManager.RemoteSearchEmployeeListListener() {
            @Override
            public void onSuccess(String searchKey, List<Employee> employeeList) {
                // A result is dropped when the fragment is detached or the search text changed
                // since the request, so a slow reply for an older key cannot overwrite a newer
                // list; an empty key is kept only while the field is empty.
                if (!isAdded() || !searchKey.equals(mSearchHeadView.getEditTextSearch().getText().toString())) {
                    return;
                }
                mShowContactList.clear();
                for (Employee employee : employeeList) {
                    // An already listed object with the same id replaces the employee, so its tick
                    // and its place in the picked list carry over; with several matches the last
                    // one wins, as the loop does not stop early.
                    ShowListItem listed = employee;
                    for (ShowListItem item : mAllContactList) {
                        if (item.getId().equals(employee.getId())) {
                            listed = item;
                        }
                    }
                    mShowContactList.add(listed);
                    // Only the empty-key search grows the full list; keyword results are shown but
                    // not kept unless picked, which the click handler takes care of.
                    if (searchKey.isEmpty() && listed == employee) {
                        mAllContactList.add(employee);
                    }
                }
                // Example: picks A and B and an empty search returning B and C make the shown list
                // B, C and the full list A, B, C, and refreshUITotally then shows A, B, C. A
                // keyword search redraws just the found ones.
                if (searchKey.isEmpty()) {
                    refreshUITotally(false);
                } else {
                    mContactCommonListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
    }


    /**
     * Local search used without picker rules: it keeps each contact except the logged-in user
     * whose title's full letters, user name, title pinyin or title contains the lower-cased key.
     * The if-chain adds a contact at most once, at the first test that matches. Example: the key
     * "Li" is tested as "li".
     */
    private List<ShowListItem> searchForKey(String key) {
        List<ShowListItem> result = new ArrayList<>();
        String tempKey = key.toLowerCase();
        // This filters mAllContactList, not mShowContactList. Every key is matched against the
        // full list, and clearing the text restores the full list through
        // refreshUITotally.
        for (ShowListItem item : mAllContactList) {
            if (item.getId().equals(LoginUserInfo.getInstance().getLoginUserId(mActivity))) {
                continue;
            }
            if (!StringUtils.isEmpty(item.getTitle()) && FirstLetterUtil.getFullLetter(item.getTitle()).contains(tempKey)) {
                result.add(item);
            } else if (!StringUtils.isEmpty(ContactHelper.getUserName(item)) && ContactHelper.getUserName(item).contains(tempKey)) {
                result.add(item);
            } else if (!StringUtils.isEmpty(item.getTitlePinyin()) && item.getTitlePinyin().contains(tempKey)) {
                result.add(item);
            } else if (!StringUtils.isEmpty(item.getTitle()) && item.getTitle().contains(tempKey)) {
                result.add(item);
            }
        }
        return result;
    }

    private void registerListener() {

        mTvRightAction.setOnClickListener(v -> {
            // isAllSelected is true while the pick count differs from the full list's count, so a
            // tap then picks everyone; when the counts match, a tap unpicks everyone.
            boolean notSelectAll = isAllSelected();
            selectAllMembers(notSelectAll);
        });

        mSearchHeadView.getEditTextSearch().addTextChangedListener(new TextWatcherAdapter(){

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Empty text restores the full list; the picker also reruns the empty remote
                    // search, which may add newly found colleagues and refreshes once more.
                    if (StringUtils.isEmpty(s.toString())) {
                        refreshUITotally(false);
                        mSearchHeadView.getImageViewClearSearch().setVisibility(View.GONE);
                        if (null != mUserSelectAction) {
                            searchColleagues("");
                        }
                    } else if (null != mUserSelectAction) {
                        searchColleagues(s.toString());
                        mSearchHeadView.getImageViewClearSearch().setVisibility(View.VISIBLE);
                    } else {
                        List<ShowListItem> result = searchForKey(s.toString());
                        mShowContactList.clear();
                        mShowContactList.addAll(result);
                        mContactCommonListAdapter.notifyDataSetChanged();
                        mSearchHeadView.getImageViewClearSearch().setVisibility(View.VISIBLE);
                    }
                }
            });

        mHorizontalListView.setOnItemClickListener((parent, view, position, id) -> {
            // The bar's positions match mSelectContactList because refreshUILightly fills the bar
            // from that list in order.
            ShowListItem item = mSelectContactList.get(position);
            removeContact(item);
        });

        mIvBack.setOnClickListener(v -> onBackPressed());

        mContactCommonListAdapter.setOnClickMainItemListener(position->{
            ShowListItem showListItem = mShowContactList.get(position);

            if (ContactCommonListViewMode.SHOW == mMode) {
                // SHOW mode fetches the user first and opens the profile only if the fragment is
                // still attached when the reply arrives.
                UserManager.getInstance().queryUserByUserId(getContext(), showListItem.getId(), showListItem.getDomainId(), new UserAsyncNetService.OnQueryUserListener() {
                    @Override
                    public void onSuccess(User user) {
                        if(isAdded()){
                            Intent intent = PersonalInfoActivity.getIntent(getActivity(), user);
                            getActivity().startActivity(intent);
                        }
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        ErrorHandleUtil.handleError(errorCode, errorMsg);
                    }
                });
            } else if (ContactCommonListViewMode.SELECT == mMode) {
                // Locked picks ignore taps, so the opener's fixed choices cannot be undone here.
                if (mLockedIds.contains(showListItem.getId())) {
                    return;
                }
                // Only a new tick clears the others, so tapping the current pick still just
                // unticks it.
                if (!showListItem.isSelect() && null != mUserSelectAction && UserSelectActivity.SelectMode.NO_SELECT == mUserSelectAction.getSelectMode()) {
                    // one contact: a tick replaces the one before
                    for (ShowListItem picked : mSelectContactList) {
                        picked.select(false);
                    }
                    mSelectContactList.clear();
                }
                showListItem.select(!showListItem.isSelect());
                if (showListItem.isSelect()) {
                    mSelectContactList.add(showListItem);
                    // a colleague found by the picker's search stays listed once picked
                    if (!mAllContactList.contains(showListItem)) {
                        mAllContactList.add(showListItem);
                    }
                } else {
                    mSelectContactList.remove(showListItem);
                }
                // A pick made from search results shows the full list again and clears the text;
                // clearing fires the text watcher, which refreshes again and, with picker rules,
                // reruns the empty search.
                if (!StringUtils.isEmpty(mSearchHeadView.getEditTextSearch().getText().toString())) {
                    refreshUITotally(showListItem.isSelect());
                    mSearchHeadView.getEditTextSearch().setText("");
                } else {
                    refreshUILightly(showListItem.isSelect());
                }
            }
        });

        mTvOK.setOnClickListener(v -> {
            // An empty pick is refused unless the picker's rules allow submitting none; the bing @
            // list always needs at least one.
            if(mSelectContactList.size() == 0 && (null == mUserSelectAction || !mUserSelectAction.getSelectCanNoOne())) {
                AtworkToast.showToast(getResources().getString(R.string.select_user_zero));
                return;
            }

            submit();
        });


        mAtAllMembersLayout.setOnClickListener(v -> {
            // @all picks every listed member except the logged-in user and submits at once.
            selectAllMembers(true);
            submit();
        });
    }

    /**
     * The picks travel through SelectedContactList; the result intent itself carries no extras.
     */
    private void submit() {
        Intent intent = new Intent();
        SelectedContactList.setContactList(mSelectContactList);
        getActivity().setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Checking isSelect before each change keeps mSelectContactList free of repeats. Locked ids
     * are not consulted; they only exist with picker rules, where the select-all action is hidden.
     */
    private void selectAllMembers(boolean selectAll){
        for (ShowListItem item : mAllContactList) {
            if (item.getId().equals(LoginUserInfo.getInstance().getLoginUserId(mActivity))) {
                continue;
            }
            if (selectAll) {
                if (!item.isSelect()) {
                    item.select(true);
                    mSelectContactList.add(item);
                }
            } else {
                if (item.isSelect()) {
                    item.select(false);
                    mSelectContactList.remove(item);
                }
            }
        }

        refreshUILightly(selectAll);
    }


    /**
     * Rebuilds the head bar from the picks, calls setLastSection only after an addition, then
     * redraws the list and both title-bar labels; the shown list is left as it is, so a filtered
     * view stays filtered.
     */
    private void refreshUILightly(boolean isSelected) {
        mHorizontalListViewAdapter.clear();
        mHorizontalListViewAdapter.addAll(mSelectContactList);
        if (isSelected) {
            mHorizontalListView.setLastSection();
        }
        mContactCommonListAdapter.notifyDataSetChanged();
        refreshTvOk();
        refreshTvRightAction();
    }

    /**
     * Shows the select-all text while some contact is unpicked and the cancel text once the counts
     * match.
     */
    private void refreshTvRightAction() {
        if(isAllSelected()){
            mTvRightAction.setText(R.string.select_all);
        }else{
            mTvRightAction.setText(R.string.cancel_select_all);
        }
    }

    private boolean isAllSelected() {
        // Counts alone decide: true while the picks number fewer or more than the full list, which
        // is the case whenever some listed contact is unpicked.
        return mAllContactList.size() != mSelectContactList.size();
    }

    /**
     * Drops any filter by copying the full list into the shown one, then does the light refresh.
     */
    private void refreshUITotally(boolean isSelected) {
        mShowContactList.clear();
        mShowContactList.addAll(mAllContactList);
        refreshUILightly(isSelected);
    }


    private void refreshTvOk() {
        // No picks show the plain ok text in the secondary text color; otherwise the count is
        // appended, so three picks show the ok text followed by "(3)" in the secondary color.
        if (ListUtil.isEmpty(mSelectContactList)) {
            mTvOK.setText(R.string.ok);
            mTvOK.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_secondary_text));
        } else {
            mTvOK.setText(getStrings(R.string.ok) + "(" + mSelectContactList.size() + ")");
            mTvOK.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_secondary));
        }
    }

    @Override
    public void removeContact(ShowListItem contact) {
        // Called from the head bar's item views; a locked pick stays. Passing false below keeps
        // the bar from jumping to its end.
        if (mLockedIds.contains(contact.getId())) {
            return;
        }
        mSelectContactList.remove(contact);
        contact.select(false);
        refreshUILightly(false);
    }



    private void checkMemberListOnline() {
        // The check runs only when the domain settings enable the online feature, and covers every
        // contact in the full list.
        boolean isNeedCheck = DomainSettingsManager.getInstance().handleUserOnlineFeature();
        if(isNeedCheck) {
            checkOnline(ContactHelper.toIdList(mAllContactList));
        }
    }

    private void checkOnline(List<String> userIds) {
        // The reply only redraws the list; the users passed back are not stored here.
        OnlineManager.getInstance().checkOnlineList(mActivity, userIds, users -> {
            mContactCommonListAdapter.notifyDataSetChanged();
        });
    }

}
