/*
 * Flattens groups into RecyclerView rows. locate maps a row to its group and child by walking the
 * groups in order, and getItemViewType, getItemId and onBindViewHolder all go through it, so each
 * of those calls walks the groups. Subclasses supply the counts, ids, holders and binding. Fold
 * state lives only in mCollapsed; a tap on a header changes it and redraws the whole list.
 */
package com.velbevan.workplus.ui.component.recyclerview.utils;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * A list of groups, each a header row followed, while the group is expanded, by its children's
 * rows. Groups start expanded; a tap on a header folds or unfolds it when
 * onCheckCanExpandOrCollapseGroup allows.
 */
public abstract class AbstractExpandableItemAdapter<GVH extends AbstractExpandableItemViewHolder, CVH extends AbstractExpandableItemViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    /**
     * Holds the positions of folded groups, and any group not in it counts as expanded, so fold
     * state belongs to a group position rather than to a group id.
     */
    private final Set<Integer> mCollapsed = new HashSet<>();

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract long getGroupId(int groupPosition);

    public abstract long getChildId(int groupPosition, int childPosition);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int groupPosition, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition, int viewType);

    public abstract boolean onCheckCanExpandOrCollapseGroup(GVH holder, int groupPosition, int x, int y, boolean expand);

    public boolean isGroupExpanded(int groupPosition) {
        return !mCollapsed.contains(groupPosition);
    }

    /** the group and child (-1 for the header) at a row */
    int[] locate(int position) {
        // With two expanded groups of 2 and 3 children, the rows are 0 header, 1–2 group 0's
        // children, 3 header, 4–6 group 1's children; locate(4) steps past row 3 as group 1's
        // header and returns {1, 0}. A row past the last one throws IndexOutOfBoundsException.
        int row = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            if (row == position) {
                return new int[]{group, -1};
            }
            row++;
            int children = isGroupExpanded(group) ? getChildCount(group) : 0;
            if (position < row + children) {
                return new int[]{group, position - row};
            }
            row += children;
        }
        throw new IndexOutOfBoundsException("no row " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            // With the same groups but group 1 folded, the count is 1 + 2 + 1 = 4 rows.
            count += 1 + (isGroupExpanded(group) ? getChildCount(group) : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return -1 == locate(position)[1] ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public long getItemId(int position) {
        int[] at = locate(position);
        // group and child ids kept apart
        return -1 == at[1] ? getGroupId(at[0]) * 2 : getChildId(at[0], at[1]) * 2 + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return TYPE_GROUP == viewType ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (-1 == at[1]) {
            GVH group = (GVH) holder;
            onBindGroupViewHolder(group, at[0], TYPE_GROUP);
            holder.itemView.setOnClickListener(v -> {
                // Looks the group up again when the click happens, because groups above this row
                // may have folded or unfolded since it was bound.
                int groupPosition = locate(holder.getAdapterPosition())[0];
                boolean expand = !isGroupExpanded(groupPosition);
                // No touch point is passed, so x and y are always 0.
                if (onCheckCanExpandOrCollapseGroup(group, groupPosition, 0, 0, expand)) {
                    if (expand) {
                        mCollapsed.remove(groupPosition);
                    } else {
                        mCollapsed.add(groupPosition);
                    }
                    // A fold changes the row count and shifts every later row, so the whole list
                    // is redrawn.
                    notifyDataSetChanged();
                }
            });
        } else {
            onBindChildViewHolder((CVH) holder, at[0], at[1], TYPE_CHILD);
        }
    }
}
