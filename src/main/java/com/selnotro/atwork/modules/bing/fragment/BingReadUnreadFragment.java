/*
 * Shows the members of a bing room split into those who have confirmed it and those who have not,
 * and lets the user switch between the two lists from the title bar. After the activity is
 * created, initData reads the mode and bing id from the arguments and loads the room, then the
 * members' contacts, then the confirm receipts. It stamps read times onto the contacts and keeps
 * them as the full member list. Each mode change filters that list against the room's
 * not-confirmed ids, updates the title and adapter, and asks the online manager about the shown
 * ids. Tapping a row fetches that user and opens their personal info screen.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.discussion.responseJson.QueryReadOrUnreadResponse;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.OnlineManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.contact.adapter.ContactListArrayListAdapter;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ContactQueryHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BingReadUnreadFragment extends BackHandledFragment {
    private static final String TAG = BingReadUnreadFragment.class.getSimpleName();



    /**
     * Right-hand title bar text; its label always names the other mode, and tapping it switches to
     * that mode.
     */
    private TextView mTvCheck;


    private View mBackView;


    private TextView mTitleView;


    private ListView mGroupListView;


    /**
     * Current filter; it is null until the arguments supply one, and while null getShowContactList
     * returns nobody.
     */
    private ReadOrUnread mMode;

    private ProgressDialogHelper mProgressHelper;


    private View mVFakeStatusBar;

    /**
     * Filled only in initData's innermost callback; until that arrives, mode switches show an
     * empty list with a count of zero.
     */
    private List<ShowListItem> mAllMemberContactList = new ArrayList<>();

    private BingRoom mBingRoom;
    private String mBingId;
    private ContactListArrayListAdapter mContactListArrayListAdapter;

    public BingReadUnreadFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_read_unread, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        initData();
        registerListener();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected View getFakeStatusBar() {
        return null;
    }

    @Override
    protected void findViews(View rootView) {

        mTvCheck = rootView.findViewById(R.id.title_bar_common_right_text);

        mTitleView = rootView.findViewById(R.id.title_bar_common_title);
        mVFakeStatusBar = rootView.findViewById(R.id.v_fake_statusbar);
        mGroupListView = (ListView) rootView.findViewById(R.id.group_read_un_read_list_view);
        mBackView = rootView.findViewById(R.id.title_bar_common_back);

        mTvCheck.setVisibility(View.VISIBLE);

        // The title shows a count of 0 until the room data has been loaded and filtered.
        mTitleView.setText(getResources().getString(R.string.not_had_confirmed_title, 0));
        mTvCheck.setText(R.string.had_confirmed);

        mProgressHelper = new ProgressDialogHelper(mActivity);
    }

    private void registerListener() {
        // Back in the title bar closes the hosting activity, not just this fragment.
        mBackView.setOnClickListener(v -> getActivity().finish());

        mGroupListView.setOnItemClickListener((parent, view, position, id) -> {

            ShowListItem contact = (ShowListItem) parent.getItemAtPosition(position);
            // The row only carries a list item, so the full User is fetched by id and domain id
            // before the profile screen can be opened.
            UserManager.getInstance().queryUserByUserId(mActivity, contact.getId(), contact.getDomainId(), new UserAsyncNetService.OnQueryUserListener() {
                @Override
                public void onSuccess(User user) {
                    // The answer comes back asynchronously, and by then the fragment may have lost
                    // its activity, so no screen is started in that case.
                    if(null != getActivity()) {
                        startActivity(PersonalInfoActivity.getIntent(getActivity(), user));
                    }
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            });
        });


        mTvCheck.setOnClickListener(view -> {
            // The mode toggles: null or Read becomes Unread, and Unread becomes Read, so a first
            // tap with no mode set lands on Unread.
            if (mMode == null || ReadOrUnread.Read.equals(mMode)) {
                mMode = ReadOrUnread.Unread;
            } else if (ReadOrUnread.Unread.equals(mMode)) {
                mMode = ReadOrUnread.Read;
            }

            changeMode();
        });
    }


    private void initData() {
        mContactListArrayListAdapter = new ContactListArrayListAdapter(getActivity(), false);
        mGroupListView.setAdapter(mContactListArrayListAdapter);


        // Without arguments nothing is loaded, and the list and title stay empty.
        if (null != getArguments()) {
            Bundle b = getArguments();

            // The creator of the fragment must put the mode under "read_or_unread" and the id
            // under "bing_id". A missing mode leaves mMode null.
            mMode = (ReadOrUnread) b.getSerializable("read_or_unread");
            mBingId = b.getString("bing_id");

            mProgressHelper = new ProgressDialogHelper(getActivity());
            mProgressHelper.show();
            // The callbacks are nested because each step needs the one before: member ids come
            // from the room, and read times need both the contacts and the receipts. The progress
            // dialog is dismissed only in the innermost callback.
            BingManager.getInstance().queryBingRoom(getActivity(), mBingId, bingRoom -> {
                mBingRoom = bingRoom;

                List<String> idList = ContactHelper.toIdList(mBingRoom.mMemberList);

                ContactQueryHelper.queryContactsWithParticipant(getActivity(), idList, bingRoom.mOrgCode, employeeList -> BingDaoService.getInstance().queryConfirmReceipts(mBingId, bingConfirmReceipts -> {
                    fillReadTime(employeeList, bingConfirmReceipts);

                    mAllMemberContactList.addAll(employeeList);

                    refreshUIWithMode();
                    mProgressHelper.dismiss();
                }));
            });
        }

    }

    /**
     * For each contact, the first receipt whose receiveFrom equals the contact's id supplies the
     * read time, stored as readTime on a User or mReadTime on an Employee. Other item types are
     * left unchanged. For example, contact "a" with receipts from "b" at 100 and from "a" at 200
     * gets 200. The list is then sorted in place by read time.
     */
    private void fillReadTime(List<? extends ShowListItem> employeeList, List<ReceiptMessage> bingConfirmReceipts) {
        for (ShowListItem contact : employeeList) {

            for (ReceiptMessage receipt : bingConfirmReceipts) {
                if (contact.getId().equals(receipt.receiveFrom)) {
                    if (contact instanceof User) {
                        ((User) contact).readTime = receipt.timestamp;
                    } else if (contact instanceof Employee) {
                        ((Employee) contact).mReadTime = receipt.timestamp;
                    }
                    // Stops at the first match, so any later receipt from the same sender is
                    // ignored.
                    break;
                }
            }


        }
        ContactHelper.sortContactWithReadTime(employeeList);
    }



    /**
     * Filters the list, pushes the result to the title and adapter, and then checks online state
     * only for the ids that are shown.
     */
    private void refreshUIWithMode() {
        List<ShowListItem> showContactList = getShowContactList();

        changeUi(showContactList);

        List<String> idList = ContactHelper.toIdList(showContactList);

        checkOnline(idList);
    }


    /**
     * The decision rests only on membership in the room's not-confirmed ids. With members a, b and
     * c and a not-confirmed list of [b], Unread shows b and Read shows a and c.
     */
    private List<ShowListItem> getShowContactList() {
        List<ShowListItem> showContactList = new ArrayList<>();

        for (ShowListItem contact : mAllMemberContactList) {
            if (ReadOrUnread.Unread == mMode) {
                if (mBingRoom.mNotConfirmList.contains(contact.getId())) {
                    showContactList.add(contact);
                }
            } else if (ReadOrUnread.Read == mMode) {
                if (!mBingRoom.mNotConfirmList.contains(contact.getId())) {
                    showContactList.add(contact);
                }
            }
        }

        return showContactList;
    }


    /**
     * Passed through the fragment arguments and read back with getSerializable.
     */
    public enum ReadOrUnread implements Serializable{
        //已读
        Read,
        //未读
        Unread
    }


    private void changeUi(List<? extends ShowListItem> showContactList) {

        // This runs from async callbacks, and getResources throws once the fragment is detached,
        // so nothing is updated unless the fragment is still added.
        if (isAdded()) {
            if (ReadOrUnread.Unread.equals(mMode)) {
                mTvCheck.setText(R.string.had_confirmed);
                mTitleView.setText(getResources().getString(R.string.not_had_confirmed_title, showContactList.size()));

                refreshAdapter(showContactList, false);
            } else if (ReadOrUnread.Read.equals(mMode)) {
                mTvCheck.setText(R.string.not_had_confirmed);
                mTitleView.setText(getResources().getString(R.string.had_confirmed_title, showContactList.size()));
                // Read mode switches the adapter into read-time display; Unread mode switches it
                // off.
                refreshAdapter(showContactList, true);
            }
        }
    }


    /**
     * Falls back to Unread when no mode is set, so a refresh always shows one of the two lists.
     */
    private void changeMode() {
        if (mMode == null) {
            mMode = ReadOrUnread.Unread;
        }
        refreshUIWithMode();

    }

    /**
     * Clears the adapter first, so afterwards it holds exactly the given list in its given order.
     */
    private void refreshAdapter(List<? extends ShowListItem> showContactList, boolean isReadMode) {
        if(mContactListArrayListAdapter != null) {
            mContactListArrayListAdapter.clear();
            mContactListArrayListAdapter.readTimeMode(isReadMode);
            mContactListArrayListAdapter.addAll(showContactList);
        }
    }

    /**
     * Indexes the results by their "to" id, so a later result with the same id replaces an earlier
     * one. The logged-in user's own entry is then removed.
     */
    private HashMap<String, QueryReadOrUnreadResponse.QueryReadUnreadResult> getResultMap(List<QueryReadOrUnreadResponse.QueryReadUnreadResult> resultList) {
        HashMap<String, QueryReadOrUnreadResponse.QueryReadUnreadResult> map = new HashMap<>();
        for (QueryReadOrUnreadResponse.QueryReadUnreadResult result : resultList) {
            map.put(result.to, result);
        }
        map.remove(LoginUserInfo.getInstance().getLoginUserId(mActivity));
        return map;
    }


    @Override
    protected boolean onBackPressed() {
        getActivity().finish();
        return false;
    }



    /**
     * The callback does not read its result here; it only tells the adapter to redraw its rows
     * once the online check has answered.
     */
    private void checkOnline(List<String> idList) {
        OnlineManager.getInstance().checkOnlineList(mActivity, idList, result -> {

            if(mContactListArrayListAdapter != null) {
                mContactListArrayListAdapter.notifyDataSetChanged();
            }
        });
    }
}
