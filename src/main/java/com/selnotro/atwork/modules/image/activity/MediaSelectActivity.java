/*
 * onCreate reads the ChooseMediasRequest, or uses an empty one if none was sent. It then loads the
 * media store rows into mItems, marks picks saved before a recreate, and builds a multiple-choice
 * list of the file paths. Each click goes through select, which keeps mSelected and each item's
 * isSelected flag in step and enforces the request's count. onSaveInstanceState stores mSelected
 * so the next onCreate can match it back by identifier. confirm hands mSelected and the state of
 * the full-mode box back to the caller.
 */
package com.selnotro.atwork.modules.image.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.velbevan.workplus.ui.component.AtworkToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks images of the device's gallery (the media store), newest first, within the request's
 * count; with full mode offered, "original" sends them uncompressed. Confirm returns the picks in
 * GET_IMAGE_LIST_FLAG and the full-mode choice in DATA_SELECT_FULL_MODE.
 */
public class MediaSelectActivity extends AtworkBaseActivity {

    public static final String DATA_CHOOSE_IMAGE_REQUEST = "data_choose_image_request";
    public static final String DATA_OPEN_FULL_MODE_SELECT = "DATA_OPEN_FULL_MODE_SELECT";
    public static final String GET_IMAGE_LIST_FLAG = "GET_IMAGE_LIST_FLAG";
    public static final String DATA_SELECT_FULL_MODE = "DATA_SELECT_FULL_MODE";

    private ChooseMediasRequest mRequest;
    private final List<MediaItem> mItems = new ArrayList<>();
    private final ArrayList<MediaItem> mSelected = new ArrayList<>();
    private CheckBox mCbFullMode;

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, MediaSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequest = getIntent().getParcelableExtra(DATA_CHOOSE_IMAGE_REQUEST);
        // With no request in the intent a default one is used, so mRequest is not null when select
        // reads its count.
        if (null == mRequest) {
            mRequest = new ChooseMediasRequest();
        }
        loadImages();
        // Recreated (rotation, process restore), the list ticks its rows again: their picks are taken again.
        if (null != savedInstanceState) {
            for (MediaItem picked : (List<MediaItem>) savedInstanceState.getSerializable(GET_IMAGE_LIST_FLAG)) {
                for (MediaItem item : mItems) {
                    // Saved picks are matched by identifier, which loadImages sets to the path, so
                    // a saved pick finds the freshly loaded row of the same file.
                    if (item.identifier.equals(picked.identifier)) {
                        item.isSelected = true;
                        mSelected.add(item);
                    }
                }
            }
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        listView.setId(R.id.media_select_list);
        List<String> names = new ArrayList<>();
        for (MediaItem item : mItems) {
            names.add(item.filePath);
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // The list view flips a row's tick before this listener runs. When select refuses because
        // the count is reached, the tick is taken back so the row and mSelected agree.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!select(position)) {
                listView.setItemChecked(position, false);
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mCbFullMode = new CheckBox(this);
        mCbFullMode.setText(R.string.media_select_full_mode);
        // The full-mode box is shown only when the caller asked for it; while hidden it stays
        // unchecked, so confirm returns false.
        mCbFullMode.setVisibility(getIntent().getBooleanExtra(DATA_OPEN_FULL_MODE_SELECT, false) ? android.view.View.VISIBLE : android.view.View.GONE);
        layout.addView(mCbFullMode);
        Button confirm = new Button(this);
        confirm.setId(R.id.media_select_confirm);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> confirm());
        layout.addView(confirm);
        setContentView(layout);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under GET_IMAGE_LIST_FLAG, the key onCreate reads it back from.
        outState.putSerializable(GET_IMAGE_LIST_FLAG, mSelected);
    }

    private void loadImages() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
        // Only the path and size columns are read, newest first. A null cursor leaves mItems
        // empty, and try-with-resources closes the cursor.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (null != cursor && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows that FileUtil.isExist rejects are left out of mItems and so out of the
                // list.
                if (!FileUtil.isExist(path)) {
                    continue;
                }
                ImageItem item = new ImageItem();
                item.filePath = path;
                // The path doubles as the identifier; the restore step in onCreate matches on it.
                item.identifier = path;
                item.size = cursor.getLong(1);
                mItems.add(item);
            }
        }
    }

    public List<MediaItem> getItems() {
        return mItems;
    }

    /** ticks or unticks the image at position; false when the count is reached */
    public boolean select(int position) {
        MediaItem item = mItems.get(position);
        // A picked item is always unpicked, whatever the count.
        if (item.isSelected) {
            item.isSelected = false;
            mSelected.remove(item);
            return true;
        }
        int max = mRequest.mFileLimit.mMaxSelectCount;
        // -1 means no limit. Otherwise, with max 9 and 9 picked, a tenth pick is refused with a
        // toast and select returns false.
        if (-1 != max && mSelected.size() >= max) {
            AtworkToast.showToast(getString(R.string.media_select_too_many, max));
            return false;
        }
        item.isSelected = true;
        mSelected.add(item);
        return true;
    }

    public void confirm() {
        Intent data = new Intent();
        // mSelected is in pick order, not gallery order.
        data.putExtra(GET_IMAGE_LIST_FLAG, mSelected);
        data.putExtra(DATA_SELECT_FULL_MODE, mCbFullMode.isChecked());
        setResult(RESULT_OK, data);
        finish();
    }
}
