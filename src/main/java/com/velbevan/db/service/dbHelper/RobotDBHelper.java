package com.velbevan.db.service.dbHelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.robot.RobotData;
import com.selnotro.db.SQLiteDatabase;

/**
 * The robot_instructs_ table: the instructions the robot knows, keyed by their id (order_id_), with
 * the spoken key split into the prefix and suffix around its value.
 */
public class RobotDBHelper implements DBHelper {

    public static final String TABLE_NAME = "robot_instructs_";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_NAME + " ( order_id_ text primary key, key_ text, instruction_ text, prefix_ text, suffix_ text )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public static ContentValues getContentValues(RobotData robotData) {
        ContentValues values = new ContentValues();
        values.put("order_id_", robotData.getId());
        values.put("key_", robotData.getKey());
        values.put("instruction_", robotData.getInstruction());
        values.put("prefix_", robotData.getPrefix());
        values.put("suffix_", robotData.getSuffix());
        return values;
    }

    public static RobotData fromCursor(Cursor cursor) {
        RobotData robotData = new RobotData();
        robotData.setId(cursor.getString(cursor.getColumnIndexOrThrow("order_id_")));
        robotData.setKey(cursor.getString(cursor.getColumnIndexOrThrow("key_")));
        robotData.setInstruction(cursor.getString(cursor.getColumnIndexOrThrow("instruction_")));
        robotData.setPrefix(cursor.getString(cursor.getColumnIndexOrThrow("prefix_")));
        robotData.setSuffix(cursor.getString(cursor.getColumnIndexOrThrow("suffix_")));
        return robotData;
    }
}
