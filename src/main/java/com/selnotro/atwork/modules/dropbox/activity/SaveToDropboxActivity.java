/*
 * Adds picking to the dropbox browser. In Send mode, taps on files tick them into the shared
 * mSelectedDropbox, and the button returns them as FileTransferChatMessage items. In Save mode,
 * the button posts the handed-over file's name, media id and size to the folder shown. addActions
 * chooses the button from the DisplayMode read in onCreate. onLoaded is overridden so that a null
 * result redraws the ticks without fetching again.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.velbevan.workplus.ui.component.AtworkToast;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Two uses of a dropbox: Send picks files (at most KEY_INTENT_SELECT_MAX) and returns them as file
 * messages in KEY_INTENT_SELECT_DROPBOX_SEND (also kept in mSelectedDropbox); Save opens the login
 * user's dropbox to pick a folder, where "save here" stores the file the Dropbox handed over
 * describes (a chat file: its media, name and size).
 */
public class SaveToDropboxActivity extends DropboxBaseActivity {

    public static final String KEY_INTENT_SELECT_MAX = "KEY_INTENT_SELECT_MAX";
    public static final String KEY_INTENT_SELECT_DROPBOX_SEND = "KEY_INTENT_SELECT_DROPBOX_SEND";
    public static final String KEY_INTENT_SINGLE_SELECT = "KEY_INTENT_SINGLE_SELECT";
    /** the file to save (Save mode) */
    public static final String KEY_INTENT_SAVE_FILE = "KEY_INTENT_SAVE_FILE";

    /**
     * Carries the start Dropbox, the mode and whether only one file may be picked. The cap for
     * picking many files comes from KEY_INTENT_SELECT_MAX, which this builder does not set.
     */
    public static Intent getIntent(Context context, Dropbox dropbox, DisplayMode displayMode, boolean singleSelect) {
        Intent intent = new Intent(context, SaveToDropboxActivity.class);
        intent.putExtra(KEY_INTENT_DROPBOX, dropbox);
        intent.putExtra(KEY_INTENT_DISPLAY_MODE, displayMode);
        intent.putExtra(KEY_INTENT_SINGLE_SELECT, singleSelect);
        return intent;
    }

    /** saves the file of a chat message (described by file) to a folder of the login user's dropbox */
    public static Intent getIntent(Context context, Dropbox file, ChatPostMessage message) {
        // The opened dropbox is a User source that takes its source id and domain from file.
        Dropbox own = new Dropbox();
        own.mSourceType = Dropbox.SourceType.User;
        own.mSourceId = file.mSourceId;
        own.mDomainId = file.mDomainId;
        // Save mode with single select. The file itself goes into KEY_INTENT_SAVE_FILE, where
        // saveHere reads it back.
        Intent intent = getIntent(context, own, DisplayMode.Save, true);
        intent.putExtra(KEY_INTENT_SAVE_FILE, file);
        return intent;
    }

    @Override
    protected void addActions(LinearLayout layout) {
        Button action = new Button(this);
        action.setId(R.id.dropbox_action);
        action.setText(DisplayMode.Save == mDisplayMode ? R.string.dropbox_save_here : android.R.string.ok);
        action.setOnClickListener(v -> {
            if (DisplayMode.Save == mDisplayMode) {
                saveHere();
            } else {
                confirmSend();
            }
        });
        layout.addView(action);
    }

    /** ticks or unticks a file to send; false when the count is reached */
    @Override
    protected void onFileClick(Dropbox file) {
        // In Normal and Save modes a tap on a file does nothing, so only folders react.
        if (DisplayMode.Send != mDisplayMode) {
            return;
        }
        // A second tap on a ticked file unticks it. List.remove matches by equals, and
        // onLoaded(null) only redraws the rows from memory.
        if (mSelectedDropbox.remove(file)) {
            onLoaded(null);
            return;
        }
        // Single select caps the picks at 1. Otherwise the extra's value is the cap, and -1, the
        // default when the extra is absent, means no cap. For example, with a cap of 3 and 3 files
        // ticked, a tap on a fourth shows a toast and ticks nothing.
        int max = getIntent().getBooleanExtra(KEY_INTENT_SINGLE_SELECT, false) ? 1 : getIntent().getIntExtra(KEY_INTENT_SELECT_MAX, -1);
        if (-1 != max && mSelectedDropbox.size() >= max) {
            AtworkToast.showToast(getString(R.string.dropbox_select_max, max));
            return;
        }
        mSelectedDropbox.add(file);
        refreshList();
    }

    /**
     * Redraws from mItems and the current ticks, without the size column or the title update that
     * the base onLoaded adds.
     */
    private void refreshList() {
        mAdapter.clear();
        for (Dropbox item : mItems) {
            mAdapter.add(item.mIsDir ? item.mFileName + "/" : (mSelectedDropbox.contains(item) ? "✓ " : "") + item.mFileName);
        }
    }

    @Override
    void onLoaded(HttpResult httpResult) {
        // null is what onFileClick passes to redraw the ticks. Any other result goes through the
        // base handling of a server answer.
        if (null == httpResult) {
            refreshList();
            return;
        }
        super.onLoaded(httpResult);
    }

    /** returns the picked files as file messages */
    public void confirmSend() {
        // Builds one message per ticked file, in tick order. Each carries the name, size, media
        // id, dropbox file id and a type worked out from the name. mSelectedDropbox is left as it
        // is, so the opener can read it as well.
        ArrayList<ChatPostMessage> messages = new ArrayList<>();
        for (Dropbox file : mSelectedDropbox) {
            FileTransferChatMessage message = new FileTransferChatMessage();
            message.name = file.mFileName;
            message.size = file.mFileSize;
            message.mediaId = file.mMediaId;
            message.dropboxFileId = file.mFileId;
            message.fileType = FileData.getFileType(file.mFileName);
            messages.add(message);
        }
        Intent data = new Intent();
        data.putExtra(KEY_INTENT_SELECT_DROPBOX_SEND, messages);
        setResult(RESULT_OK, data);
        finish();
    }

    /** stores the handed-over file in the folder shown */
    public void saveHere() {
        // Without a handed-over file the button does nothing.
        Dropbox file = getIntent().getParcelableExtra(KEY_INTENT_SAVE_FILE);
        if (null == file) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("name", file.mFileName);
        // The target folder is whichever one is shown when the button is tapped; at the top this
        // is the top entry of mPath.
        body.addProperty("parent_id", currentFolder());
        body.addProperty("media_id", file.mMediaId);
        body.addProperty("size", file.mFileSize);
        // There is no query, because the body carries the folder; only the token follows the
        // dropbox path.
        String url = dropboxUrl(null);
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                return HttpURLConnectionComponent.getInstance().postHttp(url, body.toString());
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                int status = -1;
                try {
                    // Success needs both a network success and status 0 in the reply. A non-JSON
                    // body or a null result throws, which leaves status at -1 and counts as a
                    // failure.
                    status = httpResult.isNetSuccess() ? new JSONObject(httpResult.result).optInt("status", -1) : -1;
                } catch (Exception e) {
                    // not the server's envelope: a failure
                }
                if (0 != status) {
                    AtworkToast.showToast(getString(R.string.dropbox_save_fail));
                    return;
                }
                AtworkToast.showToast(getString(R.string.dropbox_saved));
                // The screen closes only after a confirmed save; on failure it stays open on the
                // same folder.
                setResult(RESULT_OK);
                finish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
