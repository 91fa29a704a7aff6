/*
 * Describes a file on the device and sorts it into a FileType by its extension. fromPath takes the
 * title from the last path segment and the type from that title. getFileType goes through
 * getFileExtension and then getFileTypeByExtension, and getFileDisplayName strips the extension
 * that getFileExtension finds.
 */
package com.selnotro.atwork.infrastructure.model.file;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

/** A file picked or downloaded on the device: path, name, size, kind. */
public class FileData implements Serializable {

    public enum FileType {
        File_Image, File_Gif, File_Word, File_Excel, File_Ppt, File_Pdf, File_Txt, File_Video, File_Audio,
        File_RAR, File_HTML, File_APK, File_Unknown;

        /** the type's short name, lower case ("image", "word", ...) */
        public String getString() {
            // Drops the "File_" prefix and lower-cases the rest: File_RAR gives "rar", and
            // File_Unknown gives "unknown".
            return name().substring("File_".length()).toLowerCase(Locale.ROOT);
        }
    }

    public String filePath;
    public String title;
    public long size;
    public long date;
    public String mediaId;
    public FileType fileType = FileType.File_Unknown;
    public boolean isSelect;

    public String getMediaId() {
        return mediaId;
    }

    public static FileData fromPath(String path, long size) {
        FileData fileData = new FileData();
        fileData.filePath = path;
        // The title is whatever follows the last '/': "/sdcard/a.txt" gives "a.txt", and a path
        // with no slash is its own title.
        fileData.title = path == null ? null : path.substring(path.lastIndexOf('/') + 1);
        fileData.size = size;
        fileData.fileType = getFileType(fileData.title);
        return fileData;
    }

    /** The extension of a file name, lower case and without the dot; "" when there is none. */
    public static String getFileExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // There is no extension when the name has no dot, when the dot ends the name, or when the
        // last dot lies in a directory part. E.g. "a.b/readme" has its dot before the last slash
        // and gives "", while "photo.JPG" gives "jpg".
        if (dot < 0 || dot == name.length() - 1 || dot < name.lastIndexOf('/')) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The file name without its extension, as a rename dialog pre-fills it. */
    public static String getFileDisplayName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String extension = getFileExtension(name);
        // Cuts the extension and its dot from the end: "Report.PDF" has the extension "pdf", so 10
        // - 3 - 1 = 6 characters remain, giving "Report". A name like "notes." has no extension
        // and is returned whole.
        return extension.isEmpty() ? name : name.substring(0, name.length() - extension.length() - 1);
    }

    public static FileType getFileType(String name) {
        return getFileTypeByExtension(getFileExtension(name));
    }

    public static FileType getFileTypeByExtension(String extension) {
        if (extension == null) {
            return FileType.File_Unknown;
        }
        // Matching ignores case. "gif" maps to File_Gif rather than File_Image, and any extension
        // not listed, including "", gives File_Unknown.
        switch (extension.toLowerCase(Locale.ROOT)) {
            case "gif":
                return FileType.File_Gif;
            case "jpg": case "jpeg": case "png": case "bmp": case "webp": case "heic":
                return FileType.File_Image;
            case "doc": case "docx": case "wps":
                return FileType.File_Word;
            case "xls": case "xlsx": case "csv": case "et":
                return FileType.File_Excel;
            case "ppt": case "pptx": case "dps":
                return FileType.File_Ppt;
            case "pdf":
                return FileType.File_Pdf;
            case "txt": case "log": case "md":
                return FileType.File_Txt;
            case "mp4": case "3gp": case "mov": case "avi": case "mkv":
                return FileType.File_Video;
            case "mp3": case "amr": case "wav": case "aac": case "m4a":
                return FileType.File_Audio;
            case "rar": case "zip": case "7z": case "tar": case "gz":
                return FileType.File_RAR;
            case "html": case "htm":
                return FileType.File_HTML;
            case "apk":
                return FileType.File_APK;
            default:
                return FileType.File_Unknown;
        }
    }
}
