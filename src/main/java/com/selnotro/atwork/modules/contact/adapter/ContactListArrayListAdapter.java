/*
 * Binds ShowListItem entries to ContactListItemView rows for an ArrayAdapter-backed list. Both the
 * read-time flag and the select flag are read in getView, so a change to either applies to rows
 * drawn after it.
 */
package com.selnotro.atwork.modules.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.contact.component.ContactListItemView;
import com.selnotro.atwork.utils.ImageCacheHelper;

/**
 * A plain list of contacts: avatar, name and, in read-time mode, the line under the name (when
 * each one read the message); in select mode a row shows whether it is picked.
 */
public class ContactListArrayListAdapter extends ArrayAdapter<ShowListItem> {

    private final boolean mSelectMode;
    private boolean mReadTimeMode = false;

    public ContactListArrayListAdapter(Context context, boolean selectMode) {
        // Resource 0 is never inflated, because getView builds every row itself.
        super(context, 0);
        mSelectMode = selectMode;
    }

    public void readTimeMode(boolean readTimeMode) {
        mReadTimeMode = readTimeMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is already a contact row; any other view is
        // replaced with a new one.
        ContactListItemView itemView = convertView instanceof ContactListItemView ? (ContactListItemView) convertView : new ContactListItemView(getContext());
        ShowListItem contact = getItem(position);
        itemView.getTitleView().setText(contact.getTitle());
        ImageCacheHelper.displayImageByMediaId(contact.getAvatar(), itemView.getAvatarView(), ImageCacheHelper.getMyAccountAvatarOptions());
        boolean showInfo = mReadTimeMode && !TextUtils.isEmpty(contact.getInfo());
        // Visibility is set on every bind because rows are recycled: a row that showed a read time
        // must hide it when the next contact has none.
        itemView.getInfoView().setVisibility(showInfo ? View.VISIBLE : View.GONE);
        if (showInfo) {
            itemView.getInfoView().setText(contact.getInfo());
        }
        // Outside select mode no row shows as picked, whatever the item's select flag says.
        itemView.setSelected(mSelectMode && contact.isSelect());
        return itemView;
    }
}
