/*
 * An ImageView subclass that lets the user draw, erase and point on a whiteboard layer, and also
 * renders strokes and pointer positions received from elsewhere. Local touches go through
 * handlePaint, which routes them by currentToolType to onTouchDown, onTouchMove and onTouchUp or
 * to doErase; drawing steps paint into the off-screen mBitmap through mCanvas, and each point is
 * passed on through sendPoints to TouchEventHandler. Received data enters through setPathPoints,
 * setPointerPoint and the two setPointerPoints overloads, which divide coordinates by tailScale
 * and extend paths kept in pathDataMap under reserved negative keys. onDraw copies mBitmap to the
 * screen and overlays the pointer circle. The bitmap exists only after setCanvasSize or reSize;
 * before that, drawing into mCanvas is skipped and onDraw shows only the ImageView content.
 */
package com.tang.gnettangsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.MotionEventCompat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WhiteboardBaseView extends ImageView {
    private static final String TAG = "WhiteboardBaseView";

    /**
     * Tool codes stored in currentToolType; in the code here only POINTER and ERASER change how
     * handlePaint behaves, and setPointerPoint compares its type argument against POINTER.
     */
    private static final int NONE = 0;
    private static final int GRAFFITI = 5;
    private static final int POINTER = 6;
    private static final int ERASER = 9;
    private static final int TAIL = 10;

    //移动的最小距离，超过才绘制线条
    private static final float TOUCH_TOLERANCE =0f;

    /**
     * Reserved pathDataMap keys for paths that do not come from a finger: PRIMARY for
     * setPathPoints strokes, POINTER_ID for the pointer circle and LASER_ID for the
     * setPointerPoint and setPointerPoints trails. Because they are negative, they cannot clash
     * with MotionEvent pointer ids, which are never negative.
     */
    private static final int PRIMARY = -1;

    private static final int POINTER_ID = -2;

    private static final int LASER_ID = -3;

    //发送给底层的触摸状态
    private static final int TOUCH_DOWN = 0;
    /**
     * These codes match MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE numerically (0, 1, 2)
     * and are passed as the touchState argument of sendPoints.
     */
    private static final int TOUCH_UP = 1;
    private static final int TOUCH_MOVE = 2;

    /**
     * A mutable pair of a Path and the last accepted point, which becomes the control point of the
     * next quadratic segment. Each method that starts a stroke stores a new PathData in the map,
     * which resets that point to the stroke's start.
     */
    class PathData {

        private Path mPath;

        //（x,y）每次move time的时候，都记录这次的坐标，做为下一个point的初始坐标
        private float primaryX;
        private float primaryY;


        public PathData(Path path, float px, float py) {
            mPath = path;
            primaryX = px;
            primaryY = py;
        }


        public float getPrimaryX() {
            return primaryX;
        }

        public float getPrimaryY() {
            return primaryY;
        }

        public Path getmPath() {
            return mPath;
        }

        public void setPrimaryX(float x) {
            primaryX = x;
        }

        public void setPrimaryY(float y) {
            primaryY = y;
        }

        public void setmPath(Path path) {
            mPath = path;
        }
    }


    /**
     * mPaint  主画笔。用它来画线。
     */
    private Paint mPaint;

    /**
     * 画笔的颜色
     */
    private int defaultColor = Color.BLACK;
    /**
     * 画笔的宽度
     */
    private int defaultStrokeWidth = 1;
    /**
     * 保存各触点Path路径的集合
     */
    private Map<Integer,PathData> pathDataMap = new HashMap<>();


    /**
     * 记录当前画笔工具类型,NONE, GRAFFITI, POINTER,ERASER, TAIL
     * <p>
     * 0默认状态 5画笔状态 6鼠标指针状态 9橡皮擦状态 10拖尾状态
     */
    private int currentToolType = 0;

    /**
     * Colour and width for locally drawn strokes, applied in onTouchMove; setTailColor and reSize
     * overwrite them, while remote drawing methods use their own arguments instead.
     */
    private int currentSelfColor = Color.BLACK;
    private int currentSelfLineWidth = 1;

    /**
     * Off-screen layer that holds all finished drawing; mCanvas draws into it and onDraw copies it
     * to the screen. Both are null until setCanvasSize or reSize runs, and again after recycle.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private String pointerColor = "#F11A02";
    private float pointerRadius = 11f;
    /**
     * Tells onDraw whether to paint pointerPath as a filled circle; pointer moves and
     * setToolType(POINTER) set it, and every stroke-drawing method clears it.
     */
    private boolean isPointer = false;
    private Path pointerPath;

    private Size boardSize;
    private final int tailLineWidth = 6;
    /**
     * Bitmap size chosen by setCanvasSize; handlePaint moves the local pointer only while the
     * touch lies within these bounds.
     */
    private int canvasRight;
    private int canvasBottom;
    /**
     * Ratio of the remote board's width to the local width. sendPoints multiplies outgoing points
     * by it during video annotation, and received points are divided by it, so both sides share
     * one coordinate space; it stays 1 until setCanvasSize or reSize sets it.
     */
    private float tailScale = 1.0f;
    /**
     * Only setTailColor sets this, and nothing here clears it; while true, sendPoints scales
     * outgoing coordinates.
     */
    private boolean isVideoAnnotation = false;
    /**
     * True from an ACTION_DOWN until the next ACTION_UP; moves and ups that arrive without a down
     * seen by this view are ignored.
     */
    private boolean responseActionDown = false;
    /**
     * The last remote width passed to setCanvasSize; reSize divides it by its new width to
     * recompute tailScale, and while it is 0 reSize keeps the old scale.
     */
    private int otherWidth = 0;

    private StringBuilder pointBuilder ;
    private int pointCount;
    /**
     * Set when a batch flagged as first arrives empty, so the next non-empty batch in the
     * six-argument setPointerPoints restarts the laser trail.
     */
    private boolean needResetFirstPoint = false;


    public WhiteboardBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WhiteboardBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WhiteboardBaseView(Context context) {
        super(context);
        init();
    }


    /**
     * Empties every stored path in place, keeping the Path objects for reuse by later strokes, and
     * wipes the bitmap with CLEAR mode, which replaces pixels instead of blending over them,
     * leaving them fully transparent.
     */
    private void clear(){
        Log.i(TAG, "WhiteboardBaseView call clear " + this.hashCode());
        GNetTangLogger.info("WhiteboardBaseView clear " + this.hashCode());

        if(pathDataMap != null){
            for (PathData data: pathDataMap.values()) {
                data.getmPath().rewind();
            }
        }
        if(mCanvas != null){
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        else{
            GNetTangLogger.info("WhiteboardBaseView clear but mCanvas is null.");
            Log.d(TAG,"in clear. mCanvas == null");
        }
        invalidate();
    }

    /**
     * The eraser only reports its position: nothing is drawn or removed locally here, and the
     * single point goes out with the given touch state and no locked points.
     */
    private void doErase(int type, float x, float y){
        int count = 1;
        float[] xs = new float[1];
        float[] ys = new float[1];
        xs[0] = x;
        ys[0] = y;
        int len = 0;
        float[] px = null;
        float[] py = null;
        sendPoints(type,count,xs,ys,len,px,py);
    }

    /**
     * Returns the display density factor, for example 3.0 on a 480 dpi screen, or 1 when there is
     * no context.
     */
    private float getDeviceScale() {
        Context context = this.getContext();
        if (context != null) {
            return context.getResources().getDisplayMetrics().density;
        }
        return 1.0f;
    }

    /**
     * Formats each coordinate with five decimals in the default locale, so the separator may be a
     * comma, and left-pads it to ten characters so logged columns line up; 12.5 becomes "12.50000"
     * and gets two leading spaces. Values that are already ten characters or longer are left
     * unchanged.
     */
    private String getFormatPoint(float x, float y){

        String sx = String.format("%4.5f", x);
        String sy = String.format("%4.5f", y);

        while (sx.length() < 10){
            sx = " " + sx;
        }

        while (sy.length() < 10){
            sy = " " + sy;
        }

        return sx +"," + sy;
    }

    /**
     * Round joins and caps with anti-aliasing give smooth freehand lines; the colour and width
     * here are only starting values, because setPaintStyle sets them again before each draw.
     */
    private void init() {
        Log.i(TAG,"init WhiteboardBaseView");
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(defaultColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(defaultStrokeWidth);

        pointerPath = new Path();
    }


    /**
     * 按下的时候会调用
     */
    private void onTouchDown(int pointerId, float x, float y) {
        Log.d(TAG, "onTouchDown id=" + pointerId + " (" + x + ", " + y +  ")");
        Path path;

        // The pointer tool always reuses the single pointerPath; other tools reuse the path stored
        // for this pointer id or create a new one. Either way the path is rewound and a fresh
        // PathData replaces the map entry, so the next move smooths from the touch-down point.
        if(currentToolType == POINTER){
            path = pointerPath;
        }else{
            if(pathDataMap.containsKey(pointerId)){
                path = pathDataMap.get(pointerId).getmPath();
            }else{
                path = new Path();
            }
        }

        //清楚之前的路径
        path.rewind();
        //设置起点位置
        path.moveTo(x, y);

        PathData pathData = new PathData(path, x, y);
        pathDataMap.put(pointerId, pathData);

        // The down point is sent alone, with a locked count of 0 and null locked arrays.
        int count = 1;
        float[] px = new float[1];
        float[] py = new float[1];
        px[0] = x;
        py[0] = y;
        int len = 0;
        float[] lastPx = null;
        float[] lastPy = null;
        sendPoints(TOUCH_DOWN,count,px,py,len,lastPx,lastPy);
    }

    /**
     * 触摸滑动的时候会被调用
     */
    private void onTouchMove(MotionEvent event) {
        // Every stored entry, including the reserved negative keys, is looked up in the event;
        // entries whose id the event does not carry give -1 and are skipped. Each matching entry
        // is extended, drawn and sent as its own TOUCH_MOVE.
        Set<Integer> keys = pathDataMap.keySet();
        for(int key : keys){
            int pointerIndex = event.findPointerIndex(key);
            PathData pd = pathDataMap.get(key);
            if(pointerIndex != -1){
                // Each step adds a curve from the previous end point to the midpoint between the
                // last accepted point and the new one, using the last accepted point as control.
                // For example, last (10,10) and new (20,30) add a curve ending at (15,20) and make
                // (20,30) the next control point. With TOUCH_TOLERANCE at 0, every finite move
                // passes the check.
                float primaryX = pd.getPrimaryX();
                float primaryY = pd.getPrimaryY();
                //获取操作的起点位置
                float mX = event.getX(pointerIndex);
                float mY = event.getY(pointerIndex);

                //控制位置坐标的前后有一定的间隔的，这样拖尾才会有效果
                float dx = Math.abs(mX - primaryX);
                float dy = Math.abs(mY - primaryY);

                //移动距离大于最小要求才绘制线条。
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                    //使用贝塞尔曲线结合进行绘制，更加平滑
                    pd.getmPath().quadTo(primaryX, primaryY, (mX + primaryX) / 2, (mY + primaryY) / 2);
                    //重置上次操作的位置坐标
                    primaryX = mX;
                    primaryY = mY;
                    pd.setPrimaryX(primaryX);
                    pd.setPrimaryY(primaryY);
                }

                // onDraw may have switched the shared paint to the pointer's fill style, so the
                // stroke style is restored first. The whole path is redrawn onto the bitmap on
                // every move, on top of its earlier segments.
                setPaintStyle(currentSelfColor, currentSelfLineWidth, Paint.Style.STROKE);
                if(mCanvas != null){
                    mCanvas.drawPath(pd.getmPath(), mPaint);
                }
                Log.v(TAG,"x ,y : "+mX+" ,"+mY);

                int count = 1;
                float[] px = new float[1];
                float[] py = new float[1];
                px[0] = mX;
                py[0] = mY;
                int len = 0;
                float[] lastPx = null;
                float[] lastPy = null;
                sendPoints(TOUCH_MOVE,count,px,py,len,lastPx,lastPy);
            }
        }
    }

    /**
     * 抬起的时候会被调用
     */
    private void onTouchUp(int pointerId, float x, float y) {
        // Only reports the lift; the path stays in pathDataMap and its drawing stays on the bitmap
        // until a later down on the same id rewinds the path.
        Log.d(TAG, "onTouchUp id=" + pointerId + " (" + x + ", " + y +  ")");

        int count = 1;
        float[] px = new float[1];
        float[] py = new float[1];
        px[0] = x;
        py[0] = y;
        int len = 0;
        float[] lastPx = null;
        float[] lastPy = null;
        sendPoints(TOUCH_UP,count,px,py,len,lastPx,lastPy);
    }


    /**
     * 监听触屏事件,绘制路径
     *
     * @param event 触摸事件
     */
    public void handlePaint(MotionEvent event) {
        // Only ACTION_DOWN, ACTION_MOVE and ACTION_UP do anything; secondary pointer downs and ups
        // are ignored, so extra fingers never get a map entry from this method.
        int action = MotionEventCompat.getActionMasked(event);
        //触发本次事件的触点下标
        int remainedPointerIndex = event.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                responseActionDown = true;
                printSendingPoints(event);
                if(currentToolType == ERASER){
                    Log.e(TAG,"down. x : " + event.getX() +", y : " + event.getY());
                    doErase(TOUCH_DOWN,event.getX(),event.getY());
                }else{
                    // The pointer tool stores its down under POINTER_ID so onDraw can find it;
                    // other tools use the id of the finger that touched.
                    int pointerId = currentToolType ==  POINTER ? POINTER_ID : event.getPointerId(remainedPointerIndex);
                    onTouchDown(pointerId,event.getX(remainedPointerIndex), event.getY(remainedPointerIndex));
                }
            }
            break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                printSendingPoints(event);
                // A move counts only after this view has seen the gesture's down.
                if (responseActionDown) {
                    if(currentToolType == ERASER){
                        Log.e(TAG,"move. x : " + event.getX() +", y : " + event.getY());
                        doErase(TOUCH_MOVE,event.getX(),event.getY());
                    }else{
                        if (currentToolType ==  POINTER) {
                            //只在画布范围内移动指针
                            if(canvasRight >= event.getX() && canvasBottom >= event.getY()){
                                // Inside the canvas bounds, each move rebuilds the pointer circle
                                // at the touch point, replacing the previous circle, and sends the
                                // position; outside the bounds nothing changes and nothing is
                                // sent.
                                pointerPath.rewind();
                                pointerPath.addCircle(event.getX(), event.getY(), pointerRadius, Path.Direction.CW);
                                isPointer = true;
                                int count = 1;
                                float[] px = new float[1];
                                float[] py = new float[1];
                                px[0] = event.getX();
                                py[0] = event.getY();
                                int len = 0;
                                float[] lastPx = null;
                                float[] lastPy = null;
                                sendPoints(TOUCH_MOVE,count,px,py,len,lastPx,lastPy);
                            }

                        } else {
                            isPointer = false;
                            onTouchMove(event);
                        }
                        // Invalidated after either branch, so onDraw shows the moved pointer or
                        // the longer stroke.
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                //非主要的点抬起
                break;
            case MotionEvent.ACTION_UP:
                printSendingPoints(event);
                if (responseActionDown) {
                    if(currentToolType == ERASER){
                        Log.e(TAG,"up. x : " + event.getX() +", y : " + event.getY());
                        doErase(TOUCH_UP,event.getX(),event.getY());
                    }else
                    {
                        onTouchUp(event.getPointerId(remainedPointerIndex),
                                event.getX(remainedPointerIndex),
                                event.getY(remainedPointerIndex));
                    }
                    // Closing the gate turns any further move before a new down into a no-op.
                    responseActionDown = false;
                }
                break;
            default:
                // Any other masked action, such as ACTION_CANCEL, is only logged.
                String err = "unknown MotionEvent action " + action;
                GNetTangLogger.info("handlePaint " + err);
                Log.e(TAG, err);
                break;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is drawn with the shared paint in whatever colour and style were set last.
        // The pointer circle needs both isPointer and a POINTER_ID entry, which a pointer-tool
        // down or setPointerPoint creates. super.onDraw runs last, so the ImageView's own drawable
        // is painted over the whiteboard layer.
        if (mBitmap != null) {
            //将上一次绘制的内容展示出来,原图
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
            if(isPointer &&  pathDataMap.containsKey(POINTER_ID)){
                //设置画笔的颜色、粗细
                setPaintStyle(Color.parseColor(pointerColor), 1, Paint.Style.FILL);
                canvas.drawPath(pointerPath, mPaint);
            }
        }else{
            Log.i(TAG,"mBitmap == null");
        }
        super.onDraw(canvas);
    }

    public void reSize(int newWidth, int newHeight) {
        GNetTangLogger.info("WhiteboardBaseView reSize newWidth=" + newWidth + " newHeight=" + newHeight
                + " otherWidth=" + otherWidth);
        // tailScale becomes the remote width from setCanvasSize over the new local width: 800 over
        // 400 gives 2.0.
        if (otherWidth != 0 && newWidth != 0) {
            tailScale = (float) otherWidth / newWidth;
        }
        Log.i(TAG, "reSize      tailScale : " + tailScale);
        // Density is truncated to an integer before it is multiplied by the trail width of 6, so
        // density 2.75 gives 2 × 6 = 12.
        currentSelfLineWidth = (int) getDeviceScale() * tailLineWidth;
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        // The old drawing is discarded and replaced by an empty bitmap of exactly the new size;
        // both sizes must be positive, because createBitmap rejects zero or negative dimensions.
        // ARGB_4444 keeps an alpha channel, so unpainted pixels stay transparent.
        mBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_4444);
        if (mCanvas == null) {
            mCanvas = new Canvas();
        }
        mCanvas.setBitmap(mBitmap);
    }

    /**
     * When video annotation is on, the caller's x and y arrays are scaled in place by tailScale
     * before sending; for example, x 100 with tailScale 1.5 goes out as 150. The loop runs over
     * inPointsX, so inPointsY must be at least as long. Nothing is sent unless
     * TouchEventHandler.isViewExist reports this view; otherwise every argument is passed on
     * together with TouchEventHandler.getCPtr(this).
     */
    private void sendPoints(int touchState,
                            int inCount,
                            float[] inPointsX,
                            float[] inPointsY,
                            int inLockedCount,
                            float[] inLockedPointsX,
                            float[] inLockedPointsY) {
        if(isVideoAnnotation){
            for(int i = 0;i<inPointsX.length;i++){
                inPointsX[i] = inPointsX[i] * tailScale;
                inPointsY[i] = inPointsY[i] * tailScale;
            }
        }
        Log.d(TAG, "sendPoints. tailScale = " + tailScale);
        boolean exist = TouchEventHandler.isViewExist(this);
        if(exist)
        TouchEventHandler.handleTouchEvent(TouchEventHandler.getCPtr(this),touchState,inCount,inPointsX,inPointsY,inLockedCount,inLockedPointsX,inLockedPointsY);
    }

    private void setCanvasSize(int newWidth, int newHeight) {
        // Fits the remote board's aspect ratio (newWidth by newHeight) inside this view and
        // allocates a bitmap of that size, dropping any earlier drawing. If the view has no usable
        // size yet, it returns before touching the bitmap, but otherWidth has already been stored
        // for reSize by then.
        View parent = (View) getParent();
        int parentWidth;
        int parentHeight;
        if (parent != null) {
            parentWidth = parent.getMeasuredWidth();
            parentHeight = parent.getMeasuredHeight();
        } else {
            parentHeight = 0;
            parentWidth = 0;
        }
        GNetTangLogger.info(String.format(Locale.getDefault(),
                "setCanvasSize newWidth=%d newHeight=%d width=%d height=%d pw=%d ph=%d",
                newWidth, newHeight, getWidth(), getHeight(), parentWidth, parentHeight));
        otherWidth = newWidth;
        // When a side is MATCH_PARENT or WRAP_CONTENT, the layout params hold no size for it, so
        // the laid-out size is used instead.
        int viewWidth = getLayoutParams().width;
        int viewHeight = getLayoutParams().height;
        GNetTangLogger.info("setCanvasSize viewWidth=" + viewWidth + " viewHeight=" + viewHeight);
        if (viewWidth < 0) {
            viewWidth = getWidth();
        }
        if (viewHeight < 0) {
            viewHeight = getHeight();
        }
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // tailScale maps local pixels to remote ones: a remote width of 800 on a 600-wide view
        // gives about 1.333.
        if (viewWidth != 0 && newWidth != 0) {
            tailScale = (float) newWidth / viewWidth;
        }
        GNetTangLogger.info("setCanvasSize tailScale " + tailScale);
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        //按较短边适配对方白板的宽高比
        if (viewWidth < viewHeight) {
            // Example: a 600×1000 view with an 800×600 board is taller than it is wide, so the
            // width stays 600 and the height becomes 600*600/800 = 450; a 1000×600 view keeps its
            // height of 600 and gets a width of 800*600/600 = 800. The integer division truncates,
            // and the divisor in the branch that runs must not be zero.
            canvasRight = viewWidth;
            canvasBottom = viewWidth * newHeight / newWidth;
        } else {
            canvasRight = newWidth * viewHeight / newHeight;
            canvasBottom = viewHeight;
        }
        GNetTangLogger.info("setCanvasSize canvasRight=" + canvasRight + " canvasBottom=" + canvasBottom);
        mBitmap = Bitmap.createBitmap(canvasRight, canvasBottom, Bitmap.Config.ARGB_4444);
        if (mCanvas == null) {
            mCanvas = new Canvas();
        }
        mCanvas.setBitmap(mBitmap);
    }

    private void setPaintColor(int color) {
        // Only the stored value changes; onTouchMove applies it to the paint on its next step, and
        // the same holds for setPaintStrokeWidth.
        currentSelfColor = color;
    }

    private void setPaintStrokeWidth(int width) {
        currentSelfLineWidth = width;
    }

    /**
     * 设置画笔样式
     *
     * @param color   画笔颜色
     * @param strokeW 画笔宽度
     * @param style   FILL填充内部
     *                FILL_AND_STROKE填充内部和描边
     *                STROKE仅描边
     */
    private void setPaintStyle(int color, int strokeW, Paint.Style style) {
        // mPaint is shared by every drawing path and by onDraw, so callers set all three
        // properties right before drawing instead of relying on earlier state.
        mPaint.setStyle(style);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(strokeW);
    }

    /**
     * Redraws a whole received stroke under the PRIMARY key, first converting xs and ys in place
     * from remote to local by dividing by tailScale; xs must be non-empty. Each pair of
     * neighbouring points adds a curve with the earlier point as control, ending at their
     * midpoint, so the path never reaches the final point itself. The growing path is drawn onto
     * the bitmap after every step.
     */
    private void setPathPoints(float[] xs, float[] ys, int lineWidth, int color) {
        GNetTangLogger.info("setPathPoints V([F[FII)");
        Log.i(TAG, "WhiteboardBaseView setPathPoints");
        for (int i = 0; i < xs.length; i++) {
            xs[i] = xs[i] / tailScale;
            ys[i] = ys[i] / tailScale;
        }
        isPointer = false;
        setPaintStyle(color, lineWidth, Paint.Style.STROKE);
        Path path;
        if (pathDataMap.containsKey(PRIMARY)) {
            path = pathDataMap.get(PRIMARY).getmPath();
        } else {
            path = new Path();
        }
        path.rewind();
        path.moveTo(xs[0], ys[0]);
        PathData pathData = new PathData(path, xs[0], ys[0]);
        pathDataMap.put(PRIMARY, pathData);
        for (int i = 0; i < xs.length - 1; i++) {
            float dx = Math.abs(xs[i + 1] - xs[i]);
            float dy = Math.abs(ys[i + 1] - ys[i]);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                path.quadTo(xs[i], ys[i], (xs[i + 1] + xs[i]) / 2, (ys[i + 1] + ys[i]) / 2);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
            Log.i(TAG, "x : " + xs[i] + ", y : " + ys[i]);
            if (mCanvas != null) {
                mCanvas.drawPath(path, mPaint);
            }
        }
        invalidate();
    }

    private void setPointerPoint(float x, float y, int type, boolean isFirstPoint, int color, float width) {
        GNetTangLogger.info("setPathPoints V(FFIZIF)");
        // Handles one received point. For the POINTER type it calls onTouchDown, which also sends
        // a TOUCH_DOWN out through sendPoints, and then rebuilds the pointer circle at the point.
        // Other types continue the LASER_ID trail, or start it when the point is flagged first or
        // no trail exists yet.
        float px = x / tailScale;
        float py = y / tailScale;
        Log.v(TAG, "setPointerPoint.   x, y = " + px + ", " + py + ", tailScale : " + tailScale);
        if (type == POINTER) {
            isPointer = true;
            onTouchDown(POINTER_ID, px, py);
            pointerPath.rewind();
            pointerPath.moveTo(px, py);
            PathData pathData = new PathData(pointerPath, px, py);
            pathDataMap.put(POINTER_ID, pathData);
            pointerPath.addCircle(px, py, pointerRadius, Path.Direction.CW);
        } else {
            Log.i(TAG, "isFirstPoint : " + isFirstPoint);
            isPointer = false;
            // The received width shrinks by tailScale but never grows: width 6 with tailScale 2
            // gives 3, and scales below 1 leave it at 6. The int cast truncates.
            setPaintStyle(color, (int) (width / (tailScale < 1.0f ? 1.0f : tailScale)), Paint.Style.STROKE);
            if (isFirstPoint || !pathDataMap.containsKey(LASER_ID)) {
                Path path;
                if (pathDataMap.containsKey(LASER_ID)) {
                    path = pathDataMap.get(LASER_ID).getmPath();
                } else {
                    path = new Path();
                }
                path.rewind();
                path.moveTo(px, py);
                PathData pathData = new PathData(path, px, py);
                pathDataMap.put(LASER_ID, pathData);
            } else {
                // A non-first point extends the LASER_ID entry; without one it starts the path
                // above instead.
                PathData pd = pathDataMap.get(LASER_ID);
                float primaryX = pd.getPrimaryX();
                float primaryY = pd.getPrimaryY();
                float dx = Math.abs(px - primaryX);
                float dy = Math.abs(py - primaryY);
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                    pd.getmPath().quadTo(primaryX, primaryY, (px + primaryX) / 2, (py + primaryY) / 2);
                    pd.setPrimaryX(px);
                    pd.setPrimaryY(py);
                }
                if (mCanvas != null) {
                    mCanvas.drawPath(pd.getmPath(), mPaint);
                }
            }
        }
        invalidate();
    }

    private void setPointerPoints(float[] xs, float[] ys, int type, int color, float width) {
        // Treats each batch as a complete trail: the LASER_ID path restarts at the first converted
        // point, every point is smoothed onto it, and the result is drawn once. An empty batch
        // does nothing, and the type argument is only logged.
        GNetTangLogger.info("setPathPoints V([F[FIIF) type=" + type);
        if (xs.length > 0) {
            Log.v(TAG, "later in meeting call setPointerPoints.");
            isPointer = false;
            setPaintStyle(color, (int) (width / (tailScale < 1.0f ? 1.0f : tailScale)), Paint.Style.STROKE);
            for (int i = 0; i < xs.length; i++) {
                xs[i] = xs[i] / tailScale;
                ys[i] = ys[i] / tailScale;
                Log.v(TAG, "setPointerPoints.   x, y = " + xs[i] + ", " + ys[i] + ", tailScale : " + tailScale);
            }
            Path path;
            if (pathDataMap.containsKey(LASER_ID)) {
                path = pathDataMap.get(LASER_ID).getmPath();
            } else {
                path = new Path();
            }
            path.rewind();
            path.moveTo(xs[0], ys[0]);
            PathData pd = new PathData(path, xs[0], ys[0]);
            pathDataMap.put(LASER_ID, pd);
            for (int i = 0; i < xs.length; i++) {
                float primaryX = pd.getPrimaryX();
                float primaryY = pd.getPrimaryY();
                float mX = xs[i];
                float mY = ys[i];
                float dx = Math.abs(mX - primaryX);
                float dy = Math.abs(mY - primaryY);
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                    pd.getmPath().quadTo(primaryX, primaryY, (mX + primaryX) / 2, (mY + primaryY) / 2);
                    pd.setPrimaryX(mX);
                    pd.setPrimaryY(mY);
                }
            }
            if (mCanvas != null) {
                mCanvas.drawPath(pd.getmPath(), mPaint);
            }
            invalidate();
        }
    }

    private void setPointerPoints(float[] xs, float[] ys, int type, boolean isFirstPoint, int color, float width) {
        // Like the five-argument form, except that a batch continues the existing trail unless it
        // is flagged first or a reset is pending. In a first batch, the starting point only
        // positions the path and the loop skips it. Points are logged before conversion.
        GNetTangLogger.info("setPathPoints V([F[FIZIF) type=" + type);
        if (xs.length > 0) {
            for (int i = 0; i < xs.length; i++) {
                printReceivedPoints(xs[i], ys[i], isFirstPoint);
                xs[i] = xs[i] / tailScale;
                ys[i] = ys[i] / tailScale;
            }
            Log.i(TAG, "isFirstPoint : " + isFirstPoint);
            isPointer = false;
            setPaintStyle(color, (int) (width / (tailScale < 1.0f ? 1.0f : tailScale)), Paint.Style.STROKE);
            //收到过空的首点批次时，用本批第一个点作为起点
            if (isFirstPoint || needResetFirstPoint) {
                needResetFirstPoint = false;
                Path path;
                if (pathDataMap.containsKey(LASER_ID)) {
                    path = pathDataMap.get(LASER_ID).getmPath();
                } else {
                    path = new Path();
                }
                path.rewind();
                path.moveTo(xs[0], ys[0]);
                PathData pathData = new PathData(path, xs[0], ys[0]);
                pathDataMap.put(LASER_ID, pathData);
            }
            // This is either the entry just created above or the one left by earlier batches, so
            // the trail keeps its last control point across calls.
            PathData pd = pathDataMap.get(LASER_ID);
            for (int i = 0; i < xs.length; i++) {
                if (!isFirstPoint || i != 0) {
                    float primaryX = pd.getPrimaryX();
                    float primaryY = pd.getPrimaryY();
                    float mX = xs[i];
                    float mY = ys[i];
                    float dx = Math.abs(mX - primaryX);
                    float dy = Math.abs(mY - primaryY);
                    if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                        pd.getmPath().quadTo(primaryX, primaryY, (mX + primaryX) / 2, (mY + primaryY) / 2);
                        pd.setPrimaryX(mX);
                        pd.setPrimaryY(mY);
                    }
                }
            }
            if (mCanvas != null) {
                mCanvas.drawPath(pd.getmPath(), mPaint);
            }
            invalidate();
        } else {
            Log.d(TAG, "length = 0 set needResetFirstPoint = true");
            if (isFirstPoint) {
                needResetFirstPoint = true;
            }
        }
    }

    private void setToolType(int toolType) {
        // Choosing the pointer tool shows the pointer circle right away if a POINTER_ID entry
        // exists; any other tool hides it.
        currentToolType = toolType;
        isPointer = toolType == POINTER;
    }

    private void printSendingPoints(MotionEvent e){

        // Logs the first pointer's coordinates together with the id of the pointer that caused the
        // event; the raw action code is compared, so actions other than down, move and up go to
        // the last branch.
        int action = e.getAction();

        if(action == MotionEvent.ACTION_DOWN){
            Log.e("PointsSend down", getFormatPoint(e.getX(),e.getY()) + "  PointerId=" + e.getPointerId(e.getActionIndex()));
        }
        else if(MotionEvent.ACTION_MOVE == action){
            Log.d("PointsSend move", getFormatPoint(e.getX(),e.getY()) + "  PointerId=" + e.getPointerId(e.getActionIndex()));
        }
        else if(MotionEvent.ACTION_UP == action){
            Log.d("PointsSend up", getFormatPoint(e.getX(),e.getY()) + "  PointerId=" + e.getPointerId(e.getActionIndex()));
        }
        else{
            Log.d("PointsSend ????", getFormatPoint(e.getX(),e.getY()));
        }

    }

    private void printReceivedPoints(float x, float y, boolean isFirstPoint){


        // Logs a received point before scaling, and labels every point of a batch flagged as
        // first.
        Log.d("PointsReceived", getFormatPoint(x,y) + " " + (isFirstPoint?"第一个点":""));


    }


    /**
     * 回收资源
     */
    public void recycle() {
        // Frees the bitmap's pixel memory and drops the references to the canvas, pointer path and
        // paint.
        Log.i(TAG, "recycle all");
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        if (mCanvas != null) {
            mCanvas = null;
        }

        if (pointerPath != null) {
            pointerPath = null;
        }

        if (mPaint != null) {
            mPaint= null;
        }

        this.destroyDrawingCache();
    }

    public void setTailColor(int color){
        // Switches to video-annotation mode, so sendPoints scales outgoing points, and sets the
        // local stroke colour.
        isVideoAnnotation = true;
        currentSelfColor = color;
        Log.i(TAG, "setTailColor. tailScale = " + tailScale);
        // Density truncated to an integer, times 6, divided by tailScale truncated to an integer
        // of at least 1: density 3.0 with tailScale 2.4 gives 18 / 2 = 9.
        currentSelfLineWidth = (int)getDeviceScale() * tailLineWidth / (int)((tailScale < 1.0)? 1 : tailScale);
        Log.i(TAG, "currentSelfLineWidth : " + currentSelfLineWidth);
    }

}
