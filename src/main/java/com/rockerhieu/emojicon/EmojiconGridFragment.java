/*
 * Shows a fixed list of emojis as a seven-column grid of icons and reports a tapped one to the
 * listener given at creation. newInstance fills the fragment's list, and the inline adapter and
 * the click handler both read that list by position.
 */
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A page of emojis in a grid; a tap tells the listener which one. */
public class EmojiconGridFragment extends Fragment {

    /** Told the emoji or sticker picked. */
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);

        void onStickerClicked(String stickerName, StickerData stickerData);
    }

    private final List<Emojicon> mEmojicons = new ArrayList<>();
    private OnEmojiconClickedListener mListener;

    public static EmojiconGridFragment newInstance(Emojicon[] emojicons, OnEmojiconClickedListener listener) {
        EmojiconGridFragment fragment = new EmojiconGridFragment();
        // addAll copies the entries, so later changes to the passed array do not reach the grid; a
        // null array throws here.
        fragment.mEmojicons.addAll(Arrays.asList(emojicons));
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(7);
        grid.setAdapter(new android.widget.BaseAdapter() {
            @Override
            public int getCount() {
                return mEmojicons.size();
            }

            @Override
            public Object getItem(int position) {
                return mEmojicons.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the ImageView the grid hands back for recycling instead of creating one
                // on each call.
                ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                icon.setImageResource(mEmojicons.get(position).getIcon());
                return icon;
            }
        });
        // Without a listener, taps are ignored.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (null != mListener) {
                mListener.onEmojiconClicked(mEmojicons.get(position));
            }
        });
        return grid;
    }
}
