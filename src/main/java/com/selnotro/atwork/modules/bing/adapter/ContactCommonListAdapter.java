/*
 * Shows a list of ShowListItem contacts in a RecyclerView, one inflated contact row per item.
 * onCreateViewHolder wires each row's tap to the registered listener. onBindViewHolder fills the
 * avatar and title through ContactInfoViewUtil. Only in SELECT mode does it show an icon that
 * reflects the item's select flag. The list is kept as the caller's own object, so changes the
 * caller makes to it appear once the adapter is notified.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.modules.contact.util.ContactInfoViewUtil;

import java.util.List;

public class ContactCommonListAdapter extends RecyclerView.Adapter {

    private final LayoutInflater mInflater;
    /**
     * Backing list, read directly by getItemCount and onBindViewHolder on every call.
     */
    private List<ShowListItem> mContactList;
    private Context mContext;

    private OnClickMainItemListener mOnClickMainItemListener;
    /**
     * Decides whether rows show the selection icon; set only in the constructor.
     */
    private ContactCommonListViewMode mMode;

    public ContactCommonListAdapter(Context context, List<ShowListItem> contactList, ContactCommonListViewMode mode) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mContactList = contactList;
        mMode = mode;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_contact_common_list, parent, false);

        ContactItemViewHolder holder = new ContactItemViewHolder(itemView);

        // The position is read at click time with getAdapterPosition, not captured when the row is
        // created, so a recycled holder reports the row it currently shows; RecyclerView returns
        // -1 (NO_POSITION) while a layout update is pending.
        itemView.setOnClickListener(v -> {
            mOnClickMainItemListener.onClick(holder.getAdapterPosition());

        });

        return holder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactItemViewHolder contactItemViewHolder = (ContactItemViewHolder) holder;

        // The info line is hidden on every bind, so rows show only avatar and title.
        contactItemViewHolder.mTvInfo.setVisibility(View.GONE);

        ShowListItem showListItem = mContactList.get(position);
        // Fills avatar and title from the item; the two boolean flags are passed as they stand.
        ContactInfoViewUtil.dealWithContactInitializedStatus(contactItemViewHolder.mIvAvatar, contactItemViewHolder.mTvTitle, showListItem, false, true);

        if (ContactCommonListViewMode.SELECT == mMode) {
            contactItemViewHolder.mIvSelect.setVisibility(View.VISIBLE);
            // Both icons are set explicitly because holders are recycled; without the else branch,
            // a row could keep the selected icon of an item it showed earlier.
            if (showListItem.isSelect()) {
                contactItemViewHolder.mIvSelect.setImageResource(R.mipmap.w6s_skin_img_icon_selected);
            } else {
                contactItemViewHolder.mIvSelect.setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular);

            }
        } else {
            contactItemViewHolder.mIvSelect.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mContactList.size();
    }

    public void setOnClickMainItemListener(OnClickMainItemListener onClickMainItemListener) {
        mOnClickMainItemListener = onClickMainItemListener;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the view
     * tree again.
     */
    private static class ContactItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvAvatar;
        public TextView mTvTitle;
        public TextView mTvInfo;
        public RelativeLayout mRlRoot;
        public ImageView mIvSelect;

        public ContactItemViewHolder(View view) {
            super(view);
            mRlRoot = view.findViewById(R.id.rl_root);
            mIvAvatar = view.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.iv_avatar);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvInfo = view.findViewById(R.id.tv_info);
            mIvSelect = view.findViewById(R.id.iv_select);
        }
    }

    /**
     * Callback for a row tap, given the adapter position of the tapped row.
     */
    public interface OnClickMainItemListener {
        void onClick(int position);
    }
}
