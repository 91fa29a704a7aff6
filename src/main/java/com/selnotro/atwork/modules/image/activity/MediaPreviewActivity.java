/*
 * Builds its own vertical layout from the intent: one ImageView for each MediaItem, then a confirm
 * button. The caller makes the intent with getImagePreviewIntent, which sets only the FromAction,
 * and must add image_select_list itself. onCreate keeps that list in mItems, and confirm reads its
 * first entry.
 */
package com.selnotro.atwork.modules.image.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.support.AtworkBaseActivity;

import java.util.List;

/**
 * Shows the images handed over in image_select_list (a photo just taken ...) upright, to be
 * confirmed: confirm returns the first image's path in data_img_path; back cancels.
 */
public class MediaPreviewActivity extends AtworkBaseActivity {

    public static final String DATA_FROM_ACTION = "DATA_FROM_ACTION";
    public static final String IMAGE_SELECT_LIST = "image_select_list";
    public static final String DATA_IMG_PATH = "data_img_path";

    public enum FromAction {
        /** a photo just taken */
        CAMERA,
        /** images picked in the gallery */
        ALBUM
    }

    private List<MediaItem> mItems;

    public static Intent getImagePreviewIntent(Context context, FromAction fromAction) {
        Intent intent = new Intent(context, MediaPreviewActivity.class);
        intent.putExtra(DATA_FROM_ACTION, fromAction);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItems = (List<MediaItem>) getIntent().getSerializableExtra(IMAGE_SELECT_LIST);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A missing list gives a screen with only the confirm button.
        if (null != mItems) {
            for (MediaItem item : mItems) {
                ImageView image = new ImageView(this);
                image.setImageBitmap(ImageShowHelper.getRotateImageBitmap(item.filePath, true));
                layout.addView(image);
            }
        }
        Button confirm = new Button(this);
        confirm.setId(R.id.media_preview_confirm);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> confirm());
        layout.addView(confirm);
        setContentView(layout);
    }

    public void confirm() {
        Intent data = new Intent();
        if (null != mItems && !mItems.isEmpty()) {
            // Only the first item's path is returned, however many items there are. With no items
            // the result is RESULT_OK but has no path, so the caller must check for the extra.
            data.putExtra(DATA_IMG_PATH, mItems.get(0).filePath);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
