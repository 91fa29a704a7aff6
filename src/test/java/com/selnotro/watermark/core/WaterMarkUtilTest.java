/*
 * Checks that the background WaterMarkUtil.setWaterMark gives a view draws its text rotated by the
 * requested angle. A Canvas subclass records the rotation held in the canvas's current matrix at
 * each drawText call, and the first recorded angle must be 45 degrees.
 */
package com.selnotro.watermark.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The watermark a view is given as its background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterMarkUtilTest {

    @Test
    public void aWatermarkSlantsItsRowsByTheAngleItIsGiven() {
        Application app = RuntimeEnvironment.getApplication();
        View view = new View(app);
        WaterMarkUtil.setWaterMark(app, view, new DrawWaterMark("Ann", "ann", -1, -1, -1, -1, 45, ""));

        // the angle of each row of text as it is drawn
        List<Double> angles = new ArrayList<>();
        // drawText is overridden so nothing is painted; the override only samples the transform in
        // effect when each row of text is drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                float[] values = new float[9];
                getMatrix().getValues(values);
                // For a rotation by θ the matrix holds MSCALE_X = cos θ and MSKEW_Y = sin θ, so
                // atan2 of the two gives θ back. At 45 degrees both are about 0.707, atan2 gives
                // π/4, and toDegrees turns that into 45.
                angles.add(Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])));
            }
        };
        Drawable watermark = view.getBackground();
        // Gives the drawable the same 200 by 100 area as the bitmap behind the canvas.
        watermark.setBounds(0, 0, 200, 100);
        watermark.draw(canvas);

        // Checked first so that get(0) below fails as an assertion rather than with an index error
        // when no text was drawn.
        assertFalse(angles.isEmpty());
        assertEquals(45, angles.get(0), 0.01);
    }
}
