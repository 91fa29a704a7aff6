/*
 * Binds each MediaItem of a caller-held list to a MediaSelectItemView cell. Both lists are kept by
 * reference, so the caller changes them and then calls notifyDataSetChanged. Every getView
 * recomputes the item's isSelected from the selected list, then binds it along with the shared
 * selectMode flag.
 */
package com.selnotro.atwork.modules.image.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.modules.image.component.MediaSelectItemView;

import java.util.List;

/** The cells of a media grid; in select mode each shows whether it is among the selected media. */
public class MediaSelectAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<MediaItem> mMediaItems;
    private final List<MediaItem> mSelectedItems;

    public boolean selectMode = false;

    public MediaSelectAdapter(Context context, List<MediaItem> mediaItems, List<MediaItem> selectedItems) {
        mContext = context;
        mMediaItems = mediaItems;
        mSelectedItems = selectedItems;
    }

    @Override
    public int getCount() {
        return mMediaItems.size();
    }

    @Override
    public MediaItem getItem(int position) {
        return mMediaItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a MediaSelectItemView; anything else gets a new
        // cell.
        MediaSelectItemView itemView = convertView instanceof MediaSelectItemView ? (MediaSelectItemView) convertView : new MediaSelectItemView(mContext);
        MediaItem item = getItem(position);
        // The flag is reset first, so an item dropped from the selected list shows unticked; a
        // selected entry with a null identifier never matches.
        item.isSelected = false;
        for (MediaItem selected : mSelectedItems) {
            if (null != selected.identifier && selected.identifier.equals(item.identifier)) {
                item.isSelected = true;
            }
        }
        itemView.setMediaItem(item, selectMode);
        return itemView;
    }
}
