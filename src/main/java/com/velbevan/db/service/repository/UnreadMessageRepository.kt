package com.velbevan.db.service.repository

import com.velbevan.db.service.W6sBaseRepository
import com.velbevan.db.service.dbHelper.DBHelper
import com.selnotro.db.SQLiteDatabase

/**
 * Unread messages that are counted apart from the chat sessions: the applications to join an
 * organization, one row a message, under the organization's code.
 */
class UnreadMessageRepository private constructor() : W6sBaseRepository() {

    companion object {
        const val TABLE = "unread_org_apply_"

        private val sInstance = UnreadMessageRepository()

        @JvmStatic
        fun getInstance() = sInstance
    }

    private object UnreadOrgApplyDBHelper : DBHelper {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("create table if not exists $TABLE (org_code_ text not null, msg_id_ text not null, primary key (org_code_, msg_id_))")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
    }

    init {
        addDBHelper(UnreadOrgApplyDBHelper)
    }

    /** the ids of the unread applications to the organization */
    fun queryUnreadOrgApplyCountByOrgCode(orgCode: String): List<String> {
        val ids = mutableListOf<String>()
        getReadableDatabase().rawQuery("select msg_id_ from $TABLE where org_code_ = ?", arrayOf(orgCode)).use {
            while (it.moveToNext()) ids.add(it.getString(0))
        }
        return ids
    }

    /** org code -> how many of its applications are unread, for each organization with any */
    fun queryUnreadOrgApplyCounts(): Map<String, Int> {
        val counts = linkedMapOf<String, Int>()
        getReadableDatabase().rawQuery("select org_code_, count(*) from $TABLE group by org_code_ order by org_code_", null).use {
            while (it.moveToNext()) counts[it.getString(0)] = it.getInt(1)
        }
        return counts
    }

    fun removeUnreadOrg(orgCode: String): Boolean =
            0 < getWritableDatabase().delete(TABLE, "org_code_ = ?", arrayOf(orgCode))
}
