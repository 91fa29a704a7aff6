/*
 * Builds the pages of a tabbed search result screen, one page for each search category plus a
 * combined page when there is more than one category. initResultData sets the tab order and an
 * empty result list for each tab; refreshResultData and the clear methods replace that data. Each
 * page is a RecyclerView backed by a BingSearchListAdapter. Row clicks either move the pager to a
 * category through OnMoreItemClickListener or open the chosen result. Because getItemPosition
 * returns POSITION_NONE, every notifyDataSetChanged rebuilds all pages from the current map.
 */
package com.selnotro.atwork.modules.contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.modules.bing.activity.BingMessageListActivity;
import com.selnotro.atwork.modules.group.module.SelectToHandleAction;
import com.selnotro.atwork.modules.search.listener.OnScrollListViewListener;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.search.model.SearchMoreItem;
import com.selnotro.atwork.modules.search.model.SearchShowItemList;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;
import com.selnotro.atwork.modules.search.util.SearchHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BingSearchResultPagerAdapter extends PagerAdapter {

    /**
     * Tab order: index i here is pager page i, and getPageTitle and getSearchResultList index into
     * it.
     */
    protected List<SearchContent> mSearchContentList = new ArrayList<>();
    private List<BingWithContactSearch> bingWithContacts = new ArrayList<>();
    private List<SearchBingItem> bingSearchItem = new ArrayList<>();
    private List<SearchBingItem> bingSearchByFromItem = new ArrayList<>();
    /**
     * One result list per tab key; getCount uses the size of this map, so it must hold the same
     * keys as mSearchContentList.
     */
    protected LinkedHashMap<SearchContent, SearchShowItemList<ShowListItem>> mSearchResultMap = new LinkedHashMap<>();
    private Activity mContext;
    private OnMoreItemClickListener mOnMoreItemClickListener;
    private SearchAction mSearchAction = SearchAction.DEFAULT;
    private SelectToHandleAction mSelectToHandleAction;
    private String mKey;
    private OnScrollListViewListener mOnScrollListViewListener;


    public BingSearchResultPagerAdapter(Activity context) {
        this.mContext = context;
    }


    /**
     * Expects to be called once before the pager is shown. With several categories, SEARCH_ALL
     * goes first, e.g. [CONTACT_WITH_BING, BING] gives tabs ALL, CONTACT_WITH_BING, BING and a
     * count of 3. A single category gets no combined tab.
     */
    public void initResultData(SearchContent[] searchContents) {
        if (1 != searchContents.length) {
            mSearchContentList.add(SearchContent.SEARCH_ALL);
            mSearchResultMap.put(SearchContent.SEARCH_ALL, new SearchShowItemList<>());
        }

        for (SearchContent searchContent : searchContents) {
            mSearchContentList.add(searchContent);
            mSearchResultMap.put(searchContent, new SearchShowItemList<>());
        }

    }

    /**
     * The content must have been registered by initResultData, or the map lookup returns null and
     * clear() throws.
     */
    public void clearTargetData(SearchContent searchContent) {
        mSearchResultMap.get(searchContent).clear();
        notifyDataSetChanged();
    }

    public void clearData() {
        for (List list : mSearchResultMap.values()) {
            list.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces the tab's data in place without notifying; the caller must call
     * notifyDataSetChanged so the pages are rebuilt with it.
     */
    public void refreshResultData(SearchContent searchContent, List<? extends ShowListItem> searchItemList) {
        SearchShowItemList<ShowListItem> list = mSearchResultMap.get(searchContent);
        list.clear();
        list.addAll(searchItemList);


    }

    public void addContactWithBingItems(List<BingWithContactSearch> searchBingItem) {
        bingWithContacts.clear();
        bingWithContacts.addAll(searchBingItem);
    }

    public void addBingItems(List<SearchBingItem> searchBingItem) {
        bingSearchItem.clear();
        bingSearchItem.addAll(searchBingItem);
    }

    public void setBingReplyByFromItems(BingWithContactSearch bingWithContactSearch, List<SearchBingItem> searchBingItem) {
        bingSearchByFromItem.clear();
        bingSearchByFromItem.addAll(searchBingItem);
    }

    public void setMoreItemClickListener(OnMoreItemClickListener onMoreItemClickListener) {
        mOnMoreItemClickListener = onMoreItemClickListener;
    }


    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the ViewPager destroy and re-create each page on
        // notify, which is how new results reach the page adapters.
        return POSITION_NONE;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_pager_search_result, null);
        if (null == contentView.getParent()) {
            container.addView(contentView);
        }


        RecyclerView recyclerView = contentView.findViewById(R.id.rv_item_pager_search_result);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);

        // For a category tab the page adapter gets the live map list. For the combined tab it gets
        // a new merged list, built once per page creation.
        BingSearchListAdapter bingSearchListAdapter = new BingSearchListAdapter(mContext, getSearchResultList(position), false);
        bingSearchListAdapter.setKey(mKey);
        bingSearchListAdapter.setSearchAction(mSearchAction);

        bingSearchListAdapter.setOnMainHandleClickListener((pos, item) -> {
            // A "more" row is turned into a page index by its position in mSearchContentList: with
            // tabs ALL, CONTACT_WITH_BING, BING, the BING "more" row reports page 2. The "more"
            // listener must be set before such a click, or this throws.
            if (item instanceof SearchMoreItem) {
                int index = 0;
                SearchMoreItem searchMoreItem = (SearchMoreItem) item;
                for (SearchContent searchContent : mSearchContentList) {
                    if (searchContent.equals(searchMoreItem.searchContent)) {
                        mOnMoreItemClickListener.moreItemClickContent(index);
                    }
                    index++;
                }
                return;
            }

            if (null != mContext) {
                // A sender row opens that sender's message list filtered by the current key; every
                // other result goes to the shared search click handler.
                if (item instanceof BingWithContactSearch) {
                    BingWithContactSearch bingWithContactSearch = (BingWithContactSearch) item;
                    Intent intent = BingMessageListActivity.Companion.getIntent(mContext, bingWithContactSearch, mKey);
                    mContext.startActivity(intent);
                } else {
                    SearchHelper.handleSearchResultCommonClick(mContext, mKey, item, mSearchAction, mSelectToHandleAction);
                }

            }
        });


        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(bingSearchListAdapter);

        // Returning false leaves the touch to the RecyclerView, so scrolling still works; the
        // listener fires on every touch event, not just once per gesture.
        recyclerView.setOnTouchListener((v, event) -> {

            if (null != mOnScrollListViewListener) {
                mOnScrollListViewListener.onScroll();
            }
            return false;
        });

        return contentView;

    }

    @Override
    public int getCount() {
        return mSearchResultMap.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal errors are printed and swallowed so teardown of a page never aborts the pager.
        try {

            container.removeView((View) object);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public CharSequence getPageTitle(int position) {
        return SearchHelper.getSearchContentTip(mSearchContentList.get(position));
    }


    /**
     * SEARCH_ALL is matched by reference, and its merged list is built on each call.
     */
    public List<ShowListItem> getSearchResultList(int postion) {
        SearchContent searchContent = mSearchContentList.get(postion);

        if (SearchContent.SEARCH_ALL == searchContent) {

            return getAllSearchResultList();
        }

        return mSearchResultMap.get(searchContent);
    }

    public void setKey(String key) {
        mKey = key;
    }

    /**
     * Builds a tab label from the same title as getPageTitle, colored by the current skin's
     * primary text color.
     */
    public View getTabView(Context context, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.custom_tab, null);
        TextView tv = v.findViewById(R.id.tv_custom);
        tv.setText(getPageTitle(position));
        tv.setTextColor(SkinThemeResource.getColor(context, R.color.skin_primary_text));
        return v;
    }

    /**
     * Merges the sender section first, then the message section. Each non-empty section adds a
     * title row, then getThresholdList, then a "more" row when the section holds more than three
     * items. For example, 5 sender hits and 2 message hits give: sender title, the sender
     * threshold rows, "more sender", message title and the 2 message threshold rows. A missing or
     * empty section adds nothing.
     */
    public List<ShowListItem> getAllSearchResultList() {
        List<ShowListItem> list = new ArrayList<>();

        SearchShowItemList<ShowListItem> searchShowItemListContact = mSearchResultMap.get(SearchContent.SEARCH_CONTACT_WITH_BING);
        if (!ListUtil.isEmpty(searchShowItemListContact)) {
            list.add(getSenderItem());

            list.addAll(searchShowItemListContact.getThresholdList());
            if (searchShowItemListContact.size() > 3) {
                list.add(getMoreTipItem(mContext.getResources().getString(R.string.more_sender), SearchContent.SEARCH_CONTACT_WITH_BING));

            }
        }


        SearchShowItemList<ShowListItem> searchShowItemList = mSearchResultMap.get(SearchContent.SEARCH_BING);
        if (!ListUtil.isEmpty(searchShowItemList)) {

            list.add(getBingItem());

            list.addAll(searchShowItemList.getThresholdList());
            if (searchShowItemList.size() > 3) {
                list.add(getMoreTipItem(mContext.getResources().getString(R.string.more_binging_msg), SearchContent.SEARCH_BING));
            }

        }


        return list;
    }

    public void setOnScrollListViewListener(OnScrollListViewListener onScrollListViewListener) {
        mOnScrollListViewListener = onScrollListViewListener;
    }

    public void setSearchAction(SearchAction searchAction) {
        mSearchAction = searchAction;
    }


    public void setSelectToHandleAction(SelectToHandleAction selectToHandleAction) {
        mSelectToHandleAction = selectToHandleAction;
    }

    /**
     * Returns the live list for the content, so changes to it alter the adapter's data; it is null
     * for a content not registered.
     */
    public List<ShowListItem> getResultMap(SearchContent searchContent) {
        return mSearchResultMap.get(searchContent);
    }


    /**
     * The content is stored on the item so the click handler can map the row back to its tab
     * index.
     */
    public SearchMoreItem getMoreTipItem(String title, SearchContent searchContent) {
        return new SearchMoreItem(title, searchContent);
    }

    public SearchTextTitleItem getBingItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.search_title_bing));
    }

    public SearchTextTitleItem getSenderItem() {
        return new SearchTextTitleItem(mContext.getResources().getString(R.string.sender));
    }


    public interface OnMoreItemClickListener {
        void moreItemClickContent(int page);
    }

}
