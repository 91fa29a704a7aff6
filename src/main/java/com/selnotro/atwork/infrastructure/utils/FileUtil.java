package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/** Files on the device and in the app's assets. */
public class FileUtil {

    public static boolean isExist(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    /** no file at the path, or an empty one */
    public static boolean isEmptySize(String path) {
        return !isExist(path) || 0 == new File(path).length();
    }

    public static long getSize(String path) {
        return isExist(path) ? new File(path).length() : 0L;
    }

    public static String getName(String path) {
        return null == path ? "" : new File(path).getName();
    }

    /** the directory and its parents, made when missing */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** deletes the file, or the directory with all it holds */
    public static boolean delete(String path) {
        return !StringUtils.isEmpty(path) && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (null != children) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static byte[] readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            LogUtil.e("FileUtil", "read " + path + " failed: " + e);
            return new byte[0];
        }
    }

    /** a size in bytes as people read it: 512B, 1.5KB, 2.0MB, 1.2GB */
    public static String formatFromSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /** the asset's text (UTF-8), "" when there is no such asset */
    public static String getFromAssets(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** whether the assets folder holds an entry of that name */
    public static boolean isExistInAssets(Context context, String assetDir, String name) {
        try {
            String dir = assetDir.endsWith("/") ? assetDir.substring(0, assetDir.length() - 1) : assetDir;
            String[] names = context.getAssets().list(dir);
            if (null != names) {
                for (String entry : names) {
                    // a folder may be listed by the paths of the files in it
                    if (entry.equals(name) || entry.startsWith(name + "/")) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.e("FileUtil", "list assets " + assetDir + " failed: " + e);
        }
        return false;
    }

    /** copies an asset file, or an asset folder with all it holds, to the destination path */
    public static boolean copyAssetsToSdCard(Context context, String assetPath, String destPath) {
        try {
            String[] names = context.getAssets().list(assetPath);
            if (null != names && 0 < names.length) {
                createDir(destPath);
                boolean copied = true;
                for (String name : names) {
                    copied &= copyAssetsToSdCard(context, assetPath + "/" + name, new File(destPath, name).getPath());
                }
                return copied;
            }
            File dest = new File(destPath);
            if (null != dest.getParentFile()) {
                createDir(dest.getParent());
            }
            try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtil", "copy asset " + assetPath + " failed: " + e);
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Where a file of the name lies (or would lie) in the directory, and whether it is there. */
    public static FileInfo getFileInfoByChecking(String name, String dir) {
        FileInfo info = new FileInfo();
        info.filePath = new File(dir, name).getPath();
        info.exist = isExist(info.filePath);
        return info;
    }

    public static class FileInfo {
        public String filePath;
        public boolean exist;
    }
}
