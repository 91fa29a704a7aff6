package com.velbevan.db.service.daoService;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.DBHelper;
import com.velbevan.threadGear.DbThreadPoolExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * The files the user saved lately (an image saved from a chat or a doc): path, media id, name,
 * size and when, written on the database thread.
 */
public class FileDaoService extends W6sBaseRepository {

    private static final String TABLE = "recent_file_";

    private static final FileDaoService sInstance = new FileDaoService();

    static final DBHelper HELPER = new DBHelper() {
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists " + TABLE + " (path_ text primary key, media_id_ text, name_ text, size_ integer, time_ integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    };

    public static FileDaoService getInstance() {
        addDBHelper(HELPER);
        return sInstance;
    }

    public void insertRecentFile(String path, String mediaId) {
        DbThreadPoolExecutor.getInstance().execute(() -> insertRecentFileSync(path, mediaId));
    }

    public boolean insertRecentFileSync(String path, String mediaId) {
        if (null == path) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("path_", path);
        values.put("media_id_", mediaId);
        values.put("name_", FileUtil.getName(path));
        values.put("size_", FileUtil.getSize(path));
        values.put("time_", System.currentTimeMillis());
        return -1 != getWritableDatabase().replace(TABLE, null, values);
    }

    /** the paths of the recent files, newest first */
    public List<String> queryRecentFilePaths() {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("select path_ from " + TABLE + " order by time_ desc", new String[]{})) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }
}
