/*
 * A timeline row that inflates its layout into itself and keeps a title text and a vertical line
 * view. setTimeLine writes the title, and handleLineVisibility shows or removes the line
 * independently of the title.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;

public class DropboxTimelineItemView extends LinearLayout {

    private View mVLine;

    private TextView mTimeLineTitle;

    public DropboxTimelineItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View timelineContentView = inflater.inflate(R.layout.item_drobox_timeline, this);
        mTimeLineTitle = (TextView) timelineContentView.findViewById(R.id.time_line_title);
        mVLine = timelineContentView.findViewById(R.id.v_line);
    }

    public void setTimeLine(String timeline){
        mTimeLineTitle.setText(timeline);
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so a hidden line also gives up its space in the
     * layout.
     */
    public void handleLineVisibility(boolean isShow) {
        if (isShow) {
            mVLine.setVisibility(View.VISIBLE);
        } else {
            mVLine.setVisibility(View.GONE);
        }
    }
}
