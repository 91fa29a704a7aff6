/*
 * Loads and saves workbench card content in the workbench_card_data_ table, with
 * WorkbenchCardDataDbHelper converting rows to and from IWorkbenchCardContent; the static block
 * registers that helper when the class loads.
 */
package com.velbevan.db.service.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.WorkbenchCardDataDbHelper;
import com.selnotro.atwork.infrastructure.model.workbench.Workbench;
import com.selnotro.atwork.infrastructure.model.workbench.content.IWorkbenchCardContent;

import java.util.ArrayList;
import java.util.List;

public class WorkbenchRepository extends W6sBaseRepository {

    static {
        addDBHelper(new WorkbenchCardDataDbHelper());
    }

    public static List<? extends IWorkbenchCardContent> queryWorkbenchCardContents(Workbench workbench) {
        List<IWorkbenchCardContent> cardContents = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("select * from workbench_card_data_", new String[] {});
            while (cursor.moveToNext()) {
                // Rows the helper returns null for are skipped, so the list can be shorter than
                // the table.
                IWorkbenchCardContent iWorkbenchCardContent = WorkbenchCardDataDbHelper.fromCursor(cursor, workbench);
                if (iWorkbenchCardContent != null) {
                    cardContents.add(iWorkbenchCardContent);
                }
            }
        } finally {
            // The cursor stays null if rawQuery throws, so this check keeps close from hiding that
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return cardContents;
    }

    public static boolean insertOrUpdateWorkbenchCardContent(IWorkbenchCardContent iWorkbenchCardContent) {
        // CONFLICT_REPLACE deletes any row clashing on a unique key and inserts the new one, so
        // re-saving a card updates it.
        long result = getWritableDatabase().insertWithOnConflict(
                "workbench_card_data_",
                null,
                WorkbenchCardDataDbHelper.getContentValue(iWorkbenchCardContent),
                SQLiteDatabase.CONFLICT_REPLACE);

        // insertWithOnConflict returns -1 on failure and the row id otherwise.
        return result != -1;
    }
}
