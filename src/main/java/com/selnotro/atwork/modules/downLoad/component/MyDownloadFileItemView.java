/*
 * Builds a download-list row that inflates its layout into itself and shows a file's name, type
 * icon, size and modification time. setFileData fills all of these through the individual setters,
 * and setFileItemListener plus setOnItemSelectedListener connect the expand icon to a caller's
 * callback.
 */
package com.selnotro.atwork.modules.downLoad.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.utils.FileHelper;

import utils.FileMediaTypeUtil;

public class MyDownloadFileItemView extends RelativeLayout {

    private ImageView        mExpandIcon;
    private ImageView        mFileIcon;
    private TextView         mFileName;
    private TextView         mFileModifyTime;
    private TextView         mFileSize;
    private TextView         mFileGroupTime;
    private OnItemIconClickListener mOnIconSelectedListener;
    private String abc="";

    private Context mContext;
    public MyDownloadFileItemView(Context context) {
        super(context);
        this.mContext = context;
        initViews(context);
    }

    /**
     * Always hides the group-time label; nothing here shows it again or sets its text.
     */
    public void setGroupTime(){
        mFileGroupTime.setVisibility(View.GONE);
    }

    public void setSize(long size){
        String s = FileHelper.getFileSizeStr(size);
        mFileSize.setText(s);
    }

    public void setName(String name){
        mFileName.setText(StringUtils.middleEllipse(name,26,6,4,7));
    }
    public void setIcon(FileData.FileType fileType){
        mFileIcon.setImageResource(FileMediaTypeUtil.getFileTypeIcon(fileType));
    }

    public void setDate(long date){
        // A zero date counts as absent and hides the modify-time view; the text below is still set
        // either way.
        if(date==0){
            mFileModifyTime.setVisibility(View.GONE);
        }

        mFileModifyTime.setText(TimeUtil.getStringForMillis(date,"yyyy-MM-dd HH:mm"));
    }
    public void setFileData(FileData fileData){
        // A null FileData leaves the row showing whatever values it held before.
        if(fileData==null){
            return;
        }
        setName(fileData.title);
        setIcon(fileData.fileType);
        setSize(fileData.size);
        setDate(fileData.date);
        setGroupTime();
    }
    private void initViews(Context context) {
        // Inflating with this as the parent attaches the layout's children to this view, so
        // rootView is this; the constructor runs it first because every setter dereferences these
        // fields.
        View rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_my_download_file, this);
        mExpandIcon = rootView.findViewById(R.id.file_expand_icon);
        mFileIcon =  rootView.findViewById(R.id.file_icon);
        mFileName =  rootView.findViewById(R.id.file_name);
        mFileModifyTime = rootView.findViewById(R.id.file_modify_time);
        mFileSize = rootView.findViewById(R.id.file_size);
        mFileGroupTime = rootView.findViewById(R.id.file_group_time);

    }

    public void setFileItemListener(FileData fileData) {
        // The listener field is read when the click happens, so the callback may be registered
        // before or after this call; the fileData captured here is what gets passed.
        mExpandIcon.setOnClickListener(v -> {
            if (mOnIconSelectedListener != null) {
                mOnIconSelectedListener.onExpandIconClick(fileData);
            }
        });
    }

    public void setOnItemSelectedListener(OnItemIconClickListener listener ){
        this.mOnIconSelectedListener=listener;
    }

    /**
     * Callback for taps on the expand icon, receiving the FileData bound by setFileItemListener.
     */
    public interface OnItemIconClickListener{
        void onExpandIconClick(FileData fileData);
    }
}
