/*
 * Places a WhiteboardBaseView over a shared ImageView through TangMeetingStandIn and lays it out
 * at 1080x1920. It then checks three paths: local touches passed to handlePaint are sent to the
 * meeting and painted, a remote stroke given in board coordinates is drawn at the scaled local
 * spot, and a clear wipes both strokes.
 */
package com.tang.gnettangsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.tang.ShadowTouchEventHandler;
import standin.tang.TangMeetingStandIn;

/** The whiteboard over a shared image: local drawing goes to the meeting, remote strokes and clear come back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteboardJobTest {
    private static final int W = 1080, H = 1920;

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, W, H);
    }

    private static void touch(WhiteboardBaseView board, int action, float x, float y) {
        // Down time, event time and meta state are all 0. The event is recycled once handlePaint
        // has returned.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        board.handlePaint(e);
        e.recycle();
    }

    /**
     * Draws the whole board into a fresh bitmap and reads one pixel, so each call shows the
     * board's current contents.
     */
    private static int pixel(WhiteboardBaseView board, int x, int y) {
        Bitmap shot = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    @Test
    public void drawSendsThePointsRemoteStrokesShowAndClearWipes() {
        ShadowTouchEventHandler.reset();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(a);
        ImageView shared = new ImageView(a);
        frame.addView(shared);
        a.setContentView(frame);
        WhiteboardBaseView board = TangMeetingStandIn.open(shared, 7L);
        assertSame(frame, board.getParent());
        layout(frame);
        // Sets the board to 1600x900 after layout, which gives the 1600/1080 scale used for the
        // remote stroke below.
        TangMeetingStandIn.boardSize(board, 1600, 900);
        TangMeetingStandIn.pen(12, Color.RED);

        touch(board, MotionEvent.ACTION_DOWN, 100, 100);
        touch(board, MotionEvent.ACTION_MOVE, 300, 300);
        touch(board, MotionEvent.ACTION_UP, 300, 300);
        // One message per touch. The move's message holds 2 as its first value and x = 300 as its
        // second.
        assertEquals(3, TangMeetingStandIn.received.size());
        assertEquals(2f, TangMeetingStandIn.received.get(1)[0], 0f);
        assertEquals(300f, TangMeetingStandIn.received.get(1)[1], 0f);
        // The point (150,150) lies on the red line from (100,100) to (300,300), drawn with pen
        // width 12.
        assertEquals(Color.RED, pixel(board, 150, 150));

        // remote coordinates are on the 1600-wide board: 1600 / 1080 times the local ones
        float s = 1600f / 1080f;
        // Dividing by s gives the local points x 600 at y 100, 300 and 500, so the blue stroke
        // runs straight down through (600,200).
        TangMeetingStandIn.remoteStroke(board, new float[]{600 * s, 600 * s, 600 * s}, new float[]{100 * s, 300 * s, 500 * s}, 10, Color.BLUE);
        assertEquals(Color.BLUE, pixel(board, 600, 200));

        TangMeetingStandIn.clear(board);
        assertNotEquals(Color.RED, pixel(board, 150, 150));
        // After the clear, the remote stroke's pixel is fully transparent and the local stroke's
        // point is no longer red.
        assertEquals(0, Color.alpha(pixel(board, 600, 200)));
    }
}
