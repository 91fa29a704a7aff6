/*
 * Shows search results as a RecyclerView list: each row gets the item's title, with the first
 * case-insensitive match of the search key tinted in the skin's secondary color, and the item's
 * info line below it. The host passes the result list and a robot flag when it builds the adapter,
 * then sets the key, the search action and the listener. These three are read only when a row is
 * bound or tapped, so changing them does not redraw rows already on screen.
 */
package com.selnotro.atwork.modules.search.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.search.model.SearchAction;

import java.util.List;

/**
 * The results of a search (contacts, discussions, apps ...): title and info of each, the searched
 * key marked in the title; a tap hands the item to the main handle listener.
 */
public class SearchResultListAdapter extends RecyclerView.Adapter<SearchResultListAdapter.ResultViewHolder> {

    private final Context mContext;
    /**
     * Kept as the caller's own list, which getItemCount and onBindViewHolder read directly, so its
     * size and order are the rows'.
     */
    private final List<ShowListItem> mResults;
    /**
     * When true, the info line is hidden on every row, whatever the item holds.
     */
    private final boolean mRobotShow;
    private String mKey;
    private SearchAction mSearchAction;
    private OnMainHandleClickListener mOnMainHandleClickListener;

    public SearchResultListAdapter(Context context, List<ShowListItem> results, boolean robotShow) {
        mContext = context;
        mResults = results;
        mRobotShow = robotShow;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setSearchAction(SearchAction searchAction) {
        mSearchAction = searchAction;
    }

    public void setOnMainHandleClickListener(OnMainHandleClickListener listener) {
        mOnMainHandleClickListener = listener;
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        ShowListItem item = mResults.get(position);
        holder.mTvTitle.setText(markKey(item.getTitle()));
        String info = item.getInfo();
        holder.mTvInfo.setVisibility(TextUtils.isEmpty(info) || mRobotShow ? View.GONE : View.VISIBLE);
        holder.mTvInfo.setText(info);
        // The listener and the action are read at tap time, so a listener set after binding still
        // takes effect; with none set, a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (null != mOnMainHandleClickListener) {
                mOnMainHandleClickListener.onClick(mSearchAction, item);
            }
        });
    }

    /**
     * Tints only the first match; an empty title or key, or no match, returns the title unmarked.
     * Example: title "Sales Team" with key "team" finds "team" at 6 in the lowered title, so
     * characters 6 to 10 ("Team") are tinted.
     */
    private CharSequence markKey(String title) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(mKey)) {
            return title;
        }
        int start = title.toLowerCase().indexOf(mKey.toLowerCase());
        if (start < 0) {
            return title;
        }
        SpannableString marked = new SpannableString(title);
        marked.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.skin_secondary)), start, start + mKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return marked;
    }

    @Override
    public int getItemCount() {
        return mResults.size();
    }

    public interface OnMainHandleClickListener {
        void onClick(SearchAction action, ShowListItem showListItem);
    }

    static class ResultViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvTitle;
        final TextView mTvInfo;

        ResultViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_search_result_title);
            mTvInfo = itemView.findViewById(R.id.tv_search_result_info);
        }
    }
}
