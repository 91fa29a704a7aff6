/*
 * Persists behavior log entries in table log_ through static methods on the base repository's
 * databases. They count today's client clicks or all rows, select rows for upload, mark them
 * uploaded, update end times, insert with replace, prune old rows and total today's client visit
 * time. Reads map each row to a LogItem with BehaviorLogDBHelper.fromCursor and drop rows it
 * returns null for. The batch methods begin a transaction on the writable database and call the
 * matching single-row method for each item. They mark the transaction successful only once the
 * whole loop finishes, and any exception makes them return false.
 */
package com.velbevan.db.service.repository;

import android.content.Context;
import android.database.Cursor;

import com.velbevan.db.service.BehaviorLogBaseRepository;
import com.velbevan.db.service.dbHelper.BehaviorLogDBHelper;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Status;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Behavior log存储
 */
public class BehaviorLogRepository extends BehaviorLogBaseRepository {

    /**
     * Formats the current time as a year-month-day string and counts CLIENT_CLICK rows whose day_
     * column equals it; true means at least one such row exists.
     */
    public static boolean isTodayClientOpened() {
        String dayNow = TimeUtil.getStringForMillis(TimeUtil.getCurrentTimeInMillis(), "yyyy-MM-dd");

        Cursor cursor = null;
        int count = 0;
        try {
            cursor = getReadableDatabase().rawQuery("select count(*) as count from log_ where type_ = ? and day_ = ?", new String[] {Type.CLIENT_CLICK.toString(), dayNow});
            // A count query yields one row; if none is read, count stays 0 and the result is
            // false.
            if (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } finally {
            // The cursor is still null when rawQuery throws, so only an opened cursor is closed;
            // the finally block releases it on both paths.
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0 < count;
    }

    /**
     * Counts every row in log_ with no filter on day, type or upload state.
     */
    public static int queryCount() {
        String dayNow = TimeUtil.getStringForMillis(TimeUtil.getCurrentTimeInMillis(), "yyyy-MM-dd");

        Cursor cursor = null;
        int count = 0;
        try {
            cursor = getReadableDatabase().rawQuery("select count(*) as count from log_", new String[] {});
            if (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }


    /**
     * Selects rows that began at or before endTime, are not yet uploaded and whose status is not
     * LOCAL, newest first, so at most the 100 most recent qualifying rows come back per call.
     */
    public static List<LogItem> queryRecentUnUploadLogs(Context context, long endTime) {
        String sql = "select * from log_ where begin_ <= " + endTime + " and uploaded_ = 0 and status != '" + Status.LOCAL.toString() + "' order by begin_ desc limit 100 offset 0 ";
        List<LogItem> attachments = new ArrayList<>();


        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql,new String[0]);
            while(cursor.moveToNext()) {
                LogItem attachment = BehaviorLogDBHelper.fromCursor(cursor);
                if(null != attachment) {
                    attachments.add(attachment);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return attachments;
    }


    /**
     * getInStringParams builds the text compared with type_. Each time bound is added only when
     * positive, so 0 or a negative value leaves that side open; beginDay 0 and endDay 500 add only
     * " and begin_ <= 500" before the descending order.
     */
    public static List<LogItem> queryLogItems(String type, long beginDay, long endDay) {
        String sql = "select * from log_ where type_= "  + getInStringParams(type);

        if (0 < beginDay) {
            sql += " and begin_ >= " + beginDay;
        }

        if (0 < endDay) {
            sql += " and begin_ <= " + endDay;
        }

        sql += " order by begin_ desc";

        List<LogItem> attachments = new ArrayList<>();


        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql,new String[0]);
            while(cursor.moveToNext()) {
                LogItem attachment = BehaviorLogDBHelper.fromCursor(cursor);
                if(null != attachment) {
                    attachments.add(attachment);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return attachments;
    }


    /**
     * Marks every item uploaded inside one transaction; on any exception it returns false and the
     * transaction is ended without being marked successful.
     */
    public static boolean batchUpdateUploadStatus(List<LogItem> logItems){
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for(LogItem logItem : logItems){
                updateUploadStatus(logItem);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on the success path and on the early false return alike, so the transaction is
            // closed either way.
            db.endTransaction();
        }
        return true;
    }



    public static boolean updateUploadStatus(LogItem logItem) {

        // Sets uploaded_ to 1 for the row with the item's id; the result is true whether or not a
        // row matched.
        getWritableDatabase().execSQL("update log_ set uploaded_ = ? where id_ = ?", new String[]{"1", logItem.mId});
        return true;
    }



    public static boolean batchUpdateEndTime(List<LogItem> logItems){

        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for(LogItem logItem : logItems){
                updateEndTime(logItem);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    public static boolean updateEndTime(LogItem logItem) {
        return updateEndTime(logItem.mId, logItem.mEnd);
    }


    public static boolean updateEndTime(String id, long endTime) {
        getWritableDatabase().execSQL("update log_ set end_ = ? where id_ = ?", new String[]{""+endTime, id});
        return true;

    }

    /**
     * Inserts all items in one transaction and, only if every insert completes, logs one message
     * listing each item's text on its own line.
     */
    public static boolean batchInsert(List<LogItem> logItems){

        SQLiteDatabase db = getWritableDatabase();

        try {
            db.beginTransaction();
            StringBuilder sb = new StringBuilder();
            for(LogItem logItem : logItems){
                sb.append(logItem).append("\n");
                insert(logItem);
            }

            Logger.e("logBehavior","logItems -> " + sb.toString());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    public static boolean insert(LogItem logItem) {
        // 5: replace on conflict
        long result = getWritableDatabase().insertWithOnConflict("log_", null, BehaviorLogDBHelper.getContentValue(logItem), 5);
        // insertWithOnConflict yields the new row id or -1, so false means this insert failed.
        return result != -1;
    }


    public static boolean clearLogsBeforeToday() {
        // Deletes only rows already uploaded whose begin_ is earlier than
        // TimeUtil.getTodayTimeInMillis(); true when at least one row was removed.
        long count = getWritableDatabase().delete("log_", "begin_ < ? and uploaded_ = ?", new String[]{"" + TimeUtil.getTodayTimeInMillis(), "1"});
        return 0 < count;
    }


    public static boolean clearLocalLogsBeforeMonth() {
        // Deletes LOCAL rows that began before TimeUtil.getLastMonthTimeInMillis(), whatever their
        // upload flag; true when any row was removed.
        long count = getWritableDatabase().delete("log_", "begin_ < ? and status = ?", new String[]{"" + TimeUtil.getLastMonthTimeInMillis(), Status.LOCAL.toString()});
        return 0 < count;
    }



    public static long countClientVisitDurationTodayInDb() {


        Cursor cursor = null;

        List<LogItem> logItems = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        try {
            // Loads CLIENT_VISIT rows whose end_ is at or after getTodayTimeInMillis(), in
            // ascending end order.
            cursor = sqLiteDatabase.rawQuery("select * from log_ where end_ >= ? and type_= ? order by end_ asc", new String[]{"" + TimeUtil.getTodayTimeInMillis(), Type.CLIENT_VISIT.toString()});

            while(cursor.moveToNext()) {
                LogItem log = BehaviorLogDBHelper.fromCursor(cursor);
                if (log != null) {
                    logItems.add(log);
                }


            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        long duration = 0;
        for (LogItem logItem : logItems) {
            // Items whose mEnd is -1 are skipped and add nothing to the total.
            if (-1 == logItem.mEnd) {
                continue;
            }

            // Each item adds its full span, including any part before the getTodayTimeInMillis()
            // bound, since only end_ is filtered; begin 1000/end 4000 and begin 2000/end 2500 give
            // 3000 + 500 = 3500.
            duration += logItem.mEnd - logItem.mBegin;
        }

        return duration;
    }


}
