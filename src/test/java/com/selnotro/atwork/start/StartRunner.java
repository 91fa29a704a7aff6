/*
 * Runs the launch sequence from start to end and saves each screen it reaches as a PNG. The
 * launcher intent builds MainActivity, which starts AccountLoginActivity, and the demo login then
 * leads to MainActivity, where a click on the first title bar entry opens a popup. Native graphics
 * mode and a fixed configuration of 360 by 640 dp at xhdpi make each picture real pixels of one
 * fixed size. The draw helper lays out the window's decor view at the display size and paints it.
 * When a popup is showing, it also paints the popup's content below its anchor, and it numbers
 * each file through the shot counter.
 */
package com.selnotro.atwork.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;

import com.selnotro.atwork.R;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start, run in Robolectric (README: `mvn test -Dtest=StartRunner`): the server
 * stand-in, then the launcher, the login screen with the stand-in's user, the main screen and its
 * popup; each screen it opens is drawn to target/screens/NN-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner {

    /**
     * A relative path, so it resolves against the working directory of the test run.
     */
    private static final File OUT = new File("target/screens");

    /**
     * Counts drawings in order, so the file names sort by screen order: the first call writes
     * 01-login.png.
     */
    private int shot = 0;

    @Test
    public void start() throws Exception {
        StubServer server = TestLogin.startServer();
        // The finally block stops the server even when an assertion or a drawing fails.
        try {
            OUT.mkdirs();
            Application app = RuntimeEnvironment.getApplication();
            // The launch intent's component is only printed, and the next lines build MainActivity
            // from this intent directly.
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("server stand-in at " + server.apiUrl() + "; launcher: " + launcher.getComponent().getClassName());

            Activity launched = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            // With nobody logged in, MainActivity starts the login screen, as StartTest checks,
            // and that intent is used to build it.
            AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, shadowOf(launched).getNextStartedActivity()).setup().get();
            draw(login, "login", null);

            LoginTest.login(login, "demo", "demo1234");
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            draw(main, "main", null);

            View more = ((android.view.ViewGroup) main.findViewById(R.id.llMainTitleBarEntries)).getChildAt(0);
            more.performClick();
            // The popup is passed in separately because it lives in its own window, which drawing
            // the activity's decor view does not include.
            draw(main, "main-popup-more", shadowOf(app).getLatestPopupWindow());
        } finally {
            TestLogin.stopServer(server);
        }
    }

    /** draws the activity's window (and a popup over it, at its anchor) to a PNG */
    private void draw(Activity activity, String name, PopupWindow popup) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // For 360 by 640 dp at xhdpi, which has a density of 2, this gives 720 by 1280 pixels.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY forces the decor view to the full display size, so the picture is laid out as it
        // would be on a device of that size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (null != popup && popup.isShowing()) {
            View content = popup.getContentView();
            // AT_MOST lets the popup's content take its own size, with the display as the upper
            // limit.
            content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
            // This requires the activity to contain llMainTitleBarEntries, because its first child
            // is taken as the popup's anchor.
            View anchor = ((android.view.ViewGroup) activity.findViewById(R.id.llMainTitleBarEntries)).getChildAt(0);
            int[] at = new int[2];
            anchor.getLocationInWindow(at);
            canvas.save();
            // The content starts at the anchor's left edge, moved left only as far as needed to
            // fit within the width, and sits directly below the anchor. For example, an anchor at
            // x 600 with content 300 wide on a 720 width gives min(600, 420) = 420.
            canvas.translate(Math.min(at[0], width - content.getMeasuredWidth()), at[1] + anchor.getHeight());
            content.draw(canvas);
            canvas.restore();
        }
        // ++shot increments the counter before it is formatted, and %02d pads the number to two
        // digits, so the third drawing becomes 03-main-popup-more.png.
        File file = new File(OUT, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + file.getPath());
    }
}
