/*
 * Lays out one flat list of positions as up to four kinds of row, in order: at most one header
 * row, the data rows, at most one footer row and at most one load-more row. Every index into mData
 * is therefore the adapter position less getHeaderLayoutCount(). getItemCount and getItemViewType
 * derive the layout from these counts, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder hands data rows to convert. Paging runs on shared flags: binding the load-more
 * row posts onLoadMoreRequested, and no further request goes out until the caller answers with
 * loadMoreComplete, loadMoreEnd or loadMoreFail, or resets through setNewData or
 * setOnLoadMoreListener.
 */
package com.selnotro.atwork.component.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list of items, one row per item: subclasses bind a row in {@link #convert}. Rows
 * are inflated from the layout given to the constructor (or made by {@link #onCreateDefViewHolder}),
 * wrapped in the holder class K named by the subclass. Item clicks and long clicks go to the
 * listeners; with a {@link RequestLoadMoreListener} a last "load more" row asks for the next page
 * when it comes into view.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * View types of the extra rows. getDefItemViewType must not return these for data rows, or
     * those rows would be built as header, footer or load-more rows.
     */
    public static final int LOADING_VIEW = 0x00000222;
    public static final int HEADER_VIEW = 0x00000111;
    public static final int FOOTER_VIEW = 0x00000333;

    /**
     * States of the load-more row. DEFAULT shows the loading text and fires a request on bind.
     * LOADING waits for the caller's answer. FAIL waits for a tap to retry. END shows the end
     * text.
     */
    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    /**
     * Both are taken from the parent in each onCreateViewHolder, so they are null until the first
     * holder is made.
     */
    protected Context mContext;
    /**
     * Stays 0 when the constructor got 0; a subclass built that way must override
     * onCreateDefViewHolder, since the default inflates this id.
     */
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    /**
     * The list passed in is kept by reference, not copied: the adapter reads and appends to the
     * caller's own list, so a caller changing it directly must notify the adapter itself.
     */
    protected List<T> mData;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    /**
     * Set together with mRecyclerView by setOnLoadMoreListener; while it is null there is no
     * load-more row.
     */
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    /**
     * mLoadMoreEnable switches the row on or off, mNextLoadEnable is cleared by loadMoreEnd,
     * mLoadMoreEndGone then hides the row instead of showing the end text, and mLoading blocks a
     * second request until the caller answers.
     */
    private boolean mLoadMoreEnable = false;
    private boolean mNextLoadEnable = false;
    private boolean mLoadMoreEndGone = false;
    private boolean mLoading = false;
    private int mLoadMoreStatus = STATUS_DEFAULT;
    /** the views above the rows, stacked in one first row */
    private LinearLayout mHeaderLayout;
    /**
     * Like the header layout: one row right after the data that holds every footer.
     */
    private LinearLayout mFooterLayout;

    /**
     * A null list becomes an empty ArrayList, so mData is never null.
     */
    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        if (layoutResId != 0) {
            mLayoutResId = layoutResId;
        }
    }

    /**
     * For subclasses that make their rows in onCreateDefViewHolder rather than from a layout id.
     */
    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /**
     * Called for data rows only; item is the mData entry at the row's position less the header
     * row.
     */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /**
     * Null for any index outside mData, e.g. -1 or mData.size().
     */
    @Nullable
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Replaces the rows; paging starts again from its first state.
     */
    public void setNewData(@Nullable List<T> data) {
        // The paging flags are reset only when a listener is set; mLoadMoreEndGone keeps its value
        // but has no effect while mNextLoadEnable is true. A whole-set change is notified because
        // every position may have moved.
        mData = data == null ? new ArrayList<>() : data;
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreStatus = STATUS_DEFAULT;
        }
        notifyDataSetChanged();
    }

    /** Puts a view above the rows (in one first row that holds every header); answers its index there. */
    public int addHeaderView(View header) {
        // The header row is inserted only when the layout is first made; later headers go into the
        // row already shown. Example: the first call answers 0, the second 1.
        boolean first = null == mHeaderLayout;
        if (first) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        if (first) {
            // The header row is always position 0.
            notifyItemInserted(0);
        }
        return mHeaderLayout.getChildCount() - 1;
    }

    public int getHeaderLayoutCount() {
        // 0 or 1, since all headers share one row.
        return null == mHeaderLayout ? 0 : 1;
    }

    /** Puts a view below the rows (in one row after them that holds every footer); answers its index there. */
    public int addFooterView(View footer) {
        // Only the first footer inserts a row; later ones join it.
        boolean first = null == mFooterLayout;
        if (first) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mFooterLayout.addView(footer);
        if (first) {
            // The footer row sits right after the data, e.g. with a header and 5 items it is
            // inserted at 1 + 5 = 6.
            notifyItemInserted(getHeaderLayoutCount() + mData.size());
        }
        return mFooterLayout.getChildCount() - 1;
    }

    public int getFooterLayoutCount() {
        return null == mFooterLayout ? 0 : 1;
    }

    /**
     * start is the adapter position of the first new row. With a header and 5 items, adding 3
     * inserts positions 6 to 8, and the footer and load-more rows shift down by the same range.
     */
    public void addData(Collection<? extends T> newData) {
        int start = getHeaderLayoutCount() + mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    /**
     * position is an index into mData, and the adapter position adds the header row. The range
     * change after the removal rebinds the rows that moved up.
     */
    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(getHeaderLayoutCount() + position);
        notifyItemRangeChanged(getHeaderLayoutCount() + position, mData.size() - position);
    }

    /**
     * Example: one header, 10 items, no footer and paging on gives 1 + 10 + 0 + 1 = 12.
     */
    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    /**
     * Positions are checked in row order. With one header and 10 items, 0 is HEADER_VIEW, 1 to 10
     * go to getDefItemViewType as 0 to 9, and 11 is FOOTER_VIEW if a footer exists, otherwise
     * LOADING_VIEW.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) {
            return HEADER_VIEW;
        }
        position -= getHeaderLayoutCount();
        if (position < mData.size()) {
            return getDefItemViewType(position);
        }
        if (position - mData.size() < getFooterLayoutCount()) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    /**
     * Override this for several kinds of data row; position is already the index in mData. The
     * default is RecyclerView's 0.
     */
    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context and inflater are refreshed from each parent here, before any create method that
        // uses mLayoutInflater.
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (LOADING_VIEW == viewType) {
            return createLoadMoreHolder(parent);
        }
        if (HEADER_VIEW == viewType) {
            // The one header layout is reused for each new header holder. It must first leave any
            // old parent, because a view can have only one parent.
            if (mHeaderLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeaderLayout.getParent()).removeView(mHeaderLayout);
            }
            return createBaseViewHolder(mHeaderLayout);
        }
        if (FOOTER_VIEW == viewType) {
            if (mFooterLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mFooterLayout.getParent()).removeView(mFooterLayout);
            }
            return createBaseViewHolder(mFooterLayout);
        }
        // Only data rows get the click listeners; header, footer and load-more rows return above.
        K holder = onCreateDefViewHolder(parent, viewType);
        bindViewClickListener(holder);
        return holder;
    }

    /**
     * Override to build rows without mLayoutResId, e.g. a different layout per viewType.
     */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }

    /**
     * Builds the subclass's holder type K (found from the type arguments) around the view; a plain
     * BaseViewHolder when K can't be made.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = findHolderClass();
        if (holderClass != null) {
            try {
                // A non-static inner class takes its enclosing instance as a hidden first
                // constructor argument, so this adapter is passed. When the enclosing class is
                // another one, newInstance throws IllegalArgumentException, and the plain holder
                // below is used.
                if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                    Constructor<?> constructor = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
                    constructor.setAccessible(true);
                    return (K) constructor.newInstance(this, view);
                }
                // Top-level or static holder classes need a constructor that takes only a View.
                Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(view);
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                // falls back to the plain holder below
            }
        }
        return (K) new BaseViewHolder(view);
    }

    /**
     * Walks up from the runtime class and takes the first type argument of a generic superclass
     * that is a BaseViewHolder type. Example: A extends BaseQuickAdapter<String, MyHolder> gives
     * MyHolder, and MyHolder<X> gives its raw class. Returns null when K is only a type variable,
     * e.g. in a generic subclass.
     */
    private Class<?> findHolderClass() {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    Type raw = arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
                    if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) {
                        return (Class<?>) raw;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The listeners read the holder's position when the click happens, not when the row is bound,
     * so rows shifted by inserts or removes report their current index.
     */
    private void bindViewClickListener(final K holder) {
        View itemView = holder.itemView;
        itemView.setOnClickListener(v -> {
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            // The range check drops clicks outside mData, e.g. a holder with no position (-1)
            // gives a negative index.
            if (mOnItemClickListener != null && position >= 0 && position < mData.size()) {
                mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
            }
        });
        itemView.setOnLongClickListener(v -> {
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            // Answers false, so the long click is not consumed, when no listener is set or the
            // position is out of range.
            return mOnItemLongClickListener != null && position >= 0 && position < mData.size()
                    && mOnItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position);
        });
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Dispatch uses the holder's own view type. Header and footer rows have nothing to bind,
        // since their layouts already hold the added views.
        if (LOADING_VIEW == holder.getItemViewType()) {
            bindLoadMoreView(holder, position);
            return;
        }
        if (HEADER_VIEW == holder.getItemViewType() || FOOTER_VIEW == holder.getItemViewType()) {
            return;
        }
        // The data index is the adapter position less the header row.
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemLongClickListener(@Nullable OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    // ---- load more ----

    /** the texts of the load-more row (the app's own when not set) */
    public void setLoadMoreView(LoadMoreView loadMoreView) {
        // Takes effect the next time the load-more row is bound.
        mLoadMoreView = loadMoreView;
    }

    private LoadMoreView mLoadMoreView;

    /**
     * Paging starts in DEFAULT, but no change is notified here; the row is counted from the next
     * getItemCount. The RecyclerView is kept for posting requests and for
     * disableLoadMoreIfNotFullPage.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoadMoreEnable = true;
        mNextLoadEnable = true;
        mLoading = false;
        mLoadMoreStatus = STATUS_DEFAULT;
    }

    /**
     * Answers 0 or 1. There is no row without a listener, when switched off, after
     * loadMoreEnd(true), or with no data, so an empty list never asks for a page on its own.
     */
    public int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable) {
            return 0;
        }
        if (!mNextLoadEnable && mLoadMoreEndGone) {
            return 0;
        }
        return mData.isEmpty() ? 0 : 1;
    }

    /** shows the load-more row again (when there are rows and a listener) */
    public void loadMoreShow() {
        setEnableLoadMore(true);
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Counts are compared before and after, so only a real change is notified, at the row's place
     * right after the footer. Example: with 1 header, 10 items and no footer, that is position 11.
     * A row shown again starts in DEFAULT, so binding it fires a new request.
     */
    public void setEnableLoadMore(boolean enable) {
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(getHeaderLayoutCount() + mData.size() + getFooterLayoutCount());
        } else if (oldCount == 0 && newCount == 1) {
            mLoadMoreStatus = STATUS_DEFAULT;
            notifyItemInserted(getHeaderLayoutCount() + mData.size() + getFooterLayoutCount());
        }
    }

    /**
     * The page asked for has arrived and more may follow.
     */
    public void loadMoreComplete() {
        // mLoading clears even when there is no row, so a later bind can request again.
        mLoading = false;
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        // Rebinding the row in DEFAULT fires the next request at once if the row is still the last
        // one bound.
        mNextLoadEnable = true;
        mLoadMoreStatus = STATUS_DEFAULT;
        notifyItemChanged(getHeaderLayoutCount() + mData.size() + getFooterLayoutCount());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /**
     * No more pages: the last row says so, or goes away when {@code gone}.
     */
    public void loadMoreEnd(boolean gone) {
        // The count is read before mNextLoadEnable changes. With gone, getLoadMoreViewCount then
        // answers 0, which matches the removal notified below.
        mLoading = false;
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mNextLoadEnable = false;
        mLoadMoreEndGone = gone;
        if (gone) {
            notifyItemRemoved(getHeaderLayoutCount() + mData.size() + getFooterLayoutCount());
        } else {
            mLoadMoreStatus = STATUS_END;
            notifyItemChanged(getHeaderLayoutCount() + mData.size() + getFooterLayoutCount());
        }
    }

    /**
     * The page could not be loaded: the last row offers a retry on tap.
     */
    public void loadMoreFail() {
        mLoading = false;
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        // FAIL stops requests on bind; the row's tap handler resets it to DEFAULT, and that rebind
        // requests again.
        mLoadMoreStatus = STATUS_FAIL;
        notifyItemChanged(getHeaderLayoutCount() + mData.size() + getFooterLayoutCount());
    }

    /**
     * Turns paging off when all rows already fit on the screen (nothing to scroll to).
     */
    public void disableLoadMoreIfNotFullPage() {
        // Needs the RecyclerView given to setOnLoadMoreListener.
        if (mRecyclerView == null) {
            return;
        }
        // Posted so the check runs after the pending layout, when visible positions are known.
        mRecyclerView.post(() -> {
            RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager linear = (LinearLayoutManager) manager;
                // All rows fit when the first fully visible position is 0 (or -1 for none) and the
                // last fully visible one is the final row. Example: with 12 rows and position 11
                // fully visible, 11 + 1 >= 12. Layout managers that are not linear are left alone.
                if (linear.findFirstCompletelyVisibleItemPosition() <= 0
                        && linear.findLastCompletelyVisibleItemPosition() + 1 >= getItemCount()) {
                    setEnableLoadMore(false);
                }
            }
        });
    }

    private K createLoadMoreHolder(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        // 12dp is turned into pixels by the screen density, e.g. 36 px at density 3.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Built through createBaseViewHolder, so this row's holder is of type K like the others.
        K holder = createBaseViewHolder(view);
        // A tap retries only from FAIL; in any other state it does nothing.
        view.setOnClickListener(v -> {
            if (STATUS_FAIL == mLoadMoreStatus) {
                mLoadMoreStatus = STATUS_DEFAULT;
                notifyItemChanged(getHeaderLayoutCount() + mData.size() + getFooterLayoutCount());
            }
        });
        return holder;
    }

    private void bindLoadMoreView(K holder, int position) {
        TextView view = (TextView) holder.itemView;
        // A request fires only from DEFAULT on the last position. It moves the state to LOADING
        // and sets mLoading, which blocks further requests until the caller answers.
        if (STATUS_DEFAULT == mLoadMoreStatus && position >= getItemCount() - 1 && mNextLoadEnable && !mLoading) {
            mLoadMoreStatus = STATUS_LOADING;
            mLoading = true;
            Runnable request = () -> {
                if (mRequestLoadMoreListener != null) {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            };
            // asked after this layout pass, never during it
            if (mRecyclerView != null) {
                mRecyclerView.post(request);
            } else {
                // Without a RecyclerView, the request still goes to the main thread's queue.
                new Handler(Looper.getMainLooper()).post(request);
            }
        }
        // LOADING and DEFAULT both show the loading text.
        switch (mLoadMoreStatus) {
            case STATUS_FAIL:
                view.setText(null != mLoadMoreView ? mLoadMoreView.getLoadFailText() : R.string.load_more_failed);
                break;
            case STATUS_END:
                view.setText(null != mLoadMoreView ? mLoadMoreView.getLoadEndText() : R.string.load_more_end);
                break;
            default:
                view.setText(null != mLoadMoreView ? mLoadMoreView.getLoadingText() : R.string.load_more_loading);
        }
    }

    /**
     * position is the index in getData(), not the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * Answer true to consume the long click.
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * Runs on the main thread after the layout pass.
     */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
