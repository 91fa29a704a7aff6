/*
 * Picks the icon resource id from R.mipmap to show for a file, working from a transfer chat
 * message, a FileData.FileType or a bare extension. Each path resolves a FileType through FileData
 * and then runs the same fixed chain of equality checks. HTML and plain text share the text icon,
 * and any type that matches no branch gets the unknown icon.
 */
package utils;

import com.velbevan.workplus.ui.component.R;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;

public class FileMediaTypeUtil {

    /**
     * Derives the type from the message's name and stores it back into info.fileType before
     * choosing the icon, so calling this changes the message it is given.
     */
    public static int  getFileTypeIcon(FileTransferChatMessage info) {
        info.fileType = FileData.getFileType(info.name);
        return getFileTypeIcon(info.fileType);
    }

    public static int getFileTypeIcon(FileData.FileType fileType) {
        // Each test calls equals on the constant rather than on the argument, so a null fileType
        // throws nothing and falls through to the unknown icon.
        if(FileData.FileType.File_RAR.equals(fileType)) {
            return R.mipmap.icon_b_rar;
        } else if (FileData.FileType.File_Image.equals(fileType)) {
            return R.mipmap.icon_b_photo;
        } else if (FileData.FileType.File_Gif.equals(fileType)) {
            return R.mipmap.icon_b_gif;
        } else if (FileData.FileType.File_Audio.equals(fileType)) {
            return R.mipmap.icon_b_music;
        } else if (FileData.FileType.File_Excel.equals(fileType)) {
            return R.mipmap.icon_b_excel;
        } else if(FileData.FileType.File_HTML.equals(fileType)) {
            return R.mipmap.icon_b_txt;
        } else if(FileData.FileType.File_Pdf.equals(fileType)) {
            return R.mipmap.icon_b_pdf;
        } else if(FileData.FileType.File_Txt.equals(fileType)) {
            return R.mipmap.icon_b_txt;
        } else if(FileData.FileType.File_Word.equals(fileType)) {
            return R.mipmap.icon_b_word;
        } else if(FileData.FileType.File_Video.equals(fileType)) {
            return R.mipmap.icon_b_video;
        } else if(FileData.FileType.File_Ppt.equals(fileType)) {
            return R.mipmap.icon_b_ppt;
        } else if(FileData.FileType.File_APK.equals(fileType)) {
            return R.mipmap.icon_b_app;
        }else {
            return R.mipmap.icon_b_unknown;
        }
    }

    /**
     * Returns an icon resource id, not a type. Its mapping repeats getFileTypeIcon(FileType)
     * branch for branch, so a change to one has to be copied to the other to keep both paths
     * showing the same icons.
     */
    public static int getFileTypeByExtension(String extension) {
        FileData.FileType fileType = FileData.getFileTypeByExtension(extension);

        if(FileData.FileType.File_RAR.equals(fileType)) {
            return R.mipmap.icon_b_rar;
        } else if (FileData.FileType.File_Image.equals(fileType)) {
            return R.mipmap.icon_b_photo;
        } else if (FileData.FileType.File_Gif.equals(fileType)) {
            return R.mipmap.icon_b_gif;
        } else if (FileData.FileType.File_Audio.equals(fileType)) {
            return R.mipmap.icon_b_music;
        } else if (FileData.FileType.File_Excel.equals(fileType)) {
            return R.mipmap.icon_b_excel;
        } else if(FileData.FileType.File_HTML.equals(fileType)) {
            return R.mipmap.icon_b_txt;
        } else if(FileData.FileType.File_Pdf.equals(fileType)) {
            return R.mipmap.icon_b_pdf;
        } else if(FileData.FileType.File_Txt.equals(fileType)) {
            return R.mipmap.icon_b_txt;
        } else if(FileData.FileType.File_Word.equals(fileType)) {
            return R.mipmap.icon_b_word;
        } else if(FileData.FileType.File_Video.equals(fileType)) {
            return R.mipmap.icon_b_video;
        } else if(FileData.FileType.File_Ppt.equals(fileType)) {
            return R.mipmap.icon_b_ppt;
        } else if(FileData.FileType.File_APK.equals(fileType)) {
            return R.mipmap.icon_b_app;
        }else {
            return R.mipmap.icon_b_unknown;
        }
    }
}
