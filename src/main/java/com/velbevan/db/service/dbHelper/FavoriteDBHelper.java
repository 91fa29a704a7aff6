package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.db.SQLiteDatabase;
import com.w6s.model.favorite.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorites_ table: one row a favorite. The message is kept as its body json (data_) and its
 * body type (type_), and rebuilt from them when read; tags and media ids are kept as json arrays
 * (["a","b"]), which the tag search matches entry by entry.
 */
public class FavoriteDBHelper implements DBHelper {

    public static final String TABLE_NAME = "favorites_";

    private static final Gson GSON = new Gson();

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_NAME + " ( fav_id_ text primary key, message_id_ text, type_ text, date_ integer,"
                + " source_id_ text, source_domain_ text, source_ text, source_type_ text, data_ text, tags_ text, keyword_ text,"
                + " searchable_ text, disabled_ text, cost_ integer, media_ids_ text, extension_ text )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public static ContentValues getContentValues(Favorite favorite) {
        ContentValues values = new ContentValues();
        values.put("fav_id_", favorite.getFavoriteId());
        values.put("message_id_", favorite.getMessageId());
        values.put("type_", favorite.getType());
        values.put("date_", favorite.getDate());
        values.put("source_id_", favorite.getSourceId());
        values.put("source_domain_", favorite.getSourceDomain());
        values.put("source_", favorite.getSource());
        values.put("source_type_", favorite.getSourceType());
        values.put("data_", favorite.getData());
        values.put("tags_", GSON.toJson(favorite.getTags()));
        values.put("keyword_", favorite.getKeyword());
        values.put("searchable_", favorite.getSearchable());
        values.put("disabled_", favorite.getDisabled() ? "1" : "0");
        values.put("cost_", favorite.getCost());
        values.put("media_ids_", GSON.toJson(favorite.getMediaIds()));
        values.put("extension_", favorite.getExtension());
        return values;
    }

    public static Favorite fromCursor(Cursor cursor) {
        String messageId = string(cursor, "message_id_");
        String type = string(cursor, "type_");
        long date = cursor.getLong(cursor.getColumnIndexOrThrow("date_"));
        String data = string(cursor, "data_");
        List<String> tags = GSON.fromJson(string(cursor, "tags_"), new TypeToken<List<String>>() {
        }.getType());
        List<String> mediaIds = GSON.fromJson(string(cursor, "media_ids_"), new TypeToken<List<String>>() {
        }.getType());
        return new Favorite(string(cursor, "fav_id_"), messageId, type, date, string(cursor, "source_id_"), string(cursor, "source_domain_"),
                string(cursor, "source_"), string(cursor, "source_type_"), data,
                null == data ? null : MessageCovertUtil.covertPureBodyToMessage(messageId, date, type, data),
                null == tags ? new ArrayList<String>() : tags, string(cursor, "keyword_"), string(cursor, "searchable_"), "1".equals(string(cursor, "disabled_")),
                cursor.getLong(cursor.getColumnIndexOrThrow("cost_")), null == mediaIds ? new ArrayList<String>() : mediaIds, string(cursor, "extension_"));
    }

    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
