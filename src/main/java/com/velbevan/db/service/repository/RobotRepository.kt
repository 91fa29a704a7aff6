/*
 * Stores robot instruction records in a SQLite table described by RobotDBHelper, using the
 * database that W6sBaseRepository hands out. Before an insert or update, a key containing "{" is
 * split into prefix and suffix fields, which RobotDBHelper turns into row values. Reads map each
 * cursor row back to RobotData, and lookups and deletes match on the order_id_ column.
 */
package com.velbevan.db.service.repository

import com.velbevan.db.service.W6sBaseRepository
import com.velbevan.db.service.dbHelper.RobotDBHelper
import com.selnotro.atwork.infrastructure.model.robot.RobotData

import java.util.ArrayList

/**
 * 机器人指令的数据库表
 */
class RobotRepository : W6sBaseRepository() {
    private val TAG = RobotRepository::class.java.simpleName

    companion object {
        /**
         * Runs when the companion is first initialized and before sInstance is built, so the table
         * helper is registered ahead of any use of the shared instance.
         */
        init {
            W6sBaseRepository.addDBHelper(RobotDBHelper())
        }

        var sInstance = RobotRepository()

        const val PREFIX = "{"
        const val SUFFIX = "}"

    }

    /**
     * Inserts every item in one transaction and returns true only if the loop completes; any
     * exception, such as a null key or a key with "{" but no "}", rolls back the whole batch and
     * returns false.
     */
    fun batchInsertRobotInstruct(robotDataList: MutableList<RobotData>): Boolean {
        var success = false
        val sqLiteDatabase = W6sBaseRepository.getWritableDatabase()
        try {
            //启动事务
            sqLiteDatabase.beginTransaction()
            for (robotData in robotDataList) {
                val key = robotData.key!!
                if (key.contains(PREFIX)) {
                    // For key "ab{x}cd" the prefix becomes "ab" and the suffix becomes "cd", the
                    // text after the first "}".
                    robotData.prefix = robotData.key!!.split(PREFIX)[0]
                    robotData.suffix = robotData.key!!.split(PREFIX)[1].split(SUFFIX)[1]
                }
                // 最后一个参数为冲突处理方式
                W6sBaseRepository.getWritableDatabase().insertWithOnConflict(
                        RobotDBHelper.TABLE_NAME,
                        null,
                        RobotDBHelper.getContentValues(robotData),
                        5)
            }
            //以成功标志，提交事务
            sqLiteDatabase.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            return success
        } finally {
            // 事务提交或回滚
            sqLiteDatabase.endTransaction()
        }
        return true
    }

    /**
     * 更新replyNotice
     */
    fun updateReplyNoticeStatus(updateData: RobotData): Boolean {
        // Uses the same brace split as the batch insert, but with no catch, so a null or malformed
        // key throws to the caller.
        if (updateData.key!!.contains(PREFIX)) {
            updateData.prefix = updateData.key!!.split(PREFIX)[0]
            updateData.suffix = updateData.key!!.split(PREFIX)[1].split(SUFFIX)[1]
        }
        // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE; only a result of -1 gives false, so
        // zero matched rows still returns true.
        val updateRowsNum = W6sBaseRepository.getWritableDatabase().updateWithOnConflict(RobotDBHelper.TABLE_NAME, RobotDBHelper.getContentValues(updateData), "order_id_=?", arrayOf(updateData.id), 5)
        return updateRowsNum != -1L
    }

    /**
     * 查询指定ID的机器人指令
     */
    fun queryDiscussionById(orderId: String): MutableList<RobotData> {
        val sql = "select * from ${RobotDBHelper.TABLE_NAME} where order_id_ = ?"
        val datas = mutableListOf<RobotData>()
        // use closes the cursor when the block ends; if no row matches, the list comes back empty.
        W6sBaseRepository.getWritableDatabase().rawQuery(sql, arrayOf(orderId)).use {
            if (it != null) {
                while (it.moveToNext()) {
                    datas.add(RobotDBHelper.fromCursor(it))
                }
            }
        }

        return datas
    }

    /**
     * 查询所有机器人指令
     */
    fun queryAllRobotData(): ArrayList<RobotData> {
        val msgList = ArrayList<RobotData>()
        val sql = "select * from ${RobotDBHelper.TABLE_NAME}"
        W6sBaseRepository.getWritableDatabase().rawQuery(sql, null).use {
            if (it != null) {
                while (it.moveToNext()) {
                    msgList.add(RobotDBHelper.fromCursor(it))
                }
            }
        }
        return msgList
    }

    /**
     * 删除全部机器人指令
     */
    fun removeAllDiscussionsCategory(): Boolean {
        return removeAll(RobotDBHelper.TABLE_NAME)
    }

    /**
     * 删除指定机器人指令
     */
    fun removeDiscussionCategoryRS(orderId: String): Boolean {
        // Returns true when at least one row with this order id was deleted.
        return W6sBaseRepository.getWritableDatabase().delete(
                RobotDBHelper.TABLE_NAME,
                "order_id_=?",
                arrayOf(orderId)) != 0
    }
}
