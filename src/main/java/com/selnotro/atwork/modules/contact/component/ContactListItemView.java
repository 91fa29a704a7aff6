/*
 * One contact row view. Its constructor inflates the row layout into the view itself and caches
 * the avatar, title and info children, which callers fill through the getters. The info line holds
 * whatever the caller puts there: ContactActivity puts the username, and
 * ContactListArrayListAdapter puts a read time.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;

/** One row of a contact list: avatar, name and an info line (the department path). */
public class ContactListItemView extends RelativeLayout {

    private ImageView mAvatarView;

    private TextView mTitleView;

    private TextView mInfoView;

    public ContactListItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.component_contact_list_item, this);
        mAvatarView = findViewById(R.id.contact_list_item_avatar);
        mTitleView = findViewById(R.id.contact_list_item_title);
        mInfoView = findViewById(R.id.contact_list_item_info);
    }

    public ImageView getAvatarView() {
        return mAvatarView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getInfoView() {
        return mInfoView;
    }
}
