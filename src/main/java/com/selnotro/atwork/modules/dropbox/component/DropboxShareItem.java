/*
 * Inflates a share row layout into this LinearLayout and fills it from a ShareItem in
 * setShareItem. Folders get a fixed folder icon and hide the size, while files get an icon picked
 * from their extension. The expiry text and its colour both come from the single value returned by
 * isFileOverdue.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.dropbox.ShareItem;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.modules.dropbox.ShareItemValidCheckerKt;

import utils.FileMediaTypeUtil;

/**
 * Row of one share in a share list: the shared item's icon, name and size, when it was shared and
 * how long the share lasts (for good, until a time, or ended).
 */
public class DropboxShareItem extends LinearLayout {

    private ImageView mFileIcon;

    private TextView mFileName;

    private TextView mFileSize;

    private TextView mShareTime;

    private TextView mShareExpired;

    public DropboxShareItem(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's views to the row, so the lookups
        // below find them on the returned view.
        View shareItem = inflater.inflate(R.layout.item_dropbox_share, this);

        mFileIcon = shareItem.findViewById(R.id.file_icon);
        mFileName = shareItem.findViewById(R.id.file_name);
        mFileSize = shareItem.findViewById(R.id.file_size);
        mShareTime = shareItem.findViewById(R.id.share_time);
        mShareExpired = shareItem.findViewById(R.id.share_expired_time);
    }

    public void setShareItem(ShareItem item) {
        mFileIcon.setImageResource(item.mIsDir ? R.mipmap.icon_dropbox_item_dir : FileMediaTypeUtil.getFileTypeByExtension(item.mExtension));
        mFileName.setText(item.mName);
        mFileSize.setText(FileUtil.formatFromSize(item.mFileSize));
        mFileSize.setVisibility(item.mIsDir ? GONE : VISIBLE);
        mShareTime.setText(getContext().getString(R.string.dropbox_share_time,
                TimeUtil.getStringForMillis(item.mCreateTime, TimeUtil.getTimeFormat6(getContext()))));

        // A result of 1 is shown as a share without end and -1 as an ended share. Any other value
        // is shown as valid until mExpiredTime, in the second time format.
        int overdue = ShareItemValidCheckerKt.isFileOverdue(item.mExpiredTime);
        if (1 == overdue) {
            mShareExpired.setText(R.string.dropbox_share_forever);
        } else if (-1 == overdue) {
            mShareExpired.setText(R.string.dropbox_share_overdue);
        } else {
            mShareExpired.setText(getContext().getString(R.string.dropbox_share_valid_until,
                    TimeUtil.getStringForMillis(item.mExpiredTime, TimeUtil.getTimeFormat2(getContext()))));
        }
        // Only an ended share takes the overdue colour; both lasting kinds share the valid colour.
        mShareExpired.setTextColor(getResources().getColor(-1 == overdue ? R.color.dropbox_share_overdue : R.color.dropbox_share_valid));
    }
}
