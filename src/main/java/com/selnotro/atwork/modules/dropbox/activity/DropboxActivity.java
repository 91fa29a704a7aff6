/*
 * Opens a dropbox in browse mode and shows a tapped file in the shared file status dialog.
 * getIntent packs a Dropbox that holds only the source type, source id and domain, and
 * DropboxBaseActivity reads it back in onCreate. Folder navigation stays in the base class, and
 * only taps on files reach this class.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment;

/** Browses a dropbox; a file opens in its card, to be downloaded and opened. */
public class DropboxActivity extends DropboxBaseActivity {

    public static Intent getIntent(Context context, Dropbox.SourceType sourceType, String sourceId, String domainId) {
        Dropbox dropbox = new Dropbox();
        dropbox.mSourceType = sourceType;
        dropbox.mSourceId = sourceId;
        dropbox.mDomainId = domainId;
        Intent intent = new Intent(context, DropboxActivity.class);
        intent.putExtra(KEY_INTENT_DROPBOX, dropbox);
        intent.putExtra(KEY_INTENT_DISPLAY_MODE, DisplayMode.Normal);
        return intent;
    }

    @Override
    protected void onFileClick(Dropbox file) {
        CommonFileStatusFragment fragment = new CommonFileStatusFragment();
        // The card gets the dropbox's source id and a status wrapper. The wrapper reports the file
        // as downloaded only when its local path already exists.
        fragment.initBundle(file.mSourceId, new DropboxFileStatusInfo(file));
        fragment.show(getSupportFragmentManager(), "FILE_DIALOG");
    }
}
