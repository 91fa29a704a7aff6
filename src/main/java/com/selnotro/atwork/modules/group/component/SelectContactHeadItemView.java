package com.selnotro.atwork.modules.group.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.utils.ImageCacheHelper;

/** A picked contact in the bar of picks above a contact list: avatar and name; a tap takes it out. */
public class SelectContactHeadItemView extends LinearLayout {

    /** Told when a picked contact is taken out of the picks. */
    public interface RemoveContactListener {
        void removeContact(ShowListItem contact);
    }

    private final ImageView mIvAvatar;
    private final TextView mTvName;
    private ShowListItem mContact;

    public SelectContactHeadItemView(Context context, RemoveContactListener removeContactListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_select_contact_head, this, true);
        mIvAvatar = findViewById(R.id.iv_select_head_avatar);
        mTvName = findViewById(R.id.tv_select_head_name);
        setOnClickListener(v -> {
            if (null != mContact && null != removeContactListener) {
                removeContactListener.removeContact(mContact);
            }
        });
    }

    public void refreshView(ShowListItem contact) {
        mContact = contact;
        mTvName.setText(contact.getTitle());
        ImageCacheHelper.displayImageByMediaId(contact.getAvatar(), mIvAvatar, ImageCacheHelper.getMyAccountAvatarOptions());
    }

    public ShowListItem getContact() {
        return mContact;
    }
}
