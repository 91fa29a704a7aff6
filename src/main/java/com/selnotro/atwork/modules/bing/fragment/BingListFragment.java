/*
 * Shows a list of Bing rooms under three top tabs (all, new, starred); the All tab also has a
 * popup second-level filter for sent, received or all. A tap on a tab first sets
 * mCurrentBingTopFilter through a refreshSelect*UI method, then checkEnableLoadMore, then
 * refreshBingRoomList. That last call asks BingManager for rooms using the tab and its second
 * filter from mFilterHashMap, refills mBingRoomList in place and toggles the empty view. Paging
 * from the server is allowed only under All/All, with onLoadMoreRequested walking back through a
 * timestamp cursor. Local broadcasts, registered in onCreate and removed in onDestroy, either
 * redraw the rows or re-query the list.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.listener.OnItemClickListener;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.bing.adapter.BingListAdapter;
import com.selnotro.atwork.modules.bing.component.SendOrReceiveFilterPopup;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.model.BingSecondFilter;
import com.selnotro.atwork.modules.bing.model.BingTopFilter;
import com.selnotro.atwork.modules.bing.service.BingLoadMoreService;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.DisplayInfo;
import com.selnotro.atwork.utils.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The swipe refresh callback is implemented but has no effect, since initUI disables the gesture
 * and onRefresh is empty; the load-more callback drives server paging.
 */
public class BingListFragment extends BackHandledFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    //View
    private RecyclerView mRvBingList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mIvStartBing;
    private RelativeLayout mSelectAll;
    private ImageView mIvSelectAll;
    private ImageView mIvSearchBing;
    private RelativeLayout mSelectNewBing;
    private RelativeLayout mSelectStar;
    private TextView mTvSelectAll;
    private TextView mTvSelectNewBing;
    private TextView mTvSelectStar;
    private View mLineSelectAll;
    private View mLineSelectNewBing;
    private View mLineSelectStar;
    /**
     * Empty-state layout, made visible by the query callback whenever a query returns zero rooms.
     */
    private View noData;
    private TextView mTvNoData;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private View mVFakeStatusBar;
    /**
     * Watermark overlay passed to BingHelper.setWaterMark once the view is created.
     */
    private View mVWatermark;

    //Adapter
    private BingListAdapter mBingListAdapter;

    //Const Var
    public final static String DATA_BING_HAS_UNREAD = "DATA_BING_HAS_UNREAD"; //是否有未读Bing，有则默认选中新Bing
    /**
     * Both actions are only heard through LocalBroadcastManager, so senders must broadcast locally
     * with these exact strings.
     */
    public static final String ACTION_REFRESH_UI_TOTALLY = "ACTION_REFRESH_UI_TOTALLY"; //刷新整个页面的action
    public static final String ACTION_REFRESH_UI_ADAPTER = "ACTION_REFRESH_UI_ADAPTER"; //轻量刷新列表适配器的action

    //DB Source
    private List<BingRoom> mBingRoomList = new ArrayList<>();
    /**
     * Remembers one second-level filter per top tab. initData seeds the starting tab, and
     * selecting All or Star seeds their entry if absent. New gets an entry only when it is the
     * starting tab, so a lookup can return null; cannotLoad treats null like All.
     */
    private HashMap<BingTopFilter, BingSecondFilter> mFilterHashMap = new HashMap<>();

    //Default layout filter
    private BingTopFilter mCurrentBingTopFilter = BingTopFilter.ALL; //当前过滤器

    //Load more param
    private long mRealFirstTimestamp = -1; //加载更多时使用的起始时间戳
    /**
     * Only written, to false, once a load-more round decides the server has nothing further.
     */
    private boolean mRemoteHasMore = true; //服务器是否还有多余的数据

    /**
     * While false, a tap on the All tab only selects it and sets this to true; the next tap opens
     * the popup. Tapping New or Star resets it to false.
     */
    private boolean canShowPopWindow = false; //判断是否可以弹出 全部信息 的顶部窗口

    private ProgressDialogHelper mProgressDialogHelper;


    /**
     * Registration here pairs with unregisterBroadcast in onDestroy, so the receiver lives as long
     * as the fragment instance rather than its view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBroadcast();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bing_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The calls below use the view fields assigned in findViews, so those must be set before
        // they run; initData also needs mRvBingList for the adapter.
        super.onViewCreated(view, savedInstanceState);

        registerListener();
        initUI();
        initData();
        BingHelper.setWaterMark(getActivity(), mVWatermark);
    }

    @Override
    protected void findViews(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        mIvBack = view.findViewById(R.id.title_bar_common_back);
        mTvTitle = view.findViewById(R.id.title_bar_common_title);
        mVFakeStatusBar = view.findViewById(R.id.v_fake_statusbar);
        mIvStartBing = view.findViewById(R.id.iv_bing_start);
        mIvSearchBing = view.findViewById(R.id.iv_bing_search);
        mSelectAll = view.findViewById(R.id.select_all);
        mSelectNewBing = view.findViewById(R.id.select_new_bing);
        mSelectStar = view.findViewById(R.id.select_star);
        mLineSelectAll = view.findViewById(R.id.line_select_all);
        mLineSelectNewBing = view.findViewById(R.id.line_select_new_bing);
        mLineSelectStar = view.findViewById(R.id.line_select_star);
        mTvSelectAll = view.findViewById(R.id.tv_select_all);
        mTvSelectNewBing = view.findViewById(R.id.tv_select_new_bing);
        mTvSelectStar = view.findViewById(R.id.tv_select_star);
        mIvSelectAll = view.findViewById(R.id.iv_select_all);
        noData = view.findViewById(R.id.layout_no_data);
        mTvNoData = view.findViewById(R.id.tv_no_data);
        mRvBingList = view.findViewById(R.id.rv_bing_list);
        mVWatermark = view.findViewById(R.id.v_mask_layer);
        // Created here because initData may show this dialog during the first query, before any
        // tab is tapped.
        mProgressDialogHelper = new ProgressDialogHelper(getActivity());
    }

    /**
     * Picks the starting tab, seeds its second filter with All, builds the adapter, starts the
     * query and then paints the tab. Example: arguments with DATA_BING_HAS_UNREAD true select New,
     * the map gets New→All, cannotLoad returns true and paging is turned off.
     */
    private void initData() {
        //有未读Bing时默认选中 新Bing
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean(DATA_BING_HAS_UNREAD)) {
            mCurrentBingTopFilter = BingTopFilter.NEW;
        }
        mFilterHashMap.put(mCurrentBingTopFilter, BingSecondFilter.ALL);

        initAdapter();
        checkEnableLoadMore();
        refreshBingRoomList(false);

        // Painting comes after the query has started; each refreshSelect*UI reassigns
        // mCurrentBingTopFilter to the same value. canShowPopWindow stays false, so even when All
        // is the starting tab the first tap on it only marks it, and the second opens the popup.
        if (BingTopFilter.NEW == mCurrentBingTopFilter) {
            refreshSelectNewBingUI();
        } else if (BingTopFilter.STAR == mCurrentBingTopFilter) {
            refreshSelectStarUI();
        } else if (BingTopFilter.ALL == mCurrentBingTopFilter) {
            refreshSelectAllUI(0);
        }
    }

    /**
     * The adapter is handed mBingRoomList, and the click listener indexes that same field, so the
     * list must only be changed in place.
     */
    private void initAdapter() {
        mBingListAdapter = new BingListAdapter(getActivity(), mBingRoomList);
        mBingListAdapter.setOnLoadMoreListener(this, mRvBingList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvBingList.setLayoutManager(layoutManager);
        mRvBingList.setAdapter(mBingListAdapter);

        mRvBingList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter position is used directly as an index into the fragment's list,
                // which holds because both share one list object.
                BingRoom bingRoom = mBingRoomList.get(position);
                Intent intent = BingDetailActivity.getIntent(getActivity(), bingRoom.mBingId);
                startActivity(intent);
            }
        });
    }

    //刷新Bing列表
    private void refreshBingRoomList(boolean needToTop) {
        //内存中没有数据时，显示dialog
        if (!BingManager.getInstance().hasBingRoomInMemory()) {
            mProgressDialogHelper.show();
        }

        // The second filter may be null for New when New was not the starting tab. The callback
        // clears and refills the existing list object instead of replacing it, which keeps the
        // click listener and adapter reading the same rows.
        BingManager.getInstance().queryBingRoomList(getActivity(), mCurrentBingTopFilter, mFilterHashMap.get(mCurrentBingTopFilter), bingRoomList -> {
            //set bing room adapter
            mBingRoomList.clear();
            mBingRoomList.addAll(bingRoomList);
            mBingListAdapter.setBingRoomList(mBingRoomList);

            //数据不满一页时关闭加载更多
            mBingListAdapter.disableLoadMoreIfNotFullPage();
            refreshAdapterLightly();

            // Only the popup filter change passes true, so after switching sent/received the list
            // starts from the first row; tab taps and broadcasts keep the scroll position.
            if (needToTop) {
                mRvBingList.scrollToPosition(0);
            }

            //show noData
            if (mBingRoomList.size() <= 0) {
                noData.setVisibility(View.VISIBLE);
            } else {
                noData.setVisibility(View.GONE);
            }

            // Dismissed on every completed query, whether or not the dialog was shown at the
            // start.
            mProgressDialogHelper.dismiss();
            BingManager.getInstance().calibrateExpiredBingRoom();
        });
    }

    /**
     * Runs before each re-query triggered by the user, so paging reflects the tab and second
     * filter that were just chosen.
     */
    private void checkEnableLoadMore() {
        //判断是否允许加载更多
        if (cannotLoad()) {
            mBingListAdapter.setEnableLoadMore(false);
        } else {
            mBingListAdapter.setEnableLoadMore(true);
        }
    }

    private void refreshAdapterLightly() {
        // The adapter can be null if a broadcast or applySkin arrives after onCreate but before
        // onViewCreated has built it.
        if (mBingListAdapter != null) {
            mBingListAdapter.notifyDataSetChanged();
        }
    }

    private void initUI() {
        mTvTitle.setText(R.string.message_bing);
        mTvNoData.setText(R.string.no_data_temp);
        // The gesture is disabled, so the listener set next is never triggered by a swipe.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        DisplayInfo displayInfo = new DisplayInfo();
        displayInfo.setIconRes(R.mipmap.icon_search);
        displayInfo.setIconfontRes(R.string.w6s_skin_c_secondary_text_icf_search);
        // The search icon is drawn at 17dp and tinted with the skin's primary icon color read at
        // this moment.
        displayInfo.setSizeDp(17);
        displayInfo.setTintColorInt(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication,R.color.skin_icf_primary));
        ImageDisplayHelper.displayImage(mIvSearchBing,displayInfo);
    }

    private void registerListener() {

        //点击头部 开始Bing 按钮
        mIvStartBing.setOnClickListener(view -> startActivity(NewBingActivity.getIntent(getActivity(),
                new BingSourceInfo(SourceType.USER), null)));

        //点击头部 查询Bing 按钮
        mIvSearchBing.setOnClickListener(view -> new BingSearchFragment().show(getChildFragmentManager(), "bingSearch"));

        //点击头部 返回 按钮
        mIvBack.setOnClickListener(view -> onBackPressed());

        //点击顶部 全部 按钮
        mSelectAll.setOnClickListener(v -> {
            // The second tap on an already selected All tab turns the arrow 180 degrees and opens
            // the popup; the popup's dismiss listener turns it back to 0.
            if (canShowPopWindow) {
                refreshSelectAllUI(180.0f);
                showPopWindow();
            } else {
                refreshSelectAllUI(0.0f);
                canShowPopWindow = true;
            }

            // The query runs at once, even while the popup is open; choosing a popup item then
            // runs a second query with the new filter.
            checkEnableLoadMore();
            refreshBingRoomList(false);
        });

        //点顶部 新Bing选项
        mSelectNewBing.setOnClickListener(v -> {
            // Leaving the All tab means the next tap on All will only select it again, not open
            // the popup.
            canShowPopWindow = false;
            refreshSelectNewBingUI();
            checkEnableLoadMore();
            refreshBingRoomList(false);
        });

        //点击顶部 星标 选项
        mSelectStar.setOnClickListener(v -> {
            canShowPopWindow = false;
            refreshSelectStarUI();
            checkEnableLoadMore();
            refreshBingRoomList(false);
        });
    }

    //显示全部Bing的过滤子菜单
    private void showPopWindow() {
        SendOrReceiveFilterPopup sendOrReceiveFilterPopup = new SendOrReceiveFilterPopup(getActivity());
        BingSecondFilter secondFilter = mFilterHashMap.get(mCurrentBingTopFilter);

        //弹窗消失时箭头旋转复位
        sendOrReceiveFilterPopup.setOnPopupDismissListener(() -> ViewCompat.animate(mIvSelectAll)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .rotation(0.0f)
                .start());

        // Preselects the filter currently stored for the tab so the popup shows the active choice.
        sendOrReceiveFilterPopup.setFilterMode(secondFilter);
        sendOrReceiveFilterPopup.setPopItemOnClickListener((label, index) -> {

            // Item indexes map 0→Send, 1→Receive, 2→All, and anything else also falls back to All.
            // Example: index 1 stores Receive for All, the tab label becomes the "from receiving"
            // text, cannotLoad returns true so paging stops, and the list reloads scrolled to the
            // top.
            BingSecondFilter filter = BingSecondFilter.ALL;
            if (index == 0) {
                filter = BingSecondFilter.SEND;
            } else if (1 == index) {
                filter = BingSecondFilter.RECEIVE;
            } else if (2 == index) {
                filter = BingSecondFilter.ALL;
            }

            // Stored under the current tab, which is always All here because only the All tab
            // opens this popup.
            mFilterHashMap.put(mCurrentBingTopFilter, filter);
            refreshTvFilterUI(filter);

            checkEnableLoadMore();
            refreshBingRoomList(true);
        });

        sendOrReceiveFilterPopup.pop(mSelectAll);
    }


    @Nullable
    @Override
    protected View getFakeStatusBar() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
    }

    /**
     * 判断服务器是否有更多数据可供加载更多
     */
    private boolean shouldStopLoadMore(long realLastTimestamp, BingLoadMoreService.LoadMoreResult loadMoreResult) {

        //没有拉到数据
        if (loadMoreResult.mLoadMoreBingResult.size() == 0) {
            // An empty page means the server returned nothing older than the cursor.
            return true;
        }

        //刚好拉到的就是上一页最后一条
        if (1 == loadMoreResult.mLoadMoreBingResult.size()) {
            // A single message whose deliveryTime equals the cursor sent adds nothing new.
            // Example: cursor 1000 and one message at 1000 stop paging; one message at 900 lets it
            // continue.
            for (BingPostMessage bing : loadMoreResult.mLoadMoreBingResult.values()) {
                if (realLastTimestamp == bing.deliveryTime) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Intentionally left blank in effect: the swipe gesture is disabled in initUI, so nothing
     * calls this.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {
        //第一次上拉加载更多时，记录下列表最后一条数据的时间戳
        if (-1 == mRealFirstTimestamp) {
            // The cursor starts from the last row's mTime on the first request, which needs at
            // least one room in the list. It is not reset to -1 anywhere in this class.
            mRealFirstTimestamp = mBingRoomList.get(mBingRoomList.size() - 1).mTime;
        }

        // The value sent is kept in a local because the callback overwrites the field;
        // shouldStopLoadMore must compare against the cursor that was actually requested.
        long realLastTimestamp = mRealFirstTimestamp;
        BingLoadMoreService.getInstance().loadMoreBing(realLastTimestamp, loadMoreResult -> {

            //网络加载失败
            if (!loadMoreResult.mSuccess) {
                mBingListAdapter.loadMoreFail();
                return;
            }

            //记录拉取结果中最早的Bing 时间戳
            BingPostMessage result = CollectionsKt.minByOrNull(loadMoreResult.mLoadMoreBingResult.values(), value -> value.deliveryTime);
            if (null != result) {
                mRealFirstTimestamp = result.deliveryTime;
            }

            //服务器没有更多数据时，结束加载更多
            if (shouldStopLoadMore(realLastTimestamp, loadMoreResult)) {
                // Ending with true and also disabling load-more means the adapter will not request
                // another page under this filter until checkEnableLoadMore enables it again.
                mBingListAdapter.loadMoreEnd(true);
                mBingListAdapter.setEnableLoadMore(false);
                LogUtil.e("load more bing   -> " + loadMoreResult.mLoadMoreBingResult.size());
                mRemoteHasMore = false;
            } else {
                mBingListAdapter.loadMoreComplete();
            }
        });
    }

    //接收通知广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Adapter refresh redraws the current rows without a query; the full refresh re-queries
        // with the current tab and second filter and keeps the scroll position.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            //轻量刷新列表
            if (ACTION_REFRESH_UI_ADAPTER.equals(action)) {
                refreshAdapterLightly();
            }
            //刷新整个列表
            else if (ACTION_REFRESH_UI_TOTALLY.equals(action)) {
                refreshBingRoomList(false);
            }
        }
    };


    /**
     * 不可无限拉取新的bing，当第二层级的过滤器 不是全部 或者 顶部过滤器 不是全部Bing 时，则不允许无限拉取Bing
     */
    private boolean cannotLoad() {

        // Only the All tab with a null or All second filter permits paging. Example: All/null
        // gives false, All/Send gives true, and Star or New with any second filter gives true.
        if (BingTopFilter.ALL == mCurrentBingTopFilter) {
            BingSecondFilter secondFilter = mFilterHashMap.get(mCurrentBingTopFilter);
            if (null == secondFilter || BingSecondFilter.ALL == secondFilter) {
                return false;
            }
        }

        return true;
    }

    /**
     * 用动画和文字变色来渲染 选择的菜单
     */
    private void refreshSelectStarUI() {
        mCurrentBingTopFilter = BingTopFilter.STAR;

        // These colors come from plain resources, while refreshSelectAllUI reads them through
        // SkinThemeResource.
        mTvSelectAll.setTextColor(getResources().getColor(R.color.skin_secondary_text));
        mTvSelectNewBing.setTextColor(getResources().getColor(R.color.skin_secondary_text));
        mTvSelectStar.setTextColor(getResources().getColor(R.color.skin_secondary));

        mLineSelectAll.setVisibility(View.INVISIBLE);
        mLineSelectNewBing.setVisibility(View.INVISIBLE);
        mLineSelectStar.setVisibility(View.VISIBLE);

        // The arrow belongs to the All tab, so it is turned back to 0 whenever another tab takes
        // over.
        ViewCompat.animate(mIvSelectAll)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .rotation(0.0f)
                .start();

        // Seeds Star→All only when absent, so a later query for Star never passes a null second
        // filter.
        if (null == mFilterHashMap.get(BingTopFilter.STAR)) {
            BingSecondFilter secondFilter = BingSecondFilter.ALL;
            mFilterHashMap.put(BingTopFilter.STAR, secondFilter);
        }
    }

    /**
     * 用动画和文字变色来渲染 选择的菜单
     */
    private void refreshSelectNewBingUI() {
        // Unlike Star, this does not seed mFilterHashMap, so the New query may pass a null second
        // filter.
        mCurrentBingTopFilter = BingTopFilter.NEW;

        mTvSelectAll.setTextColor(getResources().getColor(R.color.skin_secondary_text));
        mTvSelectNewBing.setTextColor(getResources().getColor(R.color.skin_secondary));
        mTvSelectStar.setTextColor(getResources().getColor(R.color.skin_secondary_text));

        mLineSelectAll.setVisibility(View.INVISIBLE);
        mLineSelectNewBing.setVisibility(View.VISIBLE);
        mLineSelectStar.setVisibility(View.INVISIBLE);

        ViewCompat.animate(mIvSelectAll)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .rotation(0.0f)
                .start();
    }


    /**
     * 用动画和文字变色来渲染 选择的菜单
     */
    private void refreshSelectAllUI(float rotation) {
        // The rotation argument is 180 when the popup is about to open and 0 otherwise.
        mCurrentBingTopFilter = BingTopFilter.ALL;

        mTvSelectAll.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication,R.color.skin_secondary));
        mTvSelectNewBing.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication,R.color.skin_secondary_text));
        mTvSelectStar.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication,R.color.skin_secondary_text));

        mLineSelectAll.setVisibility(View.VISIBLE);
        mLineSelectNewBing.setVisibility(View.INVISIBLE);
        mLineSelectStar.setVisibility(View.INVISIBLE);

        ViewCompat.animate(mIvSelectAll)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .rotation(rotation)
                .start();

        // Restores the second filter chosen earlier, so coming back to All shows its last
        // sent/received label instead of resetting it.
        BingSecondFilter filter = mFilterHashMap.get(BingTopFilter.ALL);
        if (null == filter) {
            filter = BingSecondFilter.ALL;
            mFilterHashMap.put(BingTopFilter.ALL, filter);
        }

        refreshTvFilterUI(filter);
    }


    /**
     * 刷新全部Bing子菜单的文字UI
     */
    private void refreshTvFilterUI(BingSecondFilter secondFilter) {
        // A null or unknown filter leaves the label unchanged.
        if (BingSecondFilter.ALL == secondFilter) {
            mTvSelectAll.setText(R.string.all);
        } else if (BingSecondFilter.SEND == secondFilter) {
            mTvSelectAll.setText(R.string.from_sending);
        } else if (BingSecondFilter.RECEIVE == secondFilter) {
            mTvSelectAll.setText(R.string.from_receiving);
        }
    }


    /**
     * 注册广播监听
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_UI_ADAPTER);
        intentFilter.addAction(ACTION_REFRESH_UI_TOTALLY);
        // The receiver is registered on the application context, so it does not depend on the
        // fragment's host activity.
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).registerReceiver(mBroadcastReceiver, intentFilter);
    }


    /**
     * 解除广播监听
     */
    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).unregisterReceiver(mBroadcastReceiver);
    }


    @Override
    protected boolean onBackPressed() {
        finish();

        return false;
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // Only the list rows are redrawn after a skin change; the tab text colors keep the values
        // set when a tab was last selected.
        refreshAdapterLightly();
    }

}
