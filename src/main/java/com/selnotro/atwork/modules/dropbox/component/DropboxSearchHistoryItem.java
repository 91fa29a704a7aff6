/*
 * Shows one past search query as a row: the constructor inflates the history layout directly into
 * this LinearLayout and keeps its text view, and setData later writes the query into it.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;

public class DropboxSearchHistoryItem extends LinearLayout {

    private TextView mSearchText;

    public DropboxSearchHistoryItem(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout's children here, so the returned view is this
        // item itself.
        View historyItem = inflater.inflate(R.layout.item_dropbox_search_history, this);

        mSearchText = (TextView) historyItem.findViewById(R.id.search_history_data);

    }

    public void setData(String content) {
        mSearchText.setText(content);
    }
}
