/*
 * Renders one search hit for a file or folder: setFile picks an icon, builds the displayed name,
 * formats the size and then colors the first match of the search keyword inside that name. All
 * three constructors inflate the same layout, so the row works from code or from XML. highlightKey
 * reads the name back from the text view, so it must run after the name is set.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;

import utils.FileMediaTypeUtil;

public class DropboxSearchResultItem extends LinearLayout {

    private ImageView mFileIcon;

    private TextView mFileName;

    private TextView mFileSize;

    public DropboxSearchResultItem(Context context) {
        super(context);
        initViews(context);
    }

    public DropboxSearchResultItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DropboxSearchResultItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View searchResultItem = inflater.inflate(R.layout.item_dropbox_search_result, this);

        mFileIcon = (ImageView) searchResultItem.findViewById(R.id.file_icon);

        mFileName = (TextView) searchResultItem.findViewById(R.id.file_name);

        mFileSize = (TextView) searchResultItem.findViewById(R.id.file_size);

    }

    public void setFile( Dropbox file, String keyword) {
        // Folders get a fixed folder icon; files get an icon chosen from their extension.
        mFileIcon.setImageResource(file.mIsDir ? R.mipmap.icon_dropbox_item_dir : FileMediaTypeUtil.getFileTypeByExtension(file.mExtension));
        StringBuilder fileNameWithExtension = new StringBuilder(file.mFileName);
        if (!TextUtils.isEmpty(file.mExtension)) {
            // The extension is appended only when its text occurs nowhere in the name: with name
            // "report" and extension "pdf" the row shows "report.pdf", while "report.pdf" stays as
            // it is.
            int extensionIndex = fileNameWithExtension.lastIndexOf(file.mExtension);
            if (extensionIndex == -1) {
                fileNameWithExtension.append(".").append(file.mExtension);
            }
        }

        mFileName.setText(fileNameWithExtension.toString());
        mFileSize.setText(FileUtil.formatFromSize(file.mFileSize));
        // Folders hide the size text with GONE, so it also takes no room in the row.
        mFileSize.setVisibility(file.mIsDir ? GONE : VISIBLE);

        highlightKey(mFileName, keyword);
    }



    private void highlightKey(TextView textView, String keyword) {
        int red = SkinThemeResource.getColor(getContext(), R.color.skin_accent0);

        String content = textView.getText().toString();

        if (StringUtils.isEmpty(content)) {
            return;
        }

        // Only the first, case-sensitive match is colored; with "report.pdf" and keyword "port",
        // keyIndex is 2 and the span covers indexes 2 to 6.
        int keyIndex = content.indexOf(keyword);
        if (-1 == keyIndex) {
            return;
        }

        int highlightTextEndIndex = keyIndex + keyword.length();
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(red);
        // Exclusive bounds keep the color from spreading to text inserted at either edge of the
        // match.
        spannableString.setSpan(span, keyIndex, highlightTextEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
}
