/*
 * A square-ish grid cell showing a media file as a centre-cropped picture, with a check icon in
 * the top-end corner. setMediaItem loads the picture and shows the check only in select mode. It
 * also copies the item's selected flag into the cell. setChecked swaps the icon between selected
 * and unselected.
 */
package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;

import java.io.File;

/** A cell of a media grid: the picture, and in select mode its check mark. */
public class MediaSelectItemView extends FrameLayout {

    private final ImageView mIvMedia;
    private final ImageView mIvCheck;
    private boolean mChecked;

    public MediaSelectItemView(Context context) {
        super(context);
        mIvMedia = new ImageView(context);
        mIvMedia.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The picture's height is a quarter of the screen width, for example 270 px on a 1080 px
        // wide screen, while its width fills the cell.
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        addView(mIvMedia, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        mIvCheck = new ImageView(context);
        addView(mIvCheck, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setMediaItem(MediaItem mediaItem, boolean selectMode) {
        // With no path, or a path to a missing file, only the loading placeholder is shown and
        // Glide is not called.
        if (null != mediaItem.filePath && new File(mediaItem.filePath).exists()) {
            Glide.with(getContext()).load(new File(mediaItem.filePath)).placeholder(R.mipmap.loading_icon_square).into(mIvMedia);
        } else {
            mIvMedia.setImageResource(R.mipmap.loading_icon_square);
        }
        // The check flag is still set when hidden, so turning on select mode later shows the right
        // icon.
        mIvCheck.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        setChecked(mediaItem.isSelected);
    }

    /**
     * Only the view's flag and icon change; the MediaItem's isSelected is not written back here.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
        mIvCheck.setImageResource(checked ? R.mipmap.w6s_skin_img_icon_selected : R.mipmap.w6s_skin_img_icon_select_no_circular);
    }

    public boolean isChecked() {
        return mChecked;
    }
}
