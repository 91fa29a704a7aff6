package com.selnotro.atwork.modules.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;
import com.selnotro.atwork.modules.search.util.SearchHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The search's result pages, one a search content, in the order of mSearchContentList; a
 * SEARCH_ALL page comes first and shows every content's results, each under its title. A tap on
 * a result goes to the search's common handling.
 */
public class SearchResultPagerAdapter extends PagerAdapter {

    protected Context mContext;

    protected List<SearchContent> mSearchContentList = new ArrayList<>();

    protected LinkedHashMap<SearchContent, List<ShowListItem>> mSearchResultMap = new LinkedHashMap<>();

    private String mKey;

    public SearchResultPagerAdapter(Context context) {
        mContext = context;
    }

    public void initResultData(SearchContent[] searchContents) {
        mSearchContentList.add(SearchContent.SEARCH_ALL);
        mSearchResultMap.put(SearchContent.SEARCH_ALL, new ArrayList<>());
        for (SearchContent searchContent : searchContents) {
            mSearchContentList.add(searchContent);
            mSearchResultMap.put(searchContent, new ArrayList<>());
        }
    }

    public void setKey(String key) {
        mKey = key;
    }

    /** replaces the results of a content (one initResultData added) and redraws the pages */
    public void refreshResultData(SearchContent searchContent, List<? extends ShowListItem> searchResultList) {
        List<ShowListItem> result = mSearchResultMap.get(searchContent);
        result.clear();
        result.addAll(searchResultList);
        notifyDataSetChanged();
    }

    public List<ShowListItem> getSearchResultList(int position) {
        SearchContent searchContent = mSearchContentList.get(position);
        if (SearchContent.SEARCH_ALL == searchContent) {
            return getAllSearchResultList();
        }
        return mSearchResultMap.get(searchContent);
    }

    /** every content's results under its title, in the order of the contents */
    public List<ShowListItem> getAllSearchResultList() {
        List<ShowListItem> result = new ArrayList<>();
        for (Map.Entry<SearchContent, List<ShowListItem>> entry : mSearchResultMap.entrySet()) {
            if (SearchContent.SEARCH_ALL == entry.getKey() || ListUtil.isEmpty(entry.getValue())) {
                continue;
            }
            result.add(new SearchTextTitleItem(SearchHelper.getSearchContentTip(entry.getKey())));
            result.addAll(entry.getValue());
        }
        return result;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_pager_search_result, null);
        container.addView(layout);
        RecyclerView recyclerView = layout.findViewById(R.id.rv_item_pager_search_result);
        SearchResultListAdapter adapter = new SearchResultListAdapter(mContext, getSearchResultList(position), false);
        adapter.setKey(mKey);
        adapter.setOnMainHandleClickListener((action, item) -> {
            if (mContext instanceof Activity) {
                SearchHelper.handleSearchResultCommonClick((Activity) mContext, mKey, item, action, null);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        return layout;
    }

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
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return SearchHelper.getSearchContentTip(mSearchContentList.get(position));
    }
}
