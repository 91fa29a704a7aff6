/*
 * Replaces the inherited initResultData without calling the superclass version. Each given content
 * becomes a page in array order, and each page is backed by a new SearchShowItemList instead of a
 * plain list.
 */
package com.selnotro.atwork.modules.search.adapter;

import android.content.Context;

import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.search.model.SearchShowItemList;

public class MinjieSearchResultPagerAdapter extends SearchResultPagerAdapter {

    public MinjieSearchResultPagerAdapter(Context context) {
        super(context);
    }

    @Override
    public void initResultData(SearchContent[] searchContents) {
        for (SearchContent searchContent : searchContents) {
            mSearchContentList.add(searchContent);
            mSearchResultMap.put(searchContent, new SearchShowItemList<>());
        }
    }

}
