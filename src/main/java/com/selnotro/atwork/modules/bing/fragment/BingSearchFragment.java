/*
 * Shows a full-screen dialog that searches as the user types and shows the hits in two tabs of a
 * ViewPager: contacts found through BingDaoService.searchBingWithContact and messages found
 * through searchBingMessages. Each edit creates a new mSearchId. The 800 ms SearchRunnable, both
 * query callbacks and the 300 ms deferred UI refresh each compare their captured id with
 * mSearchId, so only the newest keyword reaches the screen. mResultMap holds one flag per mode
 * (null while pending, true or false once answered) and decides when the "no result" view appears.
 * A local broadcast stops the keyboard from popping up on the next resume.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.velbevan.workplus.skin.theme.core.skin.extension.SkinThemeExtensionKt;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BasicDialogFragment;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.selnotro.atwork.modules.contact.adapter.BingSearchResultPagerAdapter;
import com.selnotro.atwork.modules.search.model.NewSearchControlAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.utils.AtworkUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registers the toast-input receiver in onCreate and unregisters it in onDestroy, so the receiver
 * lives for the fragment's whole lifetime, not just its view's.
 */
public class BingSearchFragment extends BasicDialogFragment implements DialogInterface.OnKeyListener, BingSearchResultPagerAdapter.OnMoreItemClickListener {

    private RelativeLayout rlSearchResult;


    /**
     * Carries the search id and keyword captured when the search was scheduled. The checks against
     * mSearchId let a stale run or a stale callback finish without touching the adapter.
     */
    public class SearchRunnable implements Runnable {

        private String tmpSearchId;

        private String searchKeyValue;

        public SearchRunnable(String tmpSearchId, String searchKeyValue) {
            this.tmpSearchId = tmpSearchId;
            this.searchKeyValue = searchKeyValue;
        }

        @Override
        public void run() {
            // Debounce: typing "a" then "ab" within 800 ms replaces mSearchId, so the runnable for
            // "a" finds a different id and does nothing.
            if (tmpSearchId.equals(mSearchId)) {
                // Clears the adapter before both queries start so hits for the previous keyword
                // never mix with the new ones.
                mSearchResultPagerAdapter.clearData();
                mSearchResultPagerAdapter.setKey(searchKeyValue);
                searchBingWithContact();
                searchBingMessages();
            }
        }

        /**
         * Results go through refreshResultData with updateResultMap true. The keyword passed back
         * to the callback is ignored; tmpSearchId alone decides whether the results still apply.
         */
        private void searchBingMessages() {
            BingDaoService.getInstance().searchBingMessages(BaseApplicationLike.baseApplication, tmpSearchId, searchKeyValue, (keyword, showListItems) -> {
                if (!tmpSearchId.equals(mSearchId)) {
                    return;
                }
                refreshResultData(SearchContent.SEARCH_BING, showListItems, true);
            });
        }

        /**
         * Same flow as searchBingMessages, but its results land in the SEARCH_CONTACT_WITH_BING
         * tab.
         */
        private void searchBingWithContact() {
            BingDaoService.getInstance().searchBingWithContact(BaseApplicationLike.baseApplication, tmpSearchId, searchKeyValue, (keyword, showListItems) -> {
                if (!tmpSearchId.equals(mSearchId)) {
                    return;
                }
                refreshResultData(SearchContent.SEARCH_CONTACT_WITH_BING, showListItems, true);
            });
        }
    }

    private static final String TAG = BingSearchFragment.class.getSimpleName();

    private EditText mSearchEditText;
    private TextView mCancelView;
    private TextView mTvNoResult;
    private ImageView mImgNoResult;
    private TabLayout mTabLayout;
    private ViewPager mVpResult;
    private BingSearchResultPagerAdapter mSearchResultPagerAdapter;


    /**
     * Index of the tab styled as selected. Page swipes and "more" clicks update it, and refreshTab
     * reads it when restyling tabs.
     */
    private int mLastSelectedIndex = 0;
    private boolean mIsInput;
    /**
     * One-shot flag: the broadcast clears it so the next onResume skips the keyboard, and onResume
     * then sets it back to true.
     */
    private boolean mShouldToastInput = true;

    private ProgressDialogHelper mProgressDialogHelper;

    /**
     * 搜索Id，每次执行搜索对应一个searchId
     */
    private String mSearchId;

    private View mIcSearch;
    private View mIcNewSearch;

    /**
     * 记录搜索mode结果
     */
    private Map<SearchContent, Boolean> mResultMap = new HashMap<>();
    private ImageView ivIconClear;
    /**
     * 窗口内的最外层根view
     */
    private View mLlRoot;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mShouldToastInput = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置无标题主题
        setStyle(BasicDialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
        // Registered here rather than in onCreateView so a broadcast that arrives before the view
        // is rebuilt still affects the next resume.
        registerBroadcast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        mLlRoot = view.findViewById(R.id.ll_root);

        mSearchEditText = (EditText) view.findViewById(R.id.et_search_content);
        mCancelView = (TextView) view.findViewById(R.id.tv_cancel);
        mTvNoResult = (TextView) view.findViewById(R.id.tv_no_result);
        mImgNoResult = (ImageView) view.findViewById(R.id.img_no_result);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout_search);
        mVpResult = (ViewPager) view.findViewById(R.id.vp_search_result);
        rlSearchResult = (RelativeLayout) view.findViewById(R.id.rl_search_result);
        mIcSearch = view.findViewById(R.id.ic_search);
        mIcSearch.setVisibility(View.GONE);
        mIcNewSearch = view.findViewById(R.id.ic_new_search);
        mIcNewSearch.setVisibility(View.VISIBLE);

        ivIconClear = (ImageView) view.findViewById(R.id.iv_icon_clear);


        mSearchEditText.setHint(R.string.action_search);
        mProgressDialogHelper = new ProgressDialogHelper(getActivity());

        // onKey always returns false, so every key, Back included, falls through to the dialog's
        // default handling.
        getDialog().setOnKeyListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置弹出框背景透明
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);

        // Must run after onCreateView has bound the views, because initData wires mVpResult and
        // mTabLayout.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mShouldToastInput) {
            toastInput();
        }
        mShouldToastInput = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The isAdded check guards the getActivity call inside hideInput.
        if (isAdded()) {
            AtworkUtil.hideInput(getActivity(), mSearchEditText);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }

    /**
     * Adds the modes in list order, so tab 0 is SEARCH_CONTACT_WITH_BING and tab 1 is SEARCH_BING.
     * It then attaches the adapter, styles the tabs, seeds mResultMap and registers listeners.
     */
    private void initData() {
        List<SearchContent> searchControls = new ArrayList<>();

        searchControls.add(SearchContent.SEARCH_CONTACT_WITH_BING);
        searchControls.add(SearchContent.SEARCH_BING);

        NewSearchControlAction newSearchControlAction = new NewSearchControlAction();
        //初始化SearchResultPagerAdapter
        mSearchResultPagerAdapter = new BingSearchResultPagerAdapter(getActivity());
        mSearchResultPagerAdapter.setSearchAction(newSearchControlAction.getSearchAction());
        mSearchResultPagerAdapter.setSelectToHandleAction(newSearchControlAction.getSelectToHandleAction());

        List<SearchContent> searchControlList = searchControls;

        SearchContent[] searchContents = new SearchContent[searchControlList.size()];
        // Because the array passed in already has the list's size, toArray fills and returns that
        // same array.
        SearchContent[] searchResultItem = searchControlList.toArray(searchContents);
        mSearchResultPagerAdapter.initResultData(searchResultItem);


        mSearchResultPagerAdapter.setOnScrollListViewListener(() -> {
            AtworkUtil.hideInput(getActivity(), mSearchEditText);
        });

        mSearchResultPagerAdapter.setMoreItemClickListener(this);

        mVpResult.setAdapter(mSearchResultPagerAdapter);
        mTabLayout.setupWithViewPager(mVpResult);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The first argument is the normal text colour and the second the selected one.
        mTabLayout.setTabTextColors(getTabSecondaryContentColor(), getTabMainContentColor());

        // Has to follow setupWithViewPager, which creates the tabs that refreshTab styles.
        refreshTab();
        initResultMap();
        registerListener();
    }

    /**
     * Stores the mode's result flag, captures the current id and defers the adapter notify and UI
     * update by 300 ms. If another search starts within that window, the deferred update is
     * dropped.
     */
    private <V> void notifyAdapterDataSetChanged(SearchContent searchMode, List<V> data, boolean updateResultMap) {
        if (updateResultMap) {
            // A null or empty list records false; a list with items records true.
            mResultMap.put(searchMode, !ListUtil.isEmpty(data));
        }
        //记下当前搜索mSearchId
        String lockSearchId = mSearchId;

        //通过viewPager派发一个延迟任务
        mVpResult.postDelayed(() -> {
            //可能在延时短暂的时间内, mSearchId 就发生了改变
            if (!mSearchId.equals(lockSearchId)) {
                return;
            }
            doNotifyAdapterDataSetChanged();
            handleUiAfterSearch(searchMode, data);
        }, 300);
    }

    private int getTabMainContentColor() {
        return SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_primary_text);
    }

    private int getTabSecondaryContentColor() {
        return SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_secondary_text);
    }

    /**
     * Paints a tab's custom text in the secondary colour. tabSelected uses the primary colour plus
     * fake bold.
     */
    private void unTabSelected(TabLayout.Tab tab) {
        TextView customView = tab.getCustomView().findViewById(R.id.tv_custom);
        SkinThemeExtensionKt.setAppTypeFace(customView);
        customView.setTextColor(getTabSecondaryContentColor());
    }

    private void tabSelected(TabLayout.Tab tab) {
        TextView customView = tab.getCustomView().findViewById(R.id.tv_custom);
        customView.setTextColor(getTabMainContentColor());
        customView.getPaint().setFakeBoldText(true);
    }

    /**
     * Each tab gets its custom view from the adapter only once, then is styled from
     * mLastSelectedIndex. Tabs without a custom view are skipped by the selection listener below.
     * This runs after every data notify, so styling is reapplied.
     */
    private void refreshTab() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt == null) {
                continue;
            }

            if (null == tabAt.getCustomView()) {
                tabAt.setCustomView(mSearchResultPagerAdapter.getTabView(getActivity(), i));
            }

            if (mLastSelectedIndex == i) {
                tabSelected(tabAt);
            } else {
                unTabSelected(tabAt);
            }
        }
    }

    /**
     * null marks a mode as not answered yet, which isAllSearchNoResult treats as "still
     * searching".
     */
    private void initResultMap() {
        mResultMap.put(SearchContent.SEARCH_BING, null);
        mResultMap.put(SearchContent.SEARCH_CONTACT_WITH_BING, null);
    }

    private void registerListener() {
        mVpResult.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mLastSelectedIndex = position;
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (null == tab.getCustomView()) {
                    return;
                }
                tabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (null == tab.getCustomView()) {
                    return;
                }
                unTabSelected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (null == tab.getCustomView()) {
                    return;
                }
                tabSelected(tab);
            }
        });
        // Treats a gap of more than 100 px between the root view's height and the visible frame as
        // an open keyboard. Example: a root of 1920 px and a visible frame of 0..1100 give 820, so
        // mIsInput becomes true.
        mLlRoot.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            //r will be populated with the coordinates of your view that area still visible.
            mLlRoot.getWindowVisibleDisplayFrame(r);
            int heightDiff = mLlRoot.getRootView().getHeight() - (r.bottom - r.top);
            if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                mIsInput = true;
            } else {
                mIsInput = false;
            }
        });

        mCancelView.setOnClickListener(view -> {
            cancelFragment();
        });

        // setText("") fires the text watcher synchronously, so search() runs with empty text. That
        // creates a fresh id, which voids any pending runnable, callback or deferred refresh.
        ivIconClear.setOnClickListener(v -> {
            ivIconClear.setVisibility(View.GONE);
            mSearchEditText.setText("");
            mSearchResultPagerAdapter.clearData();
        });

        mSearchEditText.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, deletions included, starts a new search.
                search(editable);
            }
        });


    }

    private void registerBroadcast() {
        // Only broadcasts with exactly this action string reach the receiver.
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).registerReceiver(mBroadcastReceiver, new IntentFilter("action_handle_toast_input"));
    }

    private void unRegisterBroadcast() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).unregisterReceiver(mBroadcastReceiver);
    }


    /**
     * The new id is set before anything else so all earlier work in flight sees a mismatch.
     * refreshResultMap puts every mode back to pending.
     */
    private void search(Editable editable) {
        rlSearchResult.setVisibility(View.GONE);
        //生成搜索Id
        mSearchId = UUID.randomUUID().toString();
        //搜索时候 认为还在输入
        mIsInput = true;
        //重置搜索结果map
        refreshResultMap();

        // Empty text hides every result view and returns without scheduling a query.
        if (StringUtils.isEmpty(editable.toString())) {
            mSearchResultPagerAdapter.clearData();
            rlSearchResult.setVisibility(View.GONE);
            mTvNoResult.setVisibility(View.GONE);
            mImgNoResult.setVisibility(View.GONE);
            ivIconClear.setVisibility(View.GONE);
            return;
        }
        ivIconClear.setVisibility(View.VISIBLE);

        getDialog().getWindow().setBackgroundDrawableResource(R.color.white);
        // A Handler built with no arguments uses the calling thread's looper. This is the UI
        // thread here, since the text watcher calls it.
        Handler handler = new Handler();
        Runnable searchRunnable = new SearchRunnable(mSearchId, editable.toString());
        handler.postDelayed(searchRunnable, 800);


    }

    /**
     * Waits 100 ms on the decor view before focusing and forcing the keyboard, giving the dialog
     * time to attach. If the InputMethodManager is null, nothing happens.
     */
    private void toastInput() {
        mSearchEditText.setFocusable(true);
        //此处控制弹出键盘
        getActivity().getWindow().getDecorView().postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                //获取焦点
                mSearchEditText.requestFocus();
                //显示键盘
                imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    private void cancelFragment() {
        AtworkUtil.hideInput(getActivity(), mSearchEditText);
        dismiss();
    }

    /**
     * Called from the adapter's "more" entry. Selecting the tab also moves the ViewPager through
     * setupWithViewPager and restyles the tab through the listener.
     */
    @Override
    public void moreItemClickContent(int position) {
        mLastSelectedIndex = position;
        TabLayout.Tab tabAt = mTabLayout.getTabAt(position);
        mTabLayout.selectTab(tabAt);
    }

    /**
     * The adapter's data changes at once, but the notify and the visibility changes wait for the
     * 300 ms deferred task.
     */
    public  void refreshResultData(SearchContent searchContent, List<? extends ShowListItem> resultData, boolean updateResultMap) {
        mSearchResultPagerAdapter.refreshResultData(searchContent, resultData);
        notifyAdapterDataSetChanged(searchContent, resultData, updateResultMap);
    }

    /**
     * Uses setValue on each entry so both keys stay in the map while their values go back to null.
     */
    private void refreshResultMap() {
        for (Map.Entry<SearchContent, Boolean> entry : mResultMap.entrySet()) {
            entry.setValue(null);
        }
    }

    /**
     * Returns true only when every mode has answered with no results. For example,
     * {SEARCH_BING=false, SEARCH_CONTACT_WITH_BING=null} gives false, and both false gives true.
     */
    private boolean isAllSearchNoResult() {
        //判断是否全部的mode 都搜索了 且没有结果
        for (Boolean flag : mResultMap.values()) {
            if (flag == null || flag) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the mode's flag again whatever updateResultMap was. An empty list shows "no result"
     * only once all modes are answered and empty. Example: contacts answer empty while messages
     * are pending, so no visibility changes; messages then bring 3 items, so the pager is shown.
     */
    private <V> void handleUiAfterSearch(SearchContent searchMode, List<V> data) {
        mResultMap.put(searchMode, !ListUtil.isEmpty(data));
        rlSearchResult.setVisibility(View.VISIBLE);

        // When the data is empty but another mode still has results or is pending, no branch runs
        // and the current views stay as they are.
        if (ListUtil.isEmpty(data) && isAllSearchNoResult()) {
            mTvNoResult.setVisibility(View.VISIBLE);
            mImgNoResult.setVisibility(View.VISIBLE);
            mVpResult.setVisibility(View.GONE);
        } else if (!ListUtil.isEmpty(data)) {
            mTvNoResult.setVisibility(View.GONE);
            mImgNoResult.setVisibility(View.GONE);
            mVpResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restyles the tabs after the notify, because changed data can bring tab views that have no
     * styling yet.
     */
    private void doNotifyAdapterDataSetChanged() {
        mSearchResultPagerAdapter.notifyDataSetChanged();
        refreshTab();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return false;
    }
}
