/*
 * Gives the app's quick adapter a subclass in the ui-component package whose constructors pass
 * each argument straight to the app's adapter. Its OnItemClickListener lets a caller write the
 * click handler with this class as the adapter type, and RequestLoadMoreListener adds nothing to
 * the app's listener.
 */
package com.velbevan.workplus.ui.component.recyclerview;

import android.view.View;

import androidx.annotation.LayoutRes;

import java.util.List;

/**
 * The ui-component name of the quick adapter: the app's {@link com.selnotro.atwork.component.recyclerview.BaseQuickAdapter},
 * whose listeners here name this class.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends com.selnotro.atwork.component.recyclerview.BaseQuickAdapter<T, K> {

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseQuickAdapter(List<T> data) {
        super(data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    public interface OnItemClickListener extends com.selnotro.atwork.component.recyclerview.BaseQuickAdapter.OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);

        /**
         * Bridges the app adapter's callback to the narrower method above, so implementers write
         * only that one; the cast throws ClassCastException if the adapter passed in is not this
         * subclass.
         */
        @Override
        default void onItemClick(com.selnotro.atwork.component.recyclerview.BaseQuickAdapter adapter, View view, int position) {
            onItemClick((BaseQuickAdapter) adapter, view, position);
        }
    }

    public interface RequestLoadMoreListener extends com.selnotro.atwork.component.recyclerview.BaseQuickAdapter.RequestLoadMoreListener {
    }
}
