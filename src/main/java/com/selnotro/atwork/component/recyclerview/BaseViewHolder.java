package com.selnotro.atwork.component.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of {@link BaseQuickAdapter}. The real position of a row in the adapter's data is its
 * layout position less the adapter's header rows.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * Index of the bound item in the adapter's data, read at the time of the call (a recycled
     * holder reports the row it is bound to now).
     */
    public int getRealPosition() {
        RecyclerView.Adapter<?> adapter = getBindingAdapter();
        int headers = adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) adapter).getHeaderLayoutCount() : 0;
        return getLayoutPosition() - headers;
    }
}
