/*
 * Registers a Gallery provider under the media store authority, so the picker's query returns
 * three image files written in the cache directory. The test ticks two rows, recreates the
 * activity as a configuration change would, and confirms. The result must keep both ticks and list
 * the images in the order they were ticked, not in row order.
 */
package com.selnotro.atwork.modules.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.utils.file.FileStreamHelper;
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Picking images of the gallery: the ticked ones are returned in the order they were ticked. */
@RunWith(RobolectricTestRunner.class)
public class MediaSelectActivityTest {

    /** the media store's images, each as its path and size */
    private static final class Gallery extends ContentProvider {
        /**
         * Rows are returned in the order the files were passed: beach, hills, lake.
         */
        private final List<File> images;

        Gallery(File... images) {
            this.images = Arrays.asList(images);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // MatrixCursor's addRow needs exactly one value per column, so this answers only a
            // two-column projection, read as path then size.
            MatrixCursor cursor = new MatrixCursor(columns);
            for (File image : images) {
                cursor.addRow(new Object[]{image.getPath(), image.length()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes the name's bytes as the file's content, so each image exists with a non-zero length
     * for the size column.
     */
    private static File image(File dir, String name) {
        File file = new File(dir, name);
        FileStreamHelper.saveFile(false, file.getPath(), name.getBytes());
        return file;
    }

    private static void tick(MediaSelectActivity screen, int position) {
        ListView list = screen.findViewById(R.id.media_select_list);
        // A click with no view, using the position as the id, still runs the list's item click
        // handling and check state.
        list.performItemClick(null, position, position);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theTickedImagesAreReturnedAfterTheScreenIsRecreated() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplicationLike.baseApplication = app;
        File dir = new File(app.getCacheDir(), "gallery");
        File beach = image(dir, "beach.jpg");
        File hills = image(dir, "hills.jpg");
        File lake = image(dir, "lake.jpg");
        // Registered before the activity is built, so its first query already reaches this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(beach, hills, lake));
        ActivityController<MediaSelectActivity> screen = Robolectric.buildActivity(MediaSelectActivity.class, MediaSelectActivity.getIntent(app)).setup();
        // Lake (row 2) is ticked before beach (row 0); the result below keeps this tick order.
        tick(screen.get(), 2);
        tick(screen.get(), 0);
        // the screen turns: both rows stay ticked, and both images are returned
        screen.recreate();
        // Both ticks survive recreation: two checked rows.
        assertEquals(2, ((ListView) screen.get().findViewById(R.id.media_select_list)).getCheckedItemCount());
        screen.get().findViewById(R.id.media_select_confirm).performClick();
        List<String> paths = new ArrayList<>();
        for (MediaItem item : (List<MediaItem>) shadowOf(screen.get()).getResultIntent().getSerializableExtra(MediaSelectActivity.GET_IMAGE_LIST_FLAG)) {
            paths.add(item.filePath);
        }
        // Lake before beach, the tick order, even though beach is row 0.
        assertEquals(Arrays.asList(lake.getPath(), beach.getPath()), paths);
    }
}
