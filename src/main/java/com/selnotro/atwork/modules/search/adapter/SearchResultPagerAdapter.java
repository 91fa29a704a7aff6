/*
 * Backs a ViewPager of search result pages: initResultData fills an ordered list of search
 * contents and a map from each content to its own empty result list, with SEARCH_ALL put first.
 * The page count is the map's size, and each page's view is its own key object, compared by
 * identity.
 */
package com.selnotro.atwork.modules.search.adapter;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.search.model.SearchContent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The search's result pages, one a search content, in the order of mSearchContentList; a
 * SEARCH_ALL page comes first.
 */
public class SearchResultPagerAdapter extends PagerAdapter {

    protected Context mContext;

    protected List<SearchContent> mSearchContentList = new ArrayList<>();

    protected LinkedHashMap<SearchContent, List<ShowListItem>> mSearchResultMap = new LinkedHashMap<>();

    public SearchResultPagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * A content repeated in the array, or SEARCH_ALL passed in it, is added to the list again but
     * keeps one map entry, so the list can grow past getCount.
     */
    public void initResultData(SearchContent[] searchContents) {
        mSearchContentList.add(SearchContent.SEARCH_ALL);
        mSearchResultMap.put(SearchContent.SEARCH_ALL, new ArrayList<>());
        for (SearchContent searchContent : searchContents) {
            mSearchContentList.add(searchContent);
            mSearchResultMap.put(searchContent, new ArrayList<>());
        }
    }

    @Override
    public int getCount() {
        return mSearchResultMap.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
