/*
 * Shows one flat list of search rows, picking one of three row views for each item by its runtime
 * class: section titles, "more" rows and ordinary result rows. getItemViewType maps each item to a
 * type, onCreateViewHolder builds the matching view and its click handler, and onBindViewHolder
 * fills it from the same list. Clicks on result and "more" rows go to one
 * OnMainHandleClickListener, which gets the adapter position and the item at that position. The
 * list and the highlight key are owned by the caller; setKey should come before binding, or result
 * rows are refreshed with a null key.
 */
package com.selnotro.atwork.modules.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.component.SearchMoreView;
import com.selnotro.atwork.component.TitleItemView;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.contact.component.BingSearchListItemView;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchMoreItem;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;

import java.util.List;

public class BingSearchListAdapter extends RecyclerView.Adapter {
    private boolean robotShow;
    private List<ShowListItem> mSearchItemList;
    private Context mContext;
    private OnMainHandleClickListener mOnMainHandleClickListener;
    private SearchAction mSearchAction = SearchAction.DEFAULT;
    private String mKey;

    public BingSearchListAdapter(Context context, List<ShowListItem> searchItemList, boolean robotShow) {
        this.mContext = context;
        this.mSearchItemList = searchItemList;
        this.robotShow = robotShow;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 0 is a section title, 3 is a "more" row, and
        // anything else (1) falls through to an ordinary result row.
        if (0 == viewType) {
            TitleItemView titleItemView = new TitleItemView(mContext);
            RecyclerView.ViewHolder viewHolder = new TextTitleViewHolder(titleItemView);
            return viewHolder;
        } else if (3 == viewType) {
            SearchMoreView searchMoreView = new SearchMoreView(mContext);
            final RecyclerView.ViewHolder moreViewHolder = new MoreViewHolder(searchMoreView);
            searchMoreView.setOnClickListener(v -> {
                if (null != mOnMainHandleClickListener) {
                    int position = moreViewHolder.getAdapterPosition();
                    // A click that lands while the holder is detached gets NO_POSITION (-1) and
                    // is ignored.
                    if (RecyclerView.NO_POSITION == position) {
                        return;
                    }
                    // The item is read from mSearchItemList at click time, so after refreshData
                    // swaps the list, the click reports the item at that position in the new list.
                    mOnMainHandleClickListener.onItemClick(position, mSearchItemList.get(position));
                }
            });
            return moreViewHolder;
        }

        BingSearchListItemView searchListItemView = new BingSearchListItemView(mContext);
        // No title rows get a click listener; only result and "more" rows report clicks.
        final RecyclerView.ViewHolder commonViewHolder = new CommonItemViewHolder(searchListItemView);

        searchListItemView.setOnClickListener(v -> {
            if (null != mOnMainHandleClickListener) {
                int position = commonViewHolder.getAdapterPosition();
                if (RecyclerView.NO_POSITION == position) {
                    return;
                }
                mOnMainHandleClickListener.onItemClick(position, mSearchItemList.get(position));
            }
        });
        return commonViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final int viewItemType = getItemViewType(position);
        final ShowListItem item = mSearchItemList.get(position);

        // The casts below rely on getItemViewType having chosen the type from the same item, so a
        // title row is always a SearchTextTitleItem and a type-3 row a SearchMoreItem.
        if (0 == viewItemType) {
            SearchTextTitleItem textTitle = (SearchTextTitleItem) item;
            TextTitleViewHolder textTitleViewHolder = (TextTitleViewHolder) viewHolder;
            textTitleViewHolder.mTitleItemView.setTitle(item.getTitle());
            // Both branches apply white(); only the alignment differs, centered or left.
            if (textTitle.center) {
                textTitleViewHolder.mTitleItemView.center();
                textTitleViewHolder.mTitleItemView.white();
            } else {
                textTitleViewHolder.mTitleItemView.left();
                textTitleViewHolder.mTitleItemView.white();
            }
        } else if (3 == viewItemType) {
            SearchMoreItem searchMoreItem = (SearchMoreItem) item;
            MoreViewHolder moreViewHolder = (MoreViewHolder) viewHolder;
            moreViewHolder.moreView.setTitle(searchMoreItem.getTitle());
        } else {
            CommonItemViewHolder commonItemViewHolder = (CommonItemViewHolder) viewHolder;
            // The current key is passed on every bind, so changing it with setKey shows only on
            // rows bound after that, or after a notify.
            commonItemViewHolder.mSearchListItemView.refreshView(item, mKey, true);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size of whatever list was last handed in; a null list here would throw.
        return mSearchItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        final ShowListItem item = mSearchItemList.get(position);
        // Example: a list of [title, result, result, more] yields types 0, 1, 1, 3. Any other
        // ShowListItem subclass is treated as an ordinary result.
        if (item instanceof SearchTextTitleItem) {
            return 0;
        }
        if (item instanceof SearchMoreItem) {
            return 3;
        }
        return 1;
    }


    /**
     * The caller's list is kept by reference, not copied, so later changes to it show on the next
     * notify.
     */
    public void refreshData(List<ShowListItem> searchItemList) {
        this.mSearchItemList = searchItemList;
        notifyDataSetChanged();
    }

    public void setOnMainHandleClickListener(OnMainHandleClickListener onMainHandleClickListener) {
        mOnMainHandleClickListener = onMainHandleClickListener;
    }

    public void setSearchAction(SearchAction searchAction) {
        mSearchAction = searchAction;
    }

    public void setKey(String key) {
        mKey = key;
    }

    /**
     * Each holder casts its root view, so it must only be built with the view class that
     * onCreateViewHolder pairs with it.
     */
    public static class CommonItemViewHolder extends RecyclerView.ViewHolder {
        public BingSearchListItemView mSearchListItemView;

        public CommonItemViewHolder(View view) {
            super(view);
            this.mSearchListItemView = (BingSearchListItemView) view;
        }
    }

    public static class TextTitleViewHolder extends RecyclerView.ViewHolder {
        public TitleItemView mTitleItemView;

        public TextTitleViewHolder(View view) {
            super(view);
            this.mTitleItemView = (TitleItemView) view;
        }
    }

    public interface OnMainHandleClickListener {
        void onItemClick(int pos, ShowListItem item);
    }

    public static class MoreViewHolder extends RecyclerView.ViewHolder {
        public SearchMoreView moreView;

        public MoreViewHolder(View view) {
            super(view);
            this.moreView = (SearchMoreView) view;
        }
    }
}
