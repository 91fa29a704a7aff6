package com.selnotro.atwork.infrastructure.utils.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Whole files read into bytes and bytes written to files. */
public class FileStreamHelper {

    /** the bytes of the file, null when it can't be read */
    public static byte[] readFile(String path) {
        if (null == path || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** writes the bytes to path (appended when append), making its folder; false when it failed */
    public static boolean saveFile(boolean append, String path, byte[] bytes) {
        if (null == path || null == bytes) {
            return false;
        }
        File file = new File(path);
        if (null != file.getParentFile()) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
