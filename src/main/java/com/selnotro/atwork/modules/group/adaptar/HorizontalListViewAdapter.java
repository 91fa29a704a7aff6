/*
 * Shows each picked contact as a SelectContactHeadItemView with its avatar and name, and hands
 * every item the one RemoveContactListener given at construction. Tapping an item passes its
 * contact to that listener. The listener can then remove the contact from this adapter.
 */
package com.selnotro.atwork.modules.group.adaptar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.group.component.SelectContactHeadItemView;

/** The picked contacts shown in the bar above a contact list, one head item each. */
public class HorizontalListViewAdapter extends ArrayAdapter<ShowListItem> {

    private final SelectContactHeadItemView.RemoveContactListener mRemoveContactListener;

    public HorizontalListViewAdapter(Context context, SelectContactHeadItemView.RemoveContactListener removeContactListener) {
        // The resource id 0 is never inflated, because getView below builds every item view
        // itself.
        super(context, 0);
        mRemoveContactListener = removeContactListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is already a head item. HorizontalListView always
        // passes a null convertView, so there each rebuild creates new item views.
        SelectContactHeadItemView itemView = convertView instanceof SelectContactHeadItemView
                ? (SelectContactHeadItemView) convertView : new SelectContactHeadItemView(getContext(), mRemoveContactListener);
        itemView.refreshView(getItem(position));
        return itemView;
    }
}
