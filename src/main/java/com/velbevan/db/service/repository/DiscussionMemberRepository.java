/*
 * Writes discussion members into the member table that DiscussionTemplateDBHelper registers. The
 * helper is added once, when the class loads, so it is in place before getInstance can return the
 * singleton. Each member becomes one row, with its tag list stored as a JSON array. The whole list
 * is written in one transaction.
 */
package com.velbevan.db.service.repository;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.DiscussionTemplateDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of discussion members with the member tags they carry.
 */
public class DiscussionMemberRepository extends W6sBaseRepository {

    private static final DiscussionMemberRepository sInstance = new DiscussionMemberRepository();
    private static final Gson GSON = new Gson();

    static {
        addDBHelper(new DiscussionTemplateDBHelper());
    }

    public static DiscussionMemberRepository getInstance() {
        return sInstance;
    }

    /**
     * Stores the members (each replaces the stored row of its discussion and user).
     */
    public boolean batchInsertDiscussionMembers(List<DiscussionMember> members) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (DiscussionMember member : members) {
                ContentValues values = new ContentValues();
                values.put("discussion_id_", member.discussionId);
                values.put("user_id_", member.userId);
                values.put("domain_id_", member.domainId);
                values.put("name_", member.name);
                values.put("avatar_", member.avatar);
                // Null tags are stored as an empty JSON array, "[]", so the column always holds a
                // list that can be parsed.
                values.put("tags_", GSON.toJson(member.tags == null ? new ArrayList<String>() : member.tags));
                // A -1 result means the insert failed. Returning here skips
                // setTransactionSuccessful, so endTransaction rolls back the rows already written
                // in this call and the batch stores none.
                if (-1 == db.insertWithOnConflict(DiscussionTemplateDBHelper.TABLE_MEMBER, null, values, SQLiteDatabase.CONFLICT_REPLACE)) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }
}
