// Stand-in for the native GIF decoder of android-gif-drawable (libpl_droidsonroids_gif, built for
// Android only): a Robolectric shadow of pl.droidsonroids.gif.GifInfoHandle that decodes a GIF
// resource with the JDK's GIF reader and hands its frames to the drawable's bitmap in turn.
package standin.gif;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifInfoHandle {

    /** the time each frame is shown, milliseconds */
    private static final int FRAME_DURATION = 100;

    private final List<int[]> frames = new ArrayList<>();
    private int width;
    private int height;
    private int next;
    private boolean recycled;

    /** no native library to load */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * The descriptor is not closed: closing one needs java.io's private members, which JDK 17 keeps
     * from Robolectric.
     */
    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        InputStream in = afd.createInputStream();
        try (ImageInputStream images = ImageIO.createImageInputStream(in)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(images);
            int count = reader.getNumImages(true);
            for (int i = 0; i < count; i++) {
                BufferedImage image = reader.read(i);
                width = image.getWidth();
                height = image.getHeight();
                frames.add(image.getRGB(0, 0, width, height, null, 0, width));
            }
            reader.dispose();
        }
        if (frames.isEmpty()) {
            throw new IOException("no frame in the GIF");
        }
    }

    /** draws the next frame into the bitmap; the time until the one after */
    @Implementation
    protected synchronized long renderFrame(Bitmap bitmap) {
        if (recycled) {
            return -1;
        }
        bitmap.setPixels(frames.get(next), 0, width, 0, 0, width, height);
        next = (next + 1) % frames.size();
        return FRAME_DURATION;
    }

    @Implementation
    protected synchronized int getWidth() {
        return width;
    }

    @Implementation
    protected synchronized int getHeight() {
        return height;
    }

    @Implementation
    protected synchronized int getNumberOfFrames() {
        return frames.size();
    }

    @Implementation
    protected synchronized int getDuration() {
        return FRAME_DURATION * frames.size();
    }

    @Implementation
    protected synchronized boolean isOpaque() {
        return false;
    }

    @Implementation
    protected synchronized boolean reset() {
        next = 0;
        return true;
    }

    @Implementation
    protected synchronized boolean isRecycled() {
        return recycled;
    }

    @Implementation
    protected synchronized void recycle() {
        recycled = true;
        frames.clear();
    }
}
