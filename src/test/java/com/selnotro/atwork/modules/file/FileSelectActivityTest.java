/*
 * Tests the file picker against a real folder tree in the cache directory. Three files are written
 * under pick/docs, a request limits the pick to at most two PDF files, and the activity is rooted
 * at pick. onEntryClick reports whether an entry was accepted: the test opens docs, picks report,
 * and sees the two non-PDF files refused before confirm returns the picked list as the activity
 * result.
 */
package com.selnotro.atwork.modules.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest;
import com.selnotro.atwork.infrastructure.utils.file.FileStreamHelper;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** Picking files of the device: folders open, the request's count and type are kept. */
@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest {

    /**
     * Writes the file name's bytes as its content, so each file is non-empty with a known length;
     * report.pdf, for example, is 10 bytes.
     */
    private static File file(File dir, String name) {
        File file = new File(dir, name);
        FileStreamHelper.saveFile(false, file.getPath(), name.getBytes());
        return file;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void picksFilesWithinTheRequest() {
        // The static application is set first, ahead of the file writes and the activity below.
        BaseApplicationLike.baseApplication = RuntimeEnvironment.getApplication();
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick");
        File docs = new File(root, "docs");
        File report = file(docs, "report.pdf");
        File notes = file(docs, "notes.txt");
        File photo = file(docs, "photo.jpg");

        ChooseFilesRequest request = new ChooseFilesRequest();
        // The limit is two, but only one PDF exists, so the limit is never reached and refusals
        // below come from the type alone.
        request.mFileLimit.mMaxSelectCount = 2;
        request.mAssignType = FileData.FileType.File_Pdf;
        Intent intent = FileSelectActivity.getIntent(RuntimeEnvironment.getApplication(), FileSelectActivity.SelectMode.GET, false, false)
                .putExtra(FileSelectActivity.DATA_ROOT_DIR, root.getPath())
                .putExtra(FileSelectActivity.DATA_CHOOSE_FILES_REQUEST, request);
        FileSelectActivity activity = Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get();

        // docs is a folder: clicking it opens it and counts as accepted.
        assertTrue(activity.onEntryClick(docs));
        assertTrue(activity.onEntryClick(report));
        // only the request's type may be picked
        assertFalse(activity.onEntryClick(notes));
        assertFalse(activity.onEntryClick(photo));
        // Confirming sets the activity result that is read below.
        activity.confirm();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<FileData> picked = (List<FileData>) shadowOf(activity).getResultIntent().getSerializableExtra(FileSelectActivity.GET_FILE_LIST_FLAG);
        // Only report is returned; the refused notes and photo are absent.
        assertEquals(1, picked.size());
        assertEquals(report.getPath(), picked.get(0).filePath);
        // The size equals the bytes written, 10 for report.pdf.
        assertEquals(report.length(), picked.get(0).size);
    }
}
