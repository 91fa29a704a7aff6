/*
 * Feeds a ViewPager with one page of search results per search content, each page showing a
 * RecyclerView of items or an empty-data view. Callers register contents with initResultData or
 * addResultData, fill them with refreshResultData, and empty them with clearData, clearTargetData
 * or clearAll; the fill and clear methods call notifyDataSetChanged. Because getItemPosition
 * returns POSITION_NONE, each such call makes instantiateItem rebuild the pages. Page order comes
 * from mSearchContentList, while each page's items live in mSearchResultMap. In email search mode
 * a lone result or a tapped result starts an email route; otherwise taps go to the shared search
 * click handling.
 */
package com.selnotro.atwork.modules.robot.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.modules.group.module.SelectToHandleAction;
import com.selnotro.atwork.modules.robot.route.SendEmailRouteAction;
import com.selnotro.atwork.modules.search.adapter.SearchResultListAdapter;
import com.selnotro.atwork.modules.search.listener.OnScrollListViewListener;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;
import com.selnotro.atwork.modules.search.util.SearchHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class RobotSearchResultPagerAdapter extends PagerAdapter {

    /**
     * Value for searchType that turns on email routing in instantiateItem; the default type 0
     * leaves it off.
     */
    public static final int EMAIL_SEARCH = 1;

    private Context mContext;

    private String mKey;

    private SelectToHandleAction mSelectToHandleAction;

    private OnScrollListViewListener mOnScrollListViewListener;

    /**
     * Items per content, with keys kept in insertion order. The page count comes from this map
     * while page positions index mSearchContentList, so the methods here add to and remove from
     * both together.
     */
    protected LinkedHashMap<SearchContent, List<ShowListItem>> mSearchResultMap = new LinkedHashMap<>();
    protected List<SearchContent> mSearchContentList = new ArrayList<>();

    private SearchAction mSearchAction = SearchAction.DEFAULT;

    /**
     * When false, initResultData puts a SEARCH_ALL page first; the flag is also passed to each
     * SearchResultListAdapter.
     */
    private boolean robotShow = false;

    private int type = 0;

    /**
     * Last item that started the email route automatically, kept so that rebuilding the same page
     * does not route again for it.
     */
    private ShowListItem mEmailRoutedItem;

    public RobotSearchResultPagerAdapter(Context context, boolean robotShow) {
        mContext = context;
        this.robotShow = robotShow;
    }

    /**
     * Appends a page with an empty list for each given content, in array order, after the optional
     * SEARCH_ALL page; it does not call notifyDataSetChanged.
     */
    public void initResultData(SearchContent[] searchContents) {
        if (!robotShow) {
            mSearchContentList.add(SearchContent.SEARCH_ALL);
            mSearchResultMap.put(SearchContent.SEARCH_ALL, new ArrayList<>());
        }


        for (SearchContent searchContent : searchContents) {
            mSearchContentList.add(searchContent);
            mSearchResultMap.put(searchContent, new ArrayList<>());
        }
    }

    public void searchType(int type) {
        this.type = type;
    }

    /**
     * Adds one page for a content not yet present, matched by reference; a duplicate is ignored.
     * SEARCH_USER goes to the front and other contents go to the end, e.g. [SEARCH_ALL,
     * SEARCH_APP] plus SEARCH_USER gives [SEARCH_USER, SEARCH_ALL, SEARCH_APP].
     */
    public void addResultData(SearchContent searchContent) {
        boolean ctl = false;
        for (SearchContent content : mSearchContentList) {
            if (searchContent == content) {
                ctl = true;
            }
        }

        if (ctl) {
            return;
        }

        if (searchContent.equals(SearchContent.SEARCH_USER)) {
            mSearchContentList.add(0, searchContent);
        } else {
            mSearchContentList.add(searchContent);
        }
        mSearchResultMap.put(searchContent, new ArrayList<>());
    }

    public void clearAll() {
        mSearchContentList.clear();
        mSearchResultMap.clear();

        notifyDataSetChanged();
    }

    /**
     * Removes the page for a content only if it is present, so an unknown content leaves the pages
     * unchanged and triggers no refresh.
     */
    public void clearTargetData(SearchContent searchContent) {
        boolean ctl = false;
        for (SearchContent content : mSearchContentList) {
            if (content == searchContent) {
                ctl = true;
            }
        }

        if (!ctl) {
            return;
        }

        mSearchContentList.remove(searchContent);
        mSearchResultMap.remove(searchContent);
        notifyDataSetChanged();
    }

    /**
     * Empties every page's list in place but keeps all pages, unlike clearAll; lists handed out
     * earlier by getResultMap see the change.
     */
    public void clearData() {
        Collection<List<ShowListItem>> c = mSearchResultMap.values();
        //Obtain an iterator to Collection
        Iterator<List<ShowListItem>> it = c.iterator();
        while (it.hasNext()) {
            it.next().clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces a page's items with the given entries; the content must have been registered first,
     * because get returns null for an unknown key.
     */
    public void refreshResultData(SearchContent searchContent, List<? extends ShowListItem> searchResultList) {
        List<ShowListItem> result = mSearchResultMap.get(searchContent);
        result.clear();
        result.addAll(searchResultList);
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a root, so the page is attached to the container here; the view itself
        // is returned as the page key that isViewFromObject compares by identity.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_pager_robot_search_result, null);
        if (null == layout.getParent()) {
            container.addView(layout);
        }

        RecyclerView rvSearchResult = layout.findViewById(R.id.rv_item_pager_search_result);
        ImageView ivNulldata = layout.findViewById(R.id.ivNullData);
        TextView tvNulldata = layout.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.tvNullData);

        List<ShowListItem> searchResultList = getSearchResultList(position);

        if (searchResultList.isEmpty()) {
            rvSearchResult.setVisibility(View.GONE);
            ivNulldata.setVisibility(View.VISIBLE);
            tvNulldata.setVisibility(View.VISIBLE);
        } else {
            rvSearchResult.setVisibility(View.VISIBLE);
            ivNulldata.setVisibility(View.GONE);
            tvNulldata.setVisibility(View.GONE);

            // In email search, a single result starts the email route straight away, once for each
            // result item.
            if (type == EMAIL_SEARCH && searchResultList.size() == 1 && searchResultList.get(0) != mEmailRoutedItem) {
                // Remembering the item keeps the route to once per item: POSITION_NONE makes every
                // notifyDataSetChanged rebuild this page and run this check again.
                mEmailRoutedItem = searchResultList.get(0);
                // Routes by the item's pinyin title; the callback shows a toast only when the
                // route reports false.
                new SendEmailRouteAction(searchResultList.get(0).getTitlePinyin(), aBoolean -> {
                    if (!aBoolean) {
                        Toast.makeText(mContext, "此用户无邮箱", Toast.LENGTH_SHORT).show();
                    }
                }).action((Activity) mContext);
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            SearchResultListAdapter searchResultListAdapter = new SearchResultListAdapter(mContext, searchResultList, robotShow);
            searchResultListAdapter.setKey(mKey);
            searchResultListAdapter.setSearchAction(mSearchAction);
            // Tap handling needs an Activity context. In email mode the tap routes by the item's
            // title and shows one of two toasts depending on the route's result; otherwise it
            // hands off to SearchHelper with the current key, action and select handler.
            searchResultListAdapter.setOnMainHandleClickListener((action, showList) -> {
                if (mContext instanceof Activity) {
                    if(type == EMAIL_SEARCH){
                        new SendEmailRouteAction(showList.getTitle(), aBoolean -> {
                            if (!aBoolean) {
                                Toast.makeText(mContext, "此用户无邮箱", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "未开放此功能", Toast.LENGTH_SHORT).show();
                            }
                        }).action((Activity) mContext);
                    }else {
                        SearchHelper.handleSearchResultCommonClick((Activity) mContext, mKey, showList, mSearchAction, mSelectToHandleAction);
                    }
                }
            });
            rvSearchResult.setLayoutManager(linearLayoutManager);
            rvSearchResult.setAdapter(searchResultListAdapter);
            // Returns false so the RecyclerView still handles the touch and scrolls; the listener
            // is only notified.
            rvSearchResult.setOnTouchListener((v, event) -> {
                if (mOnScrollListViewListener != null) {
                    mOnScrollListViewListener.onScroll();
                }

                return false;
            });
        }

        return layout;
    }

    /**
     * POSITION_NONE tells the ViewPager that every page has changed, so after notifyDataSetChanged
     * all live pages are destroyed and rebuilt from the current lists.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mSearchResultMap.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A failure to remove the page view is logged and swallowed, so paging continues.
        try {
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        SearchContent searchContent = mSearchContentList.get(position);

        return SearchHelper.getSearchContentTip(searchContent);
    }

    /**
     * Maps a page position to its content through the ordered list, then to that content's items;
     * a position outside the list throws.
     */
    public List<ShowListItem> getSearchResultList(int position) {
        SearchContent searchContent = mSearchContentList.get(position);

        return mSearchResultMap.get(searchContent);
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    /**
     * Builds a custom tab label that shows the page title in the secondary text color, using the
     * context passed in rather than the adapter's own.
     */
    public View getTabView(Context context, int currentPosition) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        View tabView = inflater.inflate(R.layout.custom_tab, null);
        TextView tv = tabView.findViewById(R.id.tv_custom);
        tv.setText(getPageTitle(currentPosition));
        tv.setTextColor(ContextCompat.getColor(context, R.color.skin_secondary_text));
        return tabView;
    }

    /**
     * Merges all groups into one list in a fixed order: users, devices, discussions, apps, chats,
     * Bing, departments. Each group is preceded by its title item and skipped when missing or
     * empty. For example, 5 users and 2 apps give user title, 5 users, the more tip, app title, 2
     * apps: 10 items.
     */
    public List<ShowListItem> getAllSearchResultList() {
        List<ShowListItem> result = new ArrayList<>();
        // 添加标题局 User
        List<ShowListItem> userList = mSearchResultMap.get(SearchContent.SEARCH_USER);

        if (!ListUtil.isEmpty(userList)) {
            result.add(getUserItem());
            result.addAll(userList);
        }
        // More than three users appends the tip from getMoreTipItem after all user entries; the
        // user entries themselves are not cut.
        if (userList != null && userList.size() > 3) {
            result.add(getMoreTipItem());
        }

        List<ShowListItem> deviceList = mSearchResultMap.get(SearchContent.SEARCH_DEVICE);
        if (!ListUtil.isEmpty(deviceList)) {
            result.add(getDeviceItem());
            result.addAll(deviceList);
        }


        // 添加标题局 Discussion
        List<ShowListItem> discussionList = mSearchResultMap.get(SearchContent.SEARCH_DISCUSSION);
        if (!ListUtil.isEmpty(discussionList)) {
            result.add(getDiscussionItem());
            result.addAll(discussionList);
        }

        // 添加标题局 App
        List<ShowListItem> appList = mSearchResultMap.get(SearchContent.SEARCH_APP);
        if (!ListUtil.isEmpty(appList)) {
            result.add(getAppItem());
            result.addAll(appList);
        }

        // 添加标题局 Chat
        List<ShowListItem> chatList = mSearchResultMap.get(SearchContent.SEARCH_MESSAGES);
        if (!ListUtil.isEmpty(chatList)) {
            result.add(getChatItem());
            result.addAll(chatList);
        }


        List<ShowListItem> bingList = mSearchResultMap.get(SearchContent.SEARCH_BING);
        if (!ListUtil.isEmpty(bingList)) {
            result.add(getBingItem());
            result.addAll(bingList);
        }

        List<ShowListItem> departList = mSearchResultMap.get(SearchContent.SEARCH_DEPARTMENT);
        if (!ListUtil.isEmpty(departList)) {
            result.add(getDepartItem());
            result.addAll(departList);
        }

        return result;
    }

    public void setOnScrollListViewListener(OnScrollListViewListener onScrollListViewListener) {
        this.mOnScrollListViewListener = onScrollListViewListener;
    }

    public SearchAction getSearchAction() {
        return mSearchAction;
    }

    public void setSearchAction(SearchAction searchAction) {
        this.mSearchAction = searchAction;
    }

    public void setSelectToHandleAction(SelectToHandleAction selectToHandleAction) {
        this.mSelectToHandleAction = selectToHandleAction;
    }

    public List<ShowListItem> getResultMap(SearchContent searchContent) {
        return mSearchResultMap.get(searchContent);
    }

    /**
     * Centered tip row built from the search_too_much string, placed after a long user group.
     */
    public SearchTextTitleItem getMoreTipItem() {
        SearchTextTitleItem item = new SearchTextTitleItem(mContext.getResources().getString(R.string.search_too_much));
        item.center = true;
        return item;
    }

    /**
     * Each title getter from here on builds a new, non-centered title row from a string resource
     * for one group.
     */
    public SearchTextTitleItem getUserItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.search_title_user));
    }

    public SearchTextTitleItem getDeviceItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.device));
    }

    public SearchTextTitleItem getDiscussionItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.search_title_group));
    }

    public SearchTextTitleItem getAppItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.search_title_app));
    }

    public SearchTextTitleItem getChatItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.search_title_chat));
    }

    public SearchTextTitleItem getBingItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.search_title_bing));
    }

    public SearchTextTitleItem getDepartItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.organization2));
    }
}
