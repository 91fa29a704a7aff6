package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.workbench.Workbench;
import com.selnotro.atwork.infrastructure.model.workbench.content.IWorkbenchCardContent;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.db.SQLiteDatabase;

/**
 * The workbench_card_data_ table: the content of each workbench card, as json with its class, keyed
 * by card.
 */
public class WorkbenchCardDataDbHelper implements DBHelper {

    public static final String TABLE_NAME = "workbench_card_data_";

    private static final Gson GSON = new Gson();

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_NAME + " ( card_id_ text primary key, workbench_id_ text, class_ text, content_ text )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public static ContentValues getContentValue(IWorkbenchCardContent content) {
        ContentValues values = new ContentValues();
        values.put("card_id_", content.cardId());
        values.put("workbench_id_", content.workbenchId());
        values.put("class_", content.getClass().getName());
        values.put("content_", GSON.toJson(content));
        return values;
    }

    /** The content of the row if it is of that workbench and can be rebuilt, else null. */
    public static IWorkbenchCardContent fromCursor(Cursor cursor, Workbench workbench) {
        String workbenchId = cursor.getString(cursor.getColumnIndexOrThrow("workbench_id_"));
        if (null == workbench || null == workbench.id || !workbench.id.equals(workbenchId)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(cursor.getString(cursor.getColumnIndexOrThrow("class_")));
            return (IWorkbenchCardContent) GSON.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("content_")), clazz);
        } catch (Exception e) {
            LogUtil.e("WorkbenchCardDataDbHelper", "can't rebuild card content: " + e.getMessage());
            return null;
        }
    }
}
