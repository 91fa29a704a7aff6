/*
 * A row showing one file type as an icon and a name. The constructor keeps the context and
 * inflates the layout into this LinearLayout, after which setTypeName and setTypeIcon fill the two
 * views.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;

public class SortedFileTypeItem extends LinearLayout {


    private ImageView mTypeIcon;

    private TextView mTypeName;

    /**
     * Kept so initViews can reach the inflater service; it must be assigned before initViews runs.
     */
    private Context mContext;

    public SortedFileTypeItem(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View typeItemContentView = inflater.inflate(R.layout.item_file_type,this);
        mTypeIcon = (ImageView) typeItemContentView.findViewById(R.id.type_icon);
        mTypeName = (TextView) typeItemContentView.findViewById(R.id.type_name);
    }

    public void setTypeName(String name) {
        mTypeName.setText(name);
    }

    /**
     * Takes a drawable resource id, such as a mipmap entry.
     */
    public void setTypeIcon(int mipmapId) {
        mTypeIcon.setImageResource(mipmapId);
    }
}
