/*
 * Links native whiteboard code to Android views. Each WhiteboardBaseView is registered with a
 * native pointer, and that pointer is handed back to the native touch and redraw methods.
 * scheduleUpdate posts a delayed per-view message that later calls updateWhiteboard with the
 * view's pointer, and cancelUpdate drops it. Drawing commands such as tool, colour, points and
 * canvas size are forwarded by reflection through invoke. A view must be registered before
 * scheduleUpdate or getCPtr can use it.
 */
package com.tang.gnettangsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Static registry of whiteboard views mapped to their handlers and native pointers. Note m_cPtr is
 * static, so every constructor or setCPtr call overwrites it.
 */
public class TouchEventHandler implements View.OnTouchListener {
    private static long m_cPtr = 0;
    /**
     * Only setImageViewTouchHandler and resetImageViewTouchHandler change these maps, and they
     * always change both together, so a view is in both or in neither.
     */
    private static Map<WhiteboardBaseView,TouchEventHandler> mTouchEventHandlers = new HashMap<WhiteboardBaseView,TouchEventHandler>();
    private static Map<WhiteboardBaseView,Long> cPtrs = new HashMap<WhiteboardBaseView,Long>();
    /**
     * Created on the first scheduleUpdate for this handler and reused afterwards. cancelUpdate can
     * only remove messages posted through it.
     */
    private Handler mHandler = null;
    private final static String TAG = "TouchEventHandler";
    private final static String WHITEBOARD_BASE_VIEW = "com.tang.gnettangsdk.WhiteboardBaseView";
    /**
     * Holds the view last passed to setImageViewTouchHandler or resetImageViewTouchHandler. invoke
     * falls back to it when given a null view.
     */
    private static WhiteboardBaseView whiteboardBaseView;

    private static final native int tangTouchEventHandlerInit();

    public TouchEventHandler() {
        super();
        m_cPtr = 0;
    }

    public TouchEventHandler(long cPtr) {
        super();
        m_cPtr = cPtr;
    }

    public void setCPtr(long cPtr) {
        m_cPtr = cPtr;
    }

    /**
     * Returning true consumes every event without acting on it, so the view's own touch handling
     * does not run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
    
    /**
     * Runs the native setup once, when the class is first initialised, before any of its static
     * methods can run.
     */
    static
    {
        tangTouchEventHandlerInit();
    }
    
    /**
     * Posts message 1 carrying the view's registered pointer, to be handled aMil milliseconds
     * later. Each call adds another message, so two calls give two redraws unless cancelUpdate
     * runs between them. An unregistered view is only logged.
     */
    public static void scheduleUpdate(WhiteboardBaseView whiteboardBaseView, long aMil) {
        TouchEventHandler handler = mTouchEventHandlers.get(whiteboardBaseView);
        Log.i(TAG, String.format("TouchEventHandler::scheduleUpdate %d ms later", aMil));
        if (handler != null) {
            Message message = new Message();
            message.what = 1;
            message.obj = cPtrs.get(whiteboardBaseView);

            // Handler() binds to the calling thread's Looper, so the first call must come from a
            // thread that has one. Later messages are handled on that thread.
            if (handler.mHandler == null)
                handler.mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Log.i(TAG, "call updateWhiteboard");
                        Long cPtr = (Long) msg.obj;
                        // Uses the pointer of the view that scheduled the update.
                        updateWhiteboard(cPtr);
                    }
                };
            handler.mHandler.sendMessageDelayed(message, aMil);
        } else {
            Log.i(TAG, String.format("TouchEventHandler::scheduleUpdate touch event handler is null"));
        }
    }

    /**
     * Removes only this view's pending message 1. Messages already delivered, or posted for other
     * views, are unaffected.
     */
    public static void cancelUpdate(WhiteboardBaseView whiteboardBaseView) {
        Log.i(TAG, "TouchEventHandler::cancelUpdate");
        TouchEventHandler handler = mTouchEventHandlers.get(whiteboardBaseView);
        if (handler != null) {
            if (handler.mHandler != null) {
                if (handler.mHandler.hasMessages(1))
                    handler.mHandler.removeMessages(1);
            }
        } else {
            Log.i(TAG, String.format("TouchEventHandler::cancelUpdate touch event handler is null"));
        }
    }

    public static TouchEventHandler getImageViewTouchHandler(WhiteboardBaseView view) {
        TouchEventHandler handler = mTouchEventHandlers.get(view);
        return handler;
    }

    public static boolean isViewExist(WhiteboardBaseView view)
    {
        return cPtrs.containsKey(view);
    }

    /**
     * When the same bitmap object is already shown, this only invalidates so its changed pixels
     * are redrawn. A different bitmap, a non-bitmap drawable or no drawable goes through
     * setImageBitmap.
     */
    public static void setImageViewBitmap(ImageView view, Bitmap bitmap)
    {

        Drawable drawable = view.getDrawable();
        if (drawable != null)
        {
            if (drawable instanceof BitmapDrawable) {
                Bitmap oldBitmap = ((BitmapDrawable) drawable).getBitmap();
                if (oldBitmap == bitmap)
                {
                    Log.i(TAG, "invalidate ImageView");
                    view.invalidate();
                    return;
                }
                else
                {
                    Log.i(TAG, "update bitmap use new");
                }
            } else {
                Log.i(TAG, "update bitmap");
            }
        }
        view.setImageBitmap(bitmap);
    }
    
    /**
     * Registering a view again replaces its entries. The new handler also overwrites the shared
     * m_cPtr and makes this view invoke's default target.
     */
    public static void setImageViewTouchHandler(WhiteboardBaseView view, long cPtr) {
        whiteboardBaseView = view;
        whiteboardBaseView.setVisibility(View.VISIBLE);
        TouchEventHandler touchEventHandler = new TouchEventHandler(cPtr);
        mTouchEventHandlers.put(view, touchEventHandler);
        cPtrs.put(view, cPtr);
    }
    
    /**
     * Hides and unregisters the view but leaves pending updates queued. Afterwards cancelUpdate
     * cannot find the handler, so it has to be called before this to drop them.
     */
    public static void resetImageViewTouchHandler(WhiteboardBaseView view)
    {
        whiteboardBaseView = view;
        whiteboardBaseView.setVisibility(View.GONE);
        mTouchEventHandlers.remove(view);
        cPtrs.remove(view);
    }

    /**
     * Writes the bitmap as PNG, truncating any existing file. An IOException, such as from a
     * missing parent directory, is printed and reported as false.
     */
    public static boolean saveBitmapToPNG(Bitmap bitmap, String saveImgPath)
    {
        try {
            File file = new File(saveImgPath);
            // The result is ignored: false for an existing file is harmless because the stream
            // below truncates it.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (IOException e) {
            System.out.println("Save image to PNG failed, err info:" + e.toString());
            return false;
        }
    }

    
    /**
     * Each native call takes the pointer registered for the view, as returned by getCPtr.
     */
    public static native void    mouseDown(long cPtr, float x, float y);
    public static native void    mouseMove(long cPtr, float x, float y);
    public static native void    mouseMoveMultiPoint(long cPtr, float xs[], float ys[], int timeStamps);
    public static native void    mouseUp(long cPtr, float x, float y);
    public static native void    updateWhiteboard(long cPtr);
    public static native void    touchPinch(long cPtr, float x, float y , float scale);
    public static native void    touchPan(long cPtr, float x, float y);
    public static native void    touchBegin(long cPtr);
    public static native void    touchEnd(long cPtr);
    public static native void    handleTouchEvent(long cPtr, int nCode , int p , float[] tmpAaX, float[]  tmpAaY, int nPoints, float[] pressure, float[] scale);

    /**
     * These setters pass a null view, so the call goes to the view last registered or reset.
     * Integer.TYPE is int, matching a primitive int parameter.
     */
    private static void setToolType(int type)
    {
        invoke(WHITEBOARD_BASE_VIEW, "setToolType", null, new Class[]{Integer.TYPE}, type);
    }

    private static void setPaintColor(int color)
    {
        invoke(WHITEBOARD_BASE_VIEW, "setPaintColor", null, new Class[]{Integer.TYPE}, color);
    }

    private static void setPaintStrokeWidth(int width)
    {
        invoke(WHITEBOARD_BASE_VIEW, "setPaintStrokeWidth", null, new Class[]{Integer.TYPE}, width);
    }
    
    private static void startAnnotation()
    {
        Log.e(TAG, "startAnnotation");
        invoke(WHITEBOARD_BASE_VIEW, "setAnnotationMode", null, new Class[]{boolean.class}, true);
    }
    
    private static void stopAnnotation()
    {
        Log.e(TAG, "stopAnnotation");
        invoke(WHITEBOARD_BASE_VIEW, "setAnnotationMode", null, new Class[]{boolean.class}, false);
    }
    
    /**
     * Returns the display density factor, e.g. 2.0 on a 320 dpi screen, or 1.0 when there is no
     * context.
     */
    public static float getDeviceScale(WhiteboardBaseView view)
    {
        float scale = 1.0f;
        Context context = view.getContext();
        if (context != null)
        {
            scale = context.getResources().getDisplayMetrics().density;
        }
        return scale;
    }

    /**
     * Only the log needs a non-null view; with null, invoke resizes the last registered view
     * instead.
     */
    private static void setCanvasSize(WhiteboardBaseView view, int w, int h)
    {
        if (view != null) {
            GNetTangLogger.info("TouchEventHandler setCanvasSize " + view.hashCode());
        }
        invoke(WHITEBOARD_BASE_VIEW, "setCanvasSize", view, new Class[]{Integer.TYPE, Integer.TYPE}, w, h);
    }

    private static void clearCanvas(WhiteboardBaseView view) {
        if (view != null) {
            GNetTangLogger.info("TouchEventHandler clearCanvas " + view.hashCode());
        }
        invoke(WHITEBOARD_BASE_VIEW, "clear", view, new Class[0]);
    }

    /**
     * Fills a FrameLayout parent with the overlay, with no sizing or background. A parent of any
     * other layout type fails the cast.
     */
    public static WhiteboardBaseView createOverlayView(ImageView dView) {
        FrameLayout parent = (FrameLayout)dView.getParent();
        if (parent == null) {
            return null;
        }
        WhiteboardBaseView view = new WhiteboardBaseView(dView.getContext());
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setVisibility(View.VISIBLE);
        parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    public static void destroyOverlayView(WhiteboardBaseView view) {
        FrameLayout parent = (FrameLayout)view.getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(view);
    }

    /**
     * The view must be registered: for an unknown view the null Long cannot unbox and a
     * NullPointerException is thrown.
     */
    public static long getCPtr(WhiteboardBaseView view)
    {
        Long ptrValue = cPtrs.get(view);
        return ptrValue;
    }
    
    /**
     * Reflection tells the overloads apart only by these type arrays, which must match the
     * declared parameters exactly, primitive or boxed.
     */
    private static void setPointerPoints(WhiteboardBaseView view, float[] pointXs, float[] pointYs, int count, boolean rated, int startTime, float farPressure)
    {
        invoke(WHITEBOARD_BASE_VIEW, "setPointerPoints", view,
                new Class[]{float[].class, float[].class, int.class, boolean.class, int.class, float.class},
                pointXs, pointYs, count, rated, startTime, farPressure);
    }

    private static void setPointerPoints(WhiteboardBaseView view, float[] pointXs, float[] pointYs, int count, int time, float z)
    {
        invoke(WHITEBOARD_BASE_VIEW, "setPointerPoints", view,
                new Class[]{float[].class, float[].class, Integer.TYPE, Integer.TYPE, Float.TYPE}, pointXs, pointYs, count, time, z);
    }
    
    private static void setPointerPoint(WhiteboardBaseView view, float x, float y, int mode , boolean pre , int time , float size)
    {
        invoke(WHITEBOARD_BASE_VIEW, "setPointerPoint", view,
                new Class[]{Float.TYPE, Float.TYPE, Integer.TYPE, Boolean.TYPE, Integer.TYPE, Float.TYPE}, x, y, mode, pre, time, size);
    }

    private static void setPathPoints(WhiteboardBaseView view, float[] pointXs, float[] pointYs, int nPoints, int pressure)
    {
        Log.i(TAG, "TouchEventHandler setPathPoints");
        invoke(WHITEBOARD_BASE_VIEW, "setPathPoints", view,
                new Class[]{float[].class, float[].class, Integer.TYPE, Integer.TYPE}, pointXs, pointYs, nPoints, pressure);
    }

    // Calls a method by reflection on the given view, or on the last registered view when none is given
    private static void invoke(String className, String methodName, WhiteboardBaseView view, Class<?>[] parameterTypes, Object... args)
    {
        // A null view falls back to the last registered one. If both are null, nothing is called.
        WhiteboardBaseView tmpView = view;

        if (tmpView == null)
        {
            tmpView = whiteboardBaseView;
        }
        if (tmpView != null) {
            try {
                Class<?> cls = Class.forName(className);
                // getDeclaredMethod sees only methods declared on that exact class, not inherited
                // ones. setAccessible permits private targets, and the boxed args are unboxed to
                // the declared primitive types.
                Method method = cls.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                method.invoke(tmpView, args);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
