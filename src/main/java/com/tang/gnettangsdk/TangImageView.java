/*
 * Scales bitmaps and builds overlays for image views. A foreground bitmap can be scaled and
 * painted onto a background bitmap. A WhiteboardBaseView can be centred in an ImageView's parent
 * with the ImageView's drawable as its background and a size that follows that bitmap's
 * proportions. createOverlayView attaches a new overlay, setCommentBackground resizes an existing
 * one, and destroyOverlayView detaches it. The sizing paths need the ImageView to hold a
 * BitmapDrawable and to be laid out already; a width of 0 gives a zero-sized overlay.
 */
package com.tang.gnettangsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TangImageView
{
    private static String TAG = "TangImageView";

    public static final native int init();

    /**
     * Paints frontBitmap into backBitmap itself and returns that same object, so backBitmap must
     * be mutable for the Canvas. Null or recycled input is logged and yields null.
     */
    public static Bitmap mergeBitmap(Bitmap backBitmap, Bitmap frontBitmap) {
        if (backBitmap == null || backBitmap.isRecycled()
                || frontBitmap == null || frontBitmap.isRecycled()) {
            Log.e(TAG, "backBitmap=" + backBitmap + ";frontBitmap=" + frontBitmap);
            return null;
        }
        int bWidth = backBitmap.getWidth();
        int bHeight = backBitmap.getHeight();
        int fWidth = frontBitmap.getWidth();
        int fHeight = frontBitmap.getHeight();
        int newWidth;
        int newHeight;
        Bitmap newmap;
        Canvas newCanvas = new Canvas(backBitmap);
        // 计算缩放比例
        float scale;
        // Matches the front image's longer side to the back's width or height. For example, back
        // 800x600 with front 400x200 gives scale 2, and an 800x400 image is drawn at the top-left
        // corner.
        if (fWidth > fHeight)
            scale = ((float) bWidth) / fWidth;
        else
            scale = ((float) bHeight) / fHeight;
        newmap = scaleBitmap(frontBitmap, scale);
        newHeight = newmap.getHeight();
        newWidth = newmap.getWidth();
        // The destination equals the scaled size, so drawing adds no further scaling. Anything
        // past the back bitmap's edges is cut off.
        Rect dst = new Rect(0, 0, newWidth, newHeight);
        newCanvas.drawBitmap(newmap,null,dst,null);
        return backBitmap;
    }
    
    /**
     * Returns a new filtered bitmap of about width*scale by height*scale, built through a scale
     * matrix.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap , Float scale){  
        Matrix matrix = new Matrix();  
        matrix.postScale(scale, scale); /*长和宽放大缩小的比例*/  
        return Bitmap.createBitmap(bitmap , 0, 0, bitmap.getWidth(),bitmap.getHeight(),matrix,true);  
    }  

    public static WhiteboardBaseView createOverlayView(ImageView dView) {
        ViewGroup parent = (ViewGroup)dView.getParent();
        if (parent == null) {
            return null;
        }
        WhiteboardBaseView view = new WhiteboardBaseView(dView.getContext());
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setVisibility(View.VISIBLE);
        Bitmap bitmap = drawable2Bitmap(dView.getDrawable());
        int dWidth = dView.getWidth();
        // Multiplies before dividing so integer maths keeps precision: a 1080-wide view over a
        // 1600x1200 bitmap gives 1200*1080/1600 = 810.
        int dHeight = bitmap.getHeight() * dWidth/bitmap.getWidth();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dWidth,dHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(layoutParams);
        view.setBackgroundDrawable(dView.getDrawable());
        parent.addView(view, layoutParams);
        return view;
    }
    
    public static void setCommentBackground(WhiteboardBaseView view, ImageView dView)
    {
        Bitmap bitmap = drawable2Bitmap(dView.getDrawable());
        int dWidth = dView.getWidth();
        int dHeight = dView.getHeight();
        Log.d(TAG, "dView.getWidth : " + dWidth + ", bitmap.getWidth : " + bitmap.getWidth()
                + ", bitmap.getHeight : " + bitmap.getHeight());
        // A bitmap wider than the view or wider than tall is fitted to the view's width; anything
        // else is fitted to the view's height. For example, a 1080x1920 view with a 600x900 bitmap
        // takes the second branch: width 600*1920/900 = 1280.
        if(bitmap.getWidth() > dWidth || bitmap.getWidth() > bitmap.getHeight())//横向
        {
            dHeight = bitmap.getHeight() * dWidth/bitmap.getWidth();//为了保证长宽比
        }
        else//竖向
            dWidth = bitmap.getWidth() * dHeight / bitmap.getHeight();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dWidth, dHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(layoutParams);
        view.setBackgroundDrawable(dView.getDrawable());
    }

    /**
     * The parent must be a RelativeLayout for the cast. An overlay with no parent is returned from
     * untouched.
     */
    public static void destroyOverlayView(WhiteboardBaseView view) {
        RelativeLayout parent = (RelativeLayout)view.getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(view);
        view.destroyDrawingCache();
    }

    /**
     * Only accepts a BitmapDrawable: any other Drawable fails the cast with ClassCastException.
     */
    public static Bitmap drawable2Bitmap(Drawable pic) {
        BitmapDrawable bd = (BitmapDrawable) pic;
        return bd.getBitmap();
    }
}
