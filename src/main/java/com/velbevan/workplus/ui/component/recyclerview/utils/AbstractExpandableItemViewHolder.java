package com.velbevan.workplus.ui.component.recyclerview.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of an expandable list: a group header or one of a group's children. */
public abstract class AbstractExpandableItemViewHolder extends RecyclerView.ViewHolder {

    public AbstractExpandableItemViewHolder(View itemView) {
        super(itemView);
    }
}
