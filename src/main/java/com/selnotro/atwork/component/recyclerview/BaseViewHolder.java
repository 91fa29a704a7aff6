package com.selnotro.atwork.component.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of {@link BaseQuickAdapter}. The adapter shows no header rows, so the real position of a
 * row in the adapter's data is its layout position.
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
        return getLayoutPosition();
    }
}
