/*
 * Maps rows of the doc_collection_ table to DocCollection objects and back. Reads go through
 * W6sBaseRepository's readable database and writes through its writable one. Each query builds its
 * WHERE clause and a matching list of bind arguments side by side, adding optional conditions only
 * for non-empty request fields. Both queries then pass the cursor to
 * getDocCollectionListFromCursor, which turns each row into an object with fromCursor and closes
 * the cursor. Writes go through getContentValues, which folds md5 into the extension1 map, and
 * fromCursor restores md5 from that map when reading. The batch insert and the batch delete each
 * run inside a single transaction.
 */
package com.prirator.data

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.velbevan.db.service.W6sBaseRepository
import com.selnotro.atwork.infrastructure.utils.MapUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prirator.api.request.DocCommonReq
import com.prirator.model.DocCollection

/**
 * Keeps no state of its own. Every method fetches the database from W6sBaseRepository on each
 * call, so any instance behaves like any other.
 */
class DocCollectionDao{
    fun queryDocCollectionByItemId(request: DocCommonReq): List<DocCollection> {
        val sql = StringBuilder()
        // The argument order must match the order of the ? placeholders: volume id, then owner
        // code, then the optional item id.
        val args = arrayListOf(request.volumeId.toString(), request.ownerCode.toString())
        sql.append("select * from doc_collection_ where volume_id_" +
                " = ? and owner_code_" +
                " = ? ")

        // The id_ condition is added only when itemId is neither null nor empty. Without it, every
        // collection row for that volume and owner is returned.
        if(!TextUtils.isEmpty(request.itemId)){
            sql.append(" and id_" +
                    " = ?")
            args.add(request.itemId.toString())
        }
        val db = W6sBaseRepository.getReadableDatabase()

        return getDocCollectionListFromCursor(db.rawQuery(sql.toString(), args.toTypedArray()))
    }


    fun queryDocCollectionList(request: DocCommonReq): ArrayList<DocCollection> {
        val sql = StringBuilder()
        // The arguments start with collection type and owner code, and each optional condition
        // below appends its value in the same order as its placeholder.
        val args = arrayListOf(request.collectionType.toString(), request.ownerCode.toString())
        sql.append("select * from doc_collection_ where collection_type_" +
                " = ? and owner_code_" +
                " = ? ")

        // For example, with fileType "pdf" and an empty id, the query ends in "and item_file_type_
        // = ?" and the arguments are [collectionType, ownerCode, "pdf"].
        if(!TextUtils.isEmpty(request.fileType)){
            sql.append(" and item_file_type_" +
                    " = ?")
            args.add(request.fileType.toString())
        }

        if(!TextUtils.isEmpty(request.id)){
            sql.append(" and id_" +
                    " = ?")
            args.add(request.id.toString())
        }

        val db = W6sBaseRepository.getReadableDatabase()

        return getDocCollectionListFromCursor(db.rawQuery(sql.toString(), args.toTypedArray()))
    }


    /**
     * Writes each item through insertOrUpdateDocCollection, so an item whose key already exists
     * replaces the stored row instead of being added twice.
     */
    fun batchInsertDocCollectionList(list: ArrayList<DocCollection>) {
        val db = W6sBaseRepository.getWritableDatabase()

        db.beginTransaction()
        try{
            list.forEach {
                insertOrUpdateDocCollection(it)
            }
            // If any item throws, this line is skipped and endTransaction rolls back the work done
            // in this transaction. The exception is only logged, so callers get no signal that the
            // batch failed.
            db.setTransactionSuccessful()
        }
        catch(e: Exception){
            e.printStackTrace()
        }
        finally {
            // A failure while ending the transaction is also caught and logged, so this method
            // never throws.
            try{
                db.endTransaction()
            }
            catch(e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the row id produced by insertWithOnConflict. The whole row is built from
     * getContentValues, so every column is overwritten on replace.
     */
    fun insertOrUpdateDocCollection(docCollection: DocCollection): Long {
        val db = W6sBaseRepository.getWritableDatabase()
        val values = getContentValues(docCollection)
        // 5: 冲突时替换
        return db.insertWithOnConflict("doc_collection_", null, values, 5)
    }

    /**
     * Deletes only rows where all five columns match, and itemId is always part of the condition.
     * Errors are logged, not thrown.
     */
    fun deleteDocPrivateByReq(request: DocCommonReq) {
        val db = W6sBaseRepository.getWritableDatabase()

        try {
            db.execSQL("delete from doc_collection_ where volume_id_ " +
                    "= ? and volume_type_ " +
                    "= ? and owner_code_ " +
                    "= ? and collection_type_ " +
                    "= ?  and id_ " +
                    "= ?", arrayOf(request.volumeId.toString(), request.volumeType.toString(),
                    request.ownerCode.toString(), request.collectionType.toString(), request.itemId.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 按 id 和收藏类型批量删除
     */
    fun batchDeleteDocCollection(collectionIds: List<DocCollection>, collectionType: String) {
        val db = W6sBaseRepository.getWritableDatabase()
        try {
            db.beginTransaction()
            // Only each element's id is used, and every delete uses the same collectionType
            // argument. An empty list commits an empty transaction.
            collectionIds.forEach {
                db.execSQL(
                    "delete from doc_collection_ " +
                            "where id_=? and collection_type_= ?",
                    arrayOf(it.id, collectionType)
                )
            }
            // Reached only if every delete succeeded; otherwise endTransaction in finally discards
            // all of this call's deletes.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }

    }

    /**
     * Removes every row of the given collection type for the owner, across all volumes and file
     * types.
     */
    fun deleteDocListByRequest(request: DocCommonReq){
        val db = W6sBaseRepository.getWritableDatabase()

        try {
            db.execSQL("delete from doc_collection_ where collection_type_" +
                    "= ? and owner_code_= ?", arrayOf(request.collectionType.toString(), request.ownerCode.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * A null cursor yields an empty list. Otherwise the cursor is always closed here, so callers
     * must not reuse it.
     */
    private fun getDocCollectionListFromCursor(cursor: Cursor?): ArrayList<DocCollection> {
        val docCollections: ArrayList<DocCollection> = ArrayList()
        if (cursor == null) {
            return docCollections
        }
        try {
            while (cursor.moveToNext()) {
                fromCursor(cursor)?.let {
                    docCollections.add(it)
                }
            }
        } catch (e: Exception) {
            // An exception partway through stops the loop, and the rows converted so far are still
            // returned.
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return docCollections
    }


    /**
     * Column names here must match those read back in fromCursor, or the value will not survive a
     * round trip.
     */
    private fun getContentValues(docCollection: DocCollection): ContentValues {
        val values = ContentValues()
        values.put("id_", docCollection.id)
        values.put("volume_id_", docCollection.volumeId)
        values.put("volume_type_", docCollection.volumeType)
        values.put("owner_code_", docCollection.ownerCode)
        values.put("owner_id_", docCollection.ownerId)
        values.put("collection_id_", docCollection.collectionId)
        values.put("collection_type_", docCollection.collectionType)
        values.put("item_type_", docCollection.itemType)
        values.put("item_name_", docCollection.itemName)
        values.put("item_owner_id_", docCollection.itemOwnerId)
        values.put("item_owner_", docCollection.itemOwner)
        values.put("item_file_type_", docCollection.itemFileType)
        values.put("item_name_path_", docCollection.itemNamePath)
        values.put("item_create_time_", docCollection.itemCreateTime)
        values.put("item_expire_time_", docCollection.itemExpireTime)
        values.put("cost_", docCollection.cost)
        values.put("favorite_time_", docCollection.collectionTime)
        values.put("item_pinyin", docCollection.itemPinyin)
        values.put("item_initial", docCollection.itemInitial)
        values.put("reachable_", docCollection.reachable)

        //目前extension只用来存md5
        docCollection.extension1["EXTENSION_KEY_MD5"] = docCollection.md5
        values.put("extension1_", docCollection.extension1.toString())
        return values
    }

    /**
     * 从数据库取出数据组建成DocCollection
     */
    private fun fromCursor(cursor: Cursor): DocCollection? {
        var colIndex: Int
        // Each field is set only if its column exists in the cursor (index not -1); otherwise the
        // field keeps the value DocCollection() gives it.
        val docCollection = DocCollection().apply {
            colIndex = cursor.getColumnIndex("id_")
            if (colIndex != -1) {
                val id = cursor.getString(colIndex)
                this.id = id
            }
            colIndex = cursor.getColumnIndex("volume_id_")
            if (colIndex != -1) {
                val volumeId = cursor.getString(colIndex)
                this.volumeId = volumeId
            }
            colIndex = cursor.getColumnIndex("volume_type_")
            if (colIndex != -1) {
                val volumeType = cursor.getString(colIndex)
                this.volumeType = volumeType
            }
            colIndex = cursor.getColumnIndex("owner_code_")
            if (colIndex != -1) {
                val ownerCode = cursor.getString(colIndex)
                this.ownerCode = ownerCode
            }
            colIndex = cursor.getColumnIndex("owner_id_")
            if (colIndex != -1) {
                val ownerId = cursor.getString(colIndex)
                this.ownerId = ownerId
            }
            colIndex = cursor.getColumnIndex("collection_id_")
            if (colIndex != -1) {
                val collectionId = cursor.getString(colIndex)
                this.collectionId = collectionId
            }
            colIndex = cursor.getColumnIndex("collection_type_")
            if (colIndex != -1) {
                val collectionType = cursor.getString(colIndex)
                this.collectionType = collectionType
            }
            colIndex = cursor.getColumnIndex("item_type_")
            if (colIndex != -1) {
                val itemType = cursor.getString(colIndex)
                this.itemType = itemType
            }
            colIndex = cursor.getColumnIndex("item_name_")
            if (colIndex != -1) {
                val itemName = cursor.getString(colIndex)
                this.itemName = itemName
            }
            colIndex = cursor.getColumnIndex("item_owner_id_")
            if (colIndex != -1) {
                val itemOwnerId = cursor.getString(colIndex)
                this.itemOwnerId = itemOwnerId
            }
            colIndex = cursor.getColumnIndex("item_owner_")
            if (colIndex != -1) {
                val itemOwner = cursor.getString(colIndex)
                this.itemOwner = itemOwner
            }
            colIndex = cursor.getColumnIndex("item_file_type_")
            if (colIndex != -1) {
                val itemFileType = cursor.getString(colIndex)
                this.itemFileType = itemFileType
            }
            colIndex = cursor.getColumnIndex("item_pinyin")
            if (colIndex != -1) {
                val itemPinyin = cursor.getString(colIndex)
                this.itemPinyin = itemPinyin
            }
            colIndex = cursor.getColumnIndex("item_initial")
            if (colIndex != -1) {
                val itemInitial = cursor.getString(colIndex)
                this.itemInitial = itemInitial
            }
            colIndex = cursor.getColumnIndex("item_name_path_")
            if (colIndex != -1) {
                val itemNamePath = cursor.getString(colIndex)
                this.itemNamePath = itemNamePath
            }

            // The time and cost columns are read as longs, while the other columns are read as
            // strings.
            colIndex = cursor.getColumnIndex("item_create_time_")
            if (colIndex != -1) {
                val itemCreateTime = cursor.getLong(colIndex)
                this.itemCreateTime = itemCreateTime
            }

            colIndex = cursor.getColumnIndex("item_expire_time_")
            if (colIndex != -1) {
                val itemExpireTime = cursor.getLong(colIndex)
                this.itemExpireTime = itemExpireTime
            }

            colIndex = cursor.getColumnIndex("cost_")
            if (colIndex != -1) {
                val cost = cursor.getLong(colIndex)
                this.cost = cost
            }

            colIndex = cursor.getColumnIndex("favorite_time_")
            if (colIndex != -1) {
                val collectionTime = cursor.getLong(colIndex)
                this.collectionTime = collectionTime
            }

            colIndex = cursor.getColumnIndex("reachable_")
            if (colIndex != -1) {
                // Only the text "true" or "1" counts as reachable; any other value, including
                // NULL, gives false.
                val reachable = cursor.getString(colIndex) == "true" || cursor.getString(colIndex) == "1"
                this.reachable = reachable
            }



            colIndex = cursor.getColumnIndex("extension1_")
            if (colIndex != -1) {
                try {
                    val extentionStr = cursor.getString(colIndex)
                    if(!TextUtils.isEmpty(extentionStr)){
                        // Parses extension1_ as JSON into a string-to-string map. An empty string
                        // skips parsing, and a parse error is caught below, leaving extension1 and
                        // md5 at their defaults while the rest of the row is kept.
                        val map: HashMap<String, String> = Gson().fromJson(extentionStr, object : TypeToken<HashMap<String, String>>() {}.type)
                        // An empty parsed map does not replace the object's existing extension1.
                        if(!MapUtil.isEmpty(map)){
                            this.extension1 = map
                            if(this.extension1.containsKey("EXTENSION_KEY_MD5")){
                                // Restores md5 from the entry that getContentValues put into the
                                // map when the row was written.
                                this.md5 = this.extension1["EXTENSION_KEY_MD5"] as String
                            }
                        }
                    }

                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }
        return docCollection
    }
}
