/*
 * Shows one chat file in a dialog with its name, its size and one action button. The button's
 * meaning follows the file's state: it opens the file when it exists on disk, does nothing while a
 * download runs, and downloads it otherwise. initBundle has to be called before the view is
 * created. The download runs on a thread pool and hands its result back to the main thread, which
 * writes the new status and path into the shared message object. refreshUI then redraws from that
 * object, so the message itself holds all of the state.
 */
package com.selnotro.atwork.modules.chat.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.infrastructure.utils.FileProviderUtil;
import com.selnotro.atwork.infrastructure.utils.UriCompat;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.io.File;

/**
 * The file of a chat message in a dialog: its name and size, and a button that downloads it from
 * the media center (into the app's files) or, once it is on the device, opens it.
 */
public class FileStatusFragment extends DialogFragment {

    /**
     * Set only by initBundle. mFileMessage is also changed by download(), so its new status and
     * path stay on the message after this dialog closes.
     */
    private String mChatId;
    private FileTransferChatMessage mFileMessage;
    private Session mSession;

    /**
     * Null until onCreateView has run, which is why refreshUI checks mTvStatus first.
     */
    private TextView mTvStatus;
    private TextView mTvAction;

    /** chatId: the user or discussion the file was sent in; session may be null. */
    public void initBundle(String chatId, FileTransferChatMessage fileMessage, Session session) {
        mChatId = chatId;
        mFileMessage = fileMessage;
        mSession = session;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fields set by initBundle are not kept in the fragment's arguments. A fragment that the
        // system recreates therefore arrives here with a null message and closes itself instead of
        // failing later.
        if (null == mFileMessage) {
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_file_status, container, false);
        ((TextView) view.findViewById(R.id.tv_file_status_name)).setText(mFileMessage.name);
        ((TextView) view.findViewById(R.id.tv_file_status_size)).setText(Formatter.formatFileSize(inflater.getContext(), mFileMessage.size));
        mTvStatus = view.findViewById(R.id.tv_file_status_state);
        mTvAction = view.findViewById(R.id.tv_file_status_action);
        // The file being on disk wins over the status. While the status is DOWNLOADING, taps are
        // ignored, so a second download cannot start. NOT_DOWNLOADED and DOWNLOAD_FAIL both start
        // a download, so a failure can be retried.
        mTvAction.setOnClickListener(v -> {
            if (isOnDevice()) {
                open();
            } else if (FileStatus.DOWNLOADING != mFileMessage.fileStatus) {
                download();
            }
        });
        view.findViewById(R.id.tv_file_status_close).setOnClickListener(v -> dismissAllowingStateLoss());
        refreshUI();
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside the dialog closes it, like the close label does.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private boolean isOnDevice() {
        // The file itself is checked, not the status. If a saved path's file was deleted, it
        // counts as not on the device and the button offers a download again.
        return null != mFileMessage.filePath && new File(mFileMessage.filePath).isFile();
    }

    private void refreshUI() {
        if (null == mTvStatus) {
            return;
        }
        // The disk check comes before the status, so a file that exists shows "open" even if the
        // message still carries a failed status.
        if (isOnDevice()) {
            mTvStatus.setText(R.string.chat_file_downloaded);
            mTvAction.setText(R.string.chat_file_open);
        } else if (FileStatus.DOWNLOADING == mFileMessage.fileStatus) {
            mTvStatus.setText(R.string.chat_file_downloading);
            mTvAction.setText(R.string.chat_file_downloading);
        } else {
            // A failed download and a file never downloaded differ only in the status text; both
            // offer download.
            mTvStatus.setText(FileStatus.DOWNLOAD_FAIL == mFileMessage.fileStatus ? R.string.chat_file_download_fail : R.string.chat_file_not_downloaded);
            mTvAction.setText(R.string.chat_file_download);
        }
    }

    private void download() {
        final FileTransferChatMessage message = mFileMessage;
        // The target is the files directory, then deliveryId, "_" and the last segment of the
        // name, joined with no separator added. For example, deliveryId "d1" and name "a/b.pdf"
        // give "<files>d1_b.pdf". Taking getName() keeps directory parts of the name out of the
        // path.
        final String path = AtWorkDirUtils.getInstance().getFiles(BaseApplicationLike.baseApplication) + message.deliveryId + "_" + new File(message.name).getName();
        // The status is set before the background work starts, so the UI shows downloading at once
        // and further taps are ignored.
        message.fileStatus = FileStatus.DOWNLOADING;
        refreshUI();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            // Success needs both a network success and a file that really exists at the path
            // afterwards.
            boolean ok = MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(DownloadFileParamsMaker.Companion.newRequest()
                    .setDownloadId(message.deliveryId)
                    .setMediaId(message.mediaId)
                    .setDownloadPath(path)).isNetSuccess() && new File(path).isFile();
            // The result is applied on the main thread, where the message and the views are also
            // read. It goes to the captured message object.
            BaseApplicationLike.runOnMainThread(() -> {
                if (ok) {
                    message.filePath = path;
                    message.fileStatus = FileStatus.DOWNLOADED;
                } else {
                    message.fileStatus = FileStatus.DOWNLOAD_FAIL;
                }
                refreshUI();
            });
        });
    }

    private void open() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UriCompat.getUriForFile(requireContext(), new File(mFileMessage.filePath)), "*/*");
        FileProviderUtil.grantRWPermission(intent);
        try {
            startActivity(intent);
        } catch (Exception e) {
            mTvStatus.setText(R.string.chat_file_no_app);
        }
    }
}
