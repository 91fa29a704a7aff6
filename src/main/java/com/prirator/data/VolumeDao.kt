/*
 * Stores, reads and deletes Volume records in the volume_ table through W6sBaseRepository's SQLite
 * connections. Writes go through getContentValues and reads come back through getVolumeFromCursor
 * and fromCursor, which use the same column names. Rows for one owner code fall into two groups by
 * associated_: '0' marks plain volumes and '1' marks associates. Each query and delete works on
 * one group, so the methods come in matching pairs.
 */
package com.prirator.data

import android.content.ContentValues
import android.database.Cursor

import com.velbevan.db.service.W6sBaseRepository
import com.prirator.model.Volume

class VolumeDao {



    /**
     * All inserts share one transaction. If any insert throws, setTransactionSuccessful is skipped
     * and endTransaction rolls the batch back. The exception is only printed, so the caller cannot
     * tell that nothing was saved.
     */
    fun batchInsertVolumes(volumes: List<Volume>){
        val db = W6sBaseRepository.getWritableDatabase()
        db.beginTransaction()
        try {
            for(volume in  volumes){
                insertOrUpdateVolume(volume)
            }
            db.setTransactionSuccessful()

        }catch (e: Exception){
            e.printStackTrace()

        }finally {
            try {
                // This has its own try because the call can throw too. That error is printed as
                // well, so it never leaves the method.
                db.endTransaction()

            }catch (e: Exception){
                e.printStackTrace()
            }
        }


    }

    fun insertOrUpdateVolume(volume: Volume){
        val values = getContentValues(volume)
        // 5 = replace on conflict
        W6sBaseRepository.getWritableDatabase().insertWithOnConflict("volume_", null,
            values,
            5)
    }

    /**
     * Returns only rows with associated_ = '0' for this owner. It returns an empty list when
     * nothing matches or reading fails.
     */
    fun queryVolumes(ownerCode: String): ArrayList<Volume>{
        val sql =  "select * from volume_ where owner_code_ = ? " +
                " and associated_ = '0'"

        val cursor = W6sBaseRepository.getReadableDatabase().rawQuery(sql, arrayOf(ownerCode))
        return getVolumeFromCursor(cursor)
    }
    /**
     * This is the counterpart of queryVolumes for rows with associated_ = '1'.
     */
    fun queryAssociates(ownerCode: String): ArrayList<Volume>{
        val sql =  "select * from volume_ where owner_code_ = ? " +
                " and associated_ = '1'"

        val cursor = W6sBaseRepository.getReadableDatabase().rawQuery(sql, arrayOf(ownerCode))
        return getVolumeFromCursor(cursor)
    }
    fun deleteVolume(volumeId: String){
        val sql = "delete from volume_ where id_ = ?"
        W6sBaseRepository.getWritableDatabase().execSQL(sql, arrayOf(volumeId))

    }

    /**
     * Clears only the '0' group for the code and leaves associates in place. deleteAssociates
     * clears the other group.
     */
    fun deleteVolumes(orgCode: String){
        val sql = "delete from volume_ where owner_code_ = ? " +
                "and associated_ = '0'"
        W6sBaseRepository.getWritableDatabase().execSQL(sql, arrayOf(orgCode))
    }

    fun deleteAssociates(orgCode: String){
        val sql = "delete from volume_ where owner_code_ = ? " +
                "and associated_ = '1'"
        W6sBaseRepository.getWritableDatabase().execSQL(sql, arrayOf(orgCode))
    }

    /**
     * Walks every row and maps each one with fromCursor. If reading throws partway, the rows read
     * so far are still returned. The finally block closes the cursor in every case, so callers
     * must not reuse it.
     */
    private fun getVolumeFromCursor(cursor: Cursor): ArrayList<Volume>{
        val list = ArrayList<Volume>()
        try {
            while (cursor.moveToNext()){
                fromCursor(cursor)?.let {
                    list.add(it)
                }
            }
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }finally {
            cursor.close()
        }

        return list
    }

    private fun getContentValues(volume: Volume): ContentValues {
        val values = ContentValues()
        values.put("id_", volume.volumeId)
        // volumeType goes into the volume_id_ column, and fromCursor reads it back from there, so
        // both sides must change together.
        values.put("volume_id_", volume.volumeType)
        values.put("owner_id_", volume.ownerId)
        values.put("owner_code_", volume.ownerCode)
        values.put("name_", volume.name)
        values.put("total_size_", volume.totalSize)
        values.put("max_size_", volume.maxSize)
        values.put("create_time_", volume.createTime)
        values.put("associated_", volume.associate)
        values.put("watermark_", volume.watermark)
        values.put("readonly_", volume.readonly)
        values.put("shareable_", volume.shareable)
        values.put("pinyin_", volume.pinyin)

        return values
    }

    /**
     * If a column is missing from the result, its field keeps the value a new Volume starts with.
     */
    private fun fromCursor(cursor: Cursor): Volume {
        val volume = Volume()
        var columnIndex = cursor.getColumnIndex("id_")
        if (columnIndex != -1) {
            volume.volumeId = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("volume_id_")
        if (columnIndex != -1) {
            volume.volumeType = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("owner_id_")
        if (columnIndex != -1) {
            volume.ownerId = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("owner_code_")
        if (columnIndex != -1) {
            volume.ownerCode = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("name_")
        if (columnIndex != -1) {
            volume.name = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("total_size_")
        if (columnIndex != -1) {
            volume.totalSize = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("max_size_")
        if (columnIndex != -1) {
            volume.maxSize = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("create_time_")
        if (columnIndex != -1) {
            volume.createTime = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("associated_")
        if (columnIndex != -1) {
            volume.associate = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("watermark_")
        if (columnIndex != -1) {
            volume.watermark = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("readonly_")
        if (columnIndex != -1) {
            // Only the exact string "1" gives true. For example, "0", "true" or a null value all
            // give false.
            volume.readonly = cursor.getString(columnIndex) == "1"
        }
        columnIndex = cursor.getColumnIndex("shareable_")
        if (columnIndex != -1) {
            volume.shareable = cursor.getString(columnIndex) == "1"
        }
        columnIndex = cursor.getColumnIndex("pinyin_")
        if (columnIndex != -1) {
            volume.pinyin = cursor.getString(columnIndex)
        }
        return volume
    }
}
