/*
 * Browses the device's folders from a start folder and keeps the picked files as FileData, matched
 * by path. onCreate reads the request and start folder from the intent and builds the list.
 * showDir relists a folder and redraws the ticks and the count, and onEntryClick changes the picks
 * and then calls showDir again. confirm hands the picks back, and back climbs folders until it
 * reaches the start folder.
 */
package com.selnotro.atwork.modules.file.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.FileHelper;
import com.velbevan.workplus.ui.component.AtworkToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks files of the device's storage: folders open, files are ticked (within the request's count
 * and, when set, of its type only). Confirm returns the picked files as FileData in
 * GET_FILE_LIST_FLAG.
 */
public class FileSelectActivity extends AtworkBaseActivity {

    public static final String DATA_CHOOSE_FILES_REQUEST = "data_choose_files_request";
    public static final String GET_FILE_LIST_FLAG = "GET_FILE_LIST_FLAG";
    public static final String DATA_SELECT_MODE = "DATA_SELECT_MODE";
    public static final String DATA_ROOT_DIR = "DATA_ROOT_DIR";

    public enum SelectMode {
        /** the files are to be sent */
        SEND,
        /** the files are only picked */
        GET
    }

    private ChooseFilesRequest mRequest;
    private File mDir;
    private final List<File> mEntries = new ArrayList<>();
    private final ArrayList<FileData> mSelected = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mTvSelected;

    /**
     * Only single select adds a request, with a maximum of 1. Otherwise onCreate falls back to a
     * default ChooseFilesRequest.
     */
    public static Intent getIntent(Context context, SelectMode selectMode, boolean fromCordova, boolean singleSelect) {
        Intent intent = new Intent(context, FileSelectActivity.class);
        intent.putExtra(DATA_SELECT_MODE, selectMode);
        if (singleSelect) {
            ChooseFilesRequest request = new ChooseFilesRequest();
            request.mFileLimit.mMaxSelectCount = 1;
            intent.putExtra(DATA_CHOOSE_FILES_REQUEST, request);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequest = getIntent().getParcelableExtra(DATA_CHOOSE_FILES_REQUEST);
        if (null == mRequest) {
            mRequest = new ChooseFilesRequest();
        }
        String root = getIntent().getStringExtra(DATA_ROOT_DIR);
        // DATA_ROOT_DIR, when given, is the start folder; otherwise the start is the external
        // storage root. onBackPressed works out the same folder to know where to stop.
        mDir = null != root ? new File(root) : Environment.getExternalStorageDirectory();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mTvSelected = new TextView(this);
        layout.addView(mTvSelected);
        ListView listView = new ListView(this);
        listView.setId(R.id.file_select_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(mAdapter);
        // Positions match mEntries because showDir fills the adapter from it in the same order.
        listView.setOnItemClickListener((parent, view, position, id) -> onEntryClick(mEntries.get(position)));
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(this);
        confirm.setId(R.id.file_select_confirm);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> confirm());
        layout.addView(confirm);
        setContentView(layout);
        showDir(mDir);
    }

    void showDir(File dir) {
        mDir = dir;
        mEntries.clear();
        // listFiles returns null when the folder cannot be read or is not a folder, and the list
        // then shows empty.
        File[] files = dir.listFiles();
        if (null != files) {
            // Folders sort before files, then everything sorts by name ignoring case. For example,
            // b.txt, Docs (a folder) and a.txt come out as Docs/, a.txt, b.txt.
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            mEntries.addAll(Arrays.asList(files));
        }
        mAdapter.clear();
        for (File file : mEntries) {
            mAdapter.add(file.isDirectory() ? file.getName() + "/" : (isSelected(file) ? "✓ " : "") + file.getName() + "  " + FileHelper.getFileSizeStr(file.length()));
        }
        mTvSelected.setText(getString(R.string.file_select_count, mSelected.size()));
    }

    /**
     * A linear scan of the picks, matching on the exact path string.
     */
    private boolean isSelected(File file) {
        for (FileData data : mSelected) {
            if (file.getPath().equals(data.filePath)) {
                return true;
            }
        }
        return false;
    }

    /** opens a folder, or ticks/unticks a file; false when the file can't be picked */
    public boolean onEntryClick(File file) {
        if (file.isDirectory()) {
            showDir(file);
            return true;
        }
        // A tap on a picked file unticks it before the type and count checks, so unticking is
        // never refused.
        if (isSelected(file)) {
            mSelected.removeIf(data -> file.getPath().equals(data.filePath));
            showDir(mDir);
            return true;
        }
        // When the request has a type set, files whose type (worked out from the name) differs are
        // refused; a null type accepts any file.
        if (null != mRequest.mAssignType && mRequest.mAssignType != FileData.getFileType(file.getName())) {
            AtworkToast.showToast(getString(R.string.file_select_wrong_type));
            return false;
        }
        // The limit is asked with the count after adding. When it refuses and the maximum is 1,
        // the old pick is dropped so the tap swaps it: with a.txt picked, tapping b.txt leaves
        // only b.txt. For any other maximum, a toast shows and the tap returns false.
        if (!mRequest.mFileLimit.allows(mSelected.size() + 1)) {
            if (1 != mRequest.mFileLimit.mMaxSelectCount) {
                AtworkToast.showToast(getString(R.string.file_select_too_many, mRequest.mFileLimit.mMaxSelectCount));
                return false;
            }
            mSelected.clear();
        }
        // FileData is built from the path and the file's length at tick time, so confirm returns
        // that size.
        mSelected.add(FileData.fromPath(file.getPath(), file.length()));
        showDir(mDir);
        return true;
    }

    public void confirm() {
        Intent data = new Intent();
        // The picks go back as an ArrayList of FileData, which is empty when nothing was picked.
        data.putExtra(GET_FILE_LIST_FLAG, mSelected);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Climbs one folder unless the folder shown is the start folder or has no parent.
        // File.equals compares abstract paths.
        File parent = mDir.getParentFile();
        String root = getIntent().getStringExtra(DATA_ROOT_DIR);
        File top = null != root ? new File(root) : Environment.getExternalStorageDirectory();
        if (!mDir.equals(top) && null != parent) {
            showDir(parent);
            return;
        }
        super.onBackPressed();
    }
}
