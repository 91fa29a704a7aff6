package com.selnotro.atwork.modules.file.fragement;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.infrastructure.utils.FileProviderUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.UriCompat;
import com.selnotro.atwork.modules.bing.listener.UpdateFileDataListener;
import com.selnotro.atwork.utils.FileHelper;
import com.velbevan.workplus.ui.component.AtworkToast;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * A file's card (an attachment, a favorite's file): its name, size and transfer state. A file not
 * on the device yet is downloaded from the media center with its progress shown; a file on the
 * device opens in the app the system picks for its type. The opener hears of a finished download
 * through its UpdateFileDataListener.
 */
public class CommonFileStatusFragment extends DialogFragment {

    private static WeakReference<CommonFileStatusFragment> sShowing = new WeakReference<>(null);

    private String mSource;
    private FileStatusInfo mInfo;
    private UpdateFileDataListener mUpdateFileDataListener;

    private TextView mTvStatus;
    private Button mBtnAction;

    public void initBundle(String source, FileStatusInfo info) {
        this.mSource = source;
        this.mInfo = info;
    }

    public void setUpdateFileDataListener(UpdateFileDataListener listener) {
        this.mUpdateFileDataListener = listener;
    }

    /** Told when the card closes. */
    public interface OnFileViewLifecycle {
        void onFinish();
    }

    private OnFileViewLifecycle mOnFileViewLifecycle;

    public void setOnFileViewLifecycle(OnFileViewLifecycle lifecycle) {
        this.mOnFileViewLifecycle = lifecycle;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != mOnFileViewLifecycle) {
            mOnFileViewLifecycle.onFinish();
        }
    }

    /** redraws the card on show (an upload's progress moved on) */
    public static void refreshUI() {
        CommonFileStatusFragment fragment = sShowing.get();
        if (null != fragment && fragment.isAdded()) {
            fragment.refreshStatus();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (null == mInfo) {
            dismissAllowingStateLoss();
            return root;
        }
        TextView name = new TextView(getContext());
        name.setId(R.id.file_status_name);
        name.setText(mInfo.getName());
        root.addView(name);
        TextView size = new TextView(getContext());
        size.setText(FileHelper.getFileSizeStr(mInfo.getSize()));
        root.addView(size);
        mTvStatus = new TextView(getContext());
        mTvStatus.setId(R.id.file_status_state);
        root.addView(mTvStatus);
        mBtnAction = new Button(getContext());
        mBtnAction.setId(R.id.file_status_action);
        mBtnAction.setOnClickListener(v -> onAction());
        root.addView(mBtnAction);
        sShowing = new WeakReference<>(this);
        refreshStatus();
        return root;
    }

    /** whether the file lies on the device */
    boolean isOnDevice() {
        return !TextUtils.isEmpty(mInfo.getPath()) && FileUtil.isExist(mInfo.getPath());
    }

    void refreshStatus() {
        if (null == mTvStatus || !isAdded()) {
            return;
        }
        FileStatus status = mInfo.getFileStatus();
        if (FileStatus.DOWNLOADING == status || FileStatus.SENDING == status) {
            mTvStatus.setText(getString(R.string.file_status_progress, mInfo.getProgress()));
            mBtnAction.setEnabled(false);
        } else {
            mTvStatus.setText(isOnDevice() ? R.string.file_status_on_device : R.string.file_status_not_downloaded);
            mBtnAction.setEnabled(true);
        }
        mBtnAction.setText(isOnDevice() ? R.string.file_status_open : R.string.file_status_download);
    }

    void onAction() {
        if (isOnDevice()) {
            open();
        } else {
            download();
        }
    }

    void download() {
        if (TextUtils.isEmpty(mInfo.getMediaId())) {
            AtworkToast.showToast(getString(R.string.file_status_no_media));
            return;
        }
        String path = AtWorkDirUtils.getInstance().getFiles(requireContext()) + new File(mInfo.getName()).getName();
        mInfo.setFileStatus(FileStatus.DOWNLOADING);
        mInfo.setProgress(0);
        refreshStatus();
        MediaCenterNetManager.addMediaDownloadListener(new MediaCenterNetManager.MediaDownloadListener() {
            @Override
            public String getMsgId() {
                return mInfo.getKeyId();
            }

            @Override
            public void downloadSuccess() {
                mInfo.setPath(path);
                mInfo.setProgress(100);
                mInfo.setFileStatus(FileStatus.DOWNLOADED);
                if (null != mUpdateFileDataListener) {
                    mUpdateFileDataListener.update(mInfo);
                }
                refreshStatus();
            }

            @Override
            public void downloadFailed(int errorCode, String errorContent, boolean isCancel) {
                mInfo.setFileStatus(FileStatus.DOWNLOAD_FAIL);
                if (isAdded() && !isCancel) {
                    AtworkToast.showToast(getString(R.string.file_status_download_fail));
                }
                refreshStatus();
            }

            @Override
            public void downloadProgress(double progress, double total) {
                mInfo.setProgress((int) progress);
                refreshStatus();
            }
        });
        new MediaCenterNetManager(requireContext()).downloadFile(DownloadFileParamsMaker.Companion.newRequest()
                .setMediaId(mInfo.getMediaId()).setDownloadId(mInfo.getKeyId()).setDownloadPath(path).setFileSize(mInfo.getSize()));
    }

    /** opens the file in the app the system picks for its type; false when there is none */
    boolean open() {
        File file = new File(mInfo.getPath());
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(null == extension ? "" : extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UriCompat.getUriForFile(requireContext(), file), null == type ? "*/*" : type);
        FileProviderUtil.grantRWPermission(intent);
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            AtworkToast.showToast(getString(R.string.file_status_no_app));
            return false;
        }
    }

    public String getSource() {
        return mSource;
    }
}
