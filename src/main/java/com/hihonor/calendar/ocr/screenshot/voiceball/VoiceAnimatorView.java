/*
 * Plays a looping frame-by-frame animation on a SurfaceView from its own HandlerThread. A
 * VoiceStateManager reports states through onStateChanged into a queue. Each MSG_UPDATE on the
 * render thread runs onDrawFrame, which polls that queue, maps the state to a StateInfo frame
 * cursor, draws the current bitmap and schedules the next tick 30 ms later. Frames are decoded on
 * a pool thread into a per-state SparseArray, and decoded on demand when that cache lacks one.
 * Frames are drawn only between surfaceChanged and surfaceDestroyed, while onResume, onPause and
 * surfaceCreated quit or recreate the render thread under the view's monitor.
 */
package com.hihonor.calendar.ocr.screenshot.voiceball;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.android.calendar.R;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.ocr.screenshot.voiceball.VoiceStateManager.AnimState;
import com.hihonor.calendar.ocr.screenshot.voiceball.VoiceStateManager.State;
import com.hihonor.calendar.ocr.screenshot.voiceball.VoiceStateManager.StateChangeListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 声音动画的播放的surfaceview，播放静音动画
 */
public class VoiceAnimatorView extends SurfaceView
        implements VoiceStateManager.StateChangeListener, SurfaceHolder.Callback, VoiceAnimator,
        OnInitCompleteListener {

    private static final String TAG = "VoiceAnimatorView";

    /**
     * Inclusive frame range of the looping animation: 60 frames, indexes 0 to 59, which also sizes
     * the decode buffer in initSilentAnim.
     */
    private static final int INDEX_SILENT_ANIM_START = 0;

    private static final int INDEX_SILENT_ANIM_END = 59;

    /**
     * Last count of the entry zoom, so counts 0 through 9 give ten scaled frames before the plain
     * size applies.
     */
    private static final int IN_ANIM_MAX = 9;

    private static final int ALPHA_MAX = 255;

    private static final int SILENT_BEGIN_INDEX = 0;

    private static final int MSG_UPDATE = 1;

    /**
     * Gap between frame ticks in milliseconds, roughly 33 frames per second.
     */
    private static final int DELAY_MILLIS = 30;

    /**
     * Decimal places kept when dividing the entry count by IN_ANIM_MAX with rounding down, so 3/9
     * becomes 0.33.
     */
    private static final int MAX_FLOAT_SCALE = 2;

    private static final int NUMBER_HUNDRED = 100;

    private static final int NUMBER_TEN = 10;

    private static final int HALF = 2;

    /**
     * Cubic curve with control points (0,0) and (0,1): the entry zoom rises steeply at first and
     * levels out near full size.
     */
    private static final Interpolator EXTREME_DECELERATION_CURVE =
            PathInterpolatorCompat.create(0, 0, 0, 1);

    /**
     * One frame cursor per animation kind, replaced by initCacheObj and read and advanced on the
     * render thread.
     */
    private final Map<AnimState, StateInfo> stateInfoMap = new ArrayMap<>();

    /**
     * Decoded frames per animation kind, keyed by frame index; the pool thread fills each array
     * under the array's own lock, and getBitmap reads it under the same lock.
     */
    private final Map<AnimState, SparseArray<Bitmap>> resourceMapSplit = new HashMap<>();

    /**
     * States reported by the manager, added on the notifying thread and drained by pollState on
     * the render thread; onPause clears it.
     */
    private final LinkedBlockingQueue<State> voiceStateQueue = new LinkedBlockingQueue<>();

    /**
     * Hands onPause's endAction back to the main thread.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private StateChangeListener stateChangeListener;

    private Context mContext;

    private VoiceStateManager voiceStateManager;

    /**
     * Weak reference to this view; the same instance goes to register and unregister so the
     * manager can match it.
     */
    private WeakReference<VoiceStateManager.StateChangeListener> listenerRef;

    /**
     * Written by createHandler on the main thread and read on the render thread in repeat and
     * pollState, hence volatile.
     */
    private volatile Handler handler;

    private QuitMarkHandlerThread handlerThread;

    /**
     * Cursor of the animation being played; null until onDrawFrame picks its first state.
     */
    private StateInfo stateInfo;

    /**
     * NONE makes onDrawFrame start over from the queue instead of advancing a cursor.
     */
    private State currentState = State.NONE;

    /**
     * Set and cleared by surface callbacks on the main thread and read on the render thread;
     * drawBitmap needs both flags, clearBitmap only isSurfaceCreated.
     */
    private volatile boolean isSurfaceChanged = false;
    private volatile boolean isSurfaceCreated = false;

    private OnInitCompleteListener mCompleteListener;

    private boolean isBig = true;

    /**
     * Static, so this flag and the entry-frame counter below are shared by every instance; the
     * context-only constructor keeps whatever an earlier inflation set.
     */
    private static boolean isShowInAnim;

    // 进场动画已播放的帧数
    private static int currentInAnimCount = 0;

    public VoiceAnimatorView(Context context) {
        super(context);
        init(context);
    }

    public VoiceAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads two booleans from the view's styleable by index before init, so the entry flag is
        // known before the first frame is scaled.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceAnimatorView);
        isShowInAnim = typedArray.getBoolean(2, false);
        isBig = typedArray.getBoolean(1, true);
        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {
        Log.debug(TAG, "init");
        // initCacheObj must run before the pool task so initSilentAnim finds its SparseArray, and
        // mContext must be set before the task reads it in getDrawableId.
        initCacheObj();
        mContext = context;
        setZOrderOnTop(true);
        getHolder().addCallback(this);
        // The render thread started here idles until a state or a surface change sends MSG_UPDATE.
        createHandler();
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initBitmapCache();
            }
        });
        voiceStateManager = new VoiceStateManager();
        listenerRef = new WeakReference<>(this);
    }

    /**
     * Starts over from a blank state: pending ticks are dropped, the manager is reset, this view
     * re-registers, and the old render thread is told to quit before a fresh one replaces it.
     */
    @Override
    public void onResume() {
        Log.debug(TAG, "onResume");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        currentState = State.NONE;
        voiceStateManager.resetState();
        voiceStateManager.registerStateChangeListener(listenerRef);
        // quitHandlerThread captures the old handler and thread before createHandler overwrites
        // the fields, so the quit is posted to the old looper.
        quitHandlerThread();
        createHandler();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.debug(TAG, "onSizeChanged width " + w + ", height " + h);
    }

    /**
     * The quit is posted to the thread's own queue, so messages queued ahead of it still run; the
     * posted task then drops any pending tick and calls quitSafely. With no handler, the thread is
     * quit at once.
     */
    private synchronized void quitHandlerThread() {
        Log.debug(TAG, "quitHandlerThread");
        final Handler temp = handler;
        final HandlerThread tempThread = handlerThread;
        if (temp == null) {
            if (tempThread != null) {
                tempThread.quitSafely();
            }
            return;
        }
        temp.post(new Runnable() {
            @Override
            public void run() {
                temp.removeMessages(MSG_UPDATE);
                if (tempThread != null) {
                    tempThread.quitSafely();
                }
            }
        });
    }

    @Override
    public void onPause() {
        Log.debug(TAG, "onPause");
        onPause(false, null);
    }

    /**
     * onPause
     *
     * @param isInput  isInput
     * @param endAction endAction
     */
    @Override
    public void onPause(boolean isInput, Runnable endAction) {
        Log.debug(TAG, "onPause isInput = " + isInput);
        voiceStateManager.unRegisterStateChangeListener(listenerRef);
        voiceStateQueue.clear();
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> {
            Log.debug(TAG, "clear canvas");
            stateInfoMap.forEach((k, v) -> {
                v.reStart();
            });
            currentState = State.NONE;

            clearBitmap();
            if (endAction != null) {
                Log.debug(TAG, "run endAction");
                mainThread.post(endAction);
            }
            quitHandlerThread();
        });
    }

    /**
     * Wipes the surface to transparent; lock failures are logged, and any canvas obtained is still
     * unlocked.
     */
    private void clearBitmap() {
        Log.debug(TAG, "clearBitmap " + isSurfaceChanged);
        if (!isSurfaceCreated) {
            return;
        }
        Canvas canvas = null;
        try {
            canvas = getHolder().lockCanvas();
            Log.debug(TAG, "clearBitmap lockCanvas " + canvas);
            if (canvas == null) {
                return;
            }
            // Checked again because surfaceDestroyed on the main thread can clear the flag while
            // this thread holds the canvas.
            if (isSurfaceCreated) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.debug(TAG, "clearBitmap lockCanvas: " + e.getClass());
        } finally {
            finalUnlockCanvas(canvas);
        }
    }

    @Override
    public void transferToFail() {

    }

    @Override
    public void transferToIdle() {
        // The manager reports the change back through onStateChanged, which queues it for drawing;
        // this view registers with the manager in onResume.
        Log.warn(TAG, "transferToIdle is default");
        voiceStateManager.transferTo(State.STATE_SILENT_ANIM);
    }

    @Override
    public boolean isSilent() {
        // Reflects the manager's state, which is set before the queued state reaches the screen.
        return voiceStateManager.getCurrentState() == State.STATE_SILENT_ANIM;
    }

    @Override
    public boolean isInitial() {
        return false;
    }

    @Override
    public void onComplete() {
        // Same listener that surfaceCreated also calls directly.
        if (mCompleteListener != null) {
            mCompleteListener.onComplete();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int size = Math.min(height, width);
        setMeasuredDimension(width, height);

    }

    /**
     * Puts a fresh cursor and an empty frame array for the silent animation, replacing any earlier
     * ones; the cursor plays frames 0 to 59 forward and, being ANIM_SILENT, loops.
     */
    private void initCacheObj() {
        resourceMapSplit.clear();
        stateInfoMap.put(AnimState.ANIM_SILENT,
                new StateInfo(AnimState.ANIM_SILENT, INDEX_SILENT_ANIM_START,
                        INDEX_SILENT_ANIM_END, "jm_00", false));
        resourceMapSplit.put(AnimState.ANIM_SILENT, new SparseArray<>());
    }

    /**
     * 初始化所有的bitmap缓存
     */
    private void initBitmapCache() {
        Log.debug(TAG, "initBitmapCache");
        initSilentAnim();
    }

    /**
     * Resolves all 60 resource ids first, then decodes them in index order. While this runs,
     * getBitmap's size check sends indexes not yet cached to on-demand decoding. Frames that
     * decode to null are left out.
     */
    private void initSilentAnim() {
        SparseArray<Bitmap> array = resourceMapSplit.get(AnimState.ANIM_SILENT);
        List<Integer> silentBuffer = new ArrayList<>(INDEX_SILENT_ANIM_END + 1);
        for (int index = INDEX_SILENT_ANIM_START; index <= INDEX_SILENT_ANIM_END; index++) {
            silentBuffer.add(getDrawableId(mContext, "jm_00", index));
        }
        for (int index = 0; index < silentBuffer.size(); index++) {
            Bitmap bitmap =
                    BitmapFactory.decodeResource(getResources(), silentBuffer.get(index), null);
            if (bitmap != null) {
                // Locks the array itself, the same monitor getBitmap reads under on the render
                // thread.
                synchronized (array) {
                    array.put(index, bitmap);
                }
            }
        }
    }

    @SuppressLint("DiscouragedApi")
    private int getDrawableId(Context context, String name, int index) {
        String src = name + (index < NUMBER_TEN ? "00" + index :
                (index < NUMBER_HUNDRED ? "0" + index : index));

        return context.getResources().getIdentifier(src, "drawable", context.getPackageName());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.debug(TAG, "surfaceCreated");
        isSurfaceCreated = true;
        if (isShowInAnim) {
            currentInAnimCount = 0;
        }
        holder.setFormat(PixelFormat.TRANSLUCENT);
        if (mCompleteListener != null) {
            mCompleteListener.onComplete();
        }

        synchronized (this) {
            boolean isHandlerThreadNull = handlerThread == null;
            if (isHandlerThreadNull || handlerThread.getHasQuit()) {
                Log.info(TAG, "surfaceCreated need createHandler "
                        + "isHandlerThreadNull = " + isHandlerThreadNull);
                createHandler();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.debug(TAG, "surfaceChanged");
        if (handler != null && !handler.hasMessages(MSG_UPDATE)) {
            handler.sendEmptyMessage(MSG_UPDATE);
        }
        isSurfaceChanged = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.debug(TAG, "surfaceDestroyed");
        if (handler != null && handler.hasMessages(MSG_UPDATE)) {
            handler.removeMessages(MSG_UPDATE);
        }
        isSurfaceCreated = false;
        isSurfaceChanged = false;
    }

    /**
     * Starts a new thread on every call; getLooper blocks until the looper exists and returns null
     * if the thread died, in which case the handler field keeps its old value.
     */
    private synchronized void createHandler() {
        Log.debug(TAG, "createHandler");
        handlerThread = new QuitMarkHandlerThread(TAG);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        if (looper != null) {
            handler = new Handler(looper) {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_UPDATE) {
                        onDrawFrame();
                    }
                }
            };
        }
    }

    private boolean needForceChange() {
        return false;
    }

    /**
     * Runs once per MSG_UPDATE on the render thread and keeps the loop alive through repeat. When
     * the queue is empty and nothing is playing, it returns without rescheduling, so the loop
     * sleeps until onStateChanged or surfaceChanged sends a new tick.
     */
    private void onDrawFrame() {
        if (currentState == State.NONE || stateInfo == null) {
            State state = pollState();
            AnimState animStateTemp = getAnimState(state);
            if (state == State.NONE || animStateTemp == null) {
                Log.debug(TAG, "onDrawFrame first none but poll is none");
                return;
            }
            StateInfo stateInfoTemp = stateInfoMap.get(animStateTemp);
            boolean isSuccess = drawBitmapState(stateInfoTemp);

            // isSuccess is false only when the map has no cursor for the kind; stateInfo then
            // stays null and no tick follows.
            stateInfo = stateInfoTemp;
            currentState = state;
            Log.debug(TAG, "onDrawFrame first none or stateInfo is null," +
                    " pull one state, isSuccess = " + isSuccess
                    + ", animStateTemp = " + animStateTemp);
            if (isSuccess) {
                repeat();
            }
            return;
        }

        // Once the cursor has passed its last frame, a queued state takes over; without one, an
        // infinite animation keeps going and any other stops.
        if (stateInfo.isFinished() || needForceChange()) {
            State state = pollState();
            AnimState animStateTemp = getAnimState(state);
            if (state == State.NONE || animStateTemp == null) {
                // 如果循环到最后，同时和时候又时无动画的，就继续循环
                boolean isInfinity = stateInfo.isInfinity;
                Log.debug(TAG, "onDrawFrame change state but poll is none, isInfinity = "
                        + isInfinity + ", animStateTemp = " + animStateTemp);
                if (isInfinity) {
                    // Here the cursor sits at end + 1, so for the silent animation getBitmap gets
                    // index 60, which frames 0 to 59 don't cover, and looks up jm_00060, drawing
                    // only if it exists. next() then wraps current to start.
                    drawBitmapState(stateInfo);
                    repeat();
                }
                return;
            }
            Log.debug(TAG, "onDrawFrame change state has poll one animStateTemp = " + animStateTemp);
            StateInfo stateInfoTemp = stateInfoMap.get(animStateTemp);
            boolean isSuccess = drawBitmapState(stateInfoTemp);
            stateInfo = stateInfoTemp;
            currentState = state;
            if (isSuccess) {
                Log.debug(TAG, "onDrawFrame change state has poll one call repeat");
                repeat();
            }
            return;
        }
        drawBitmapState(stateInfo);
        repeat();
    }

    private boolean isSameFirstFrameState(State oldState, State newState) {
        return false;
    }

    /**
     * Only STATE_SILENT_ANIM has an animation; any other state, or null, maps to null, which
     * onDrawFrame treats like NONE.
     */
    private AnimState getAnimState(State state) {
        if (state == null) {
            return null;
        }
        switch (state) {
            case STATE_SILENT_ANIM:
                return AnimState.ANIM_SILENT;
            default:
        }
        return null;
    }

    /**
     * Removes any pending tick before posting one 30 ms ahead, so ticks sent by pollState or
     * surface callbacks don't pile up.
     */
    private void repeat() {
        if (handler == null) {
            return;
        }
        handler.removeMessages(MSG_UPDATE);
        handler.sendEmptyMessageDelayed(MSG_UPDATE, DELAY_MILLIS);
    }

    /**
     * Rewinds every other cursor so a later switch starts at its first frame, then draws the
     * current frame if found and advances. Returns false only for a null cursor; a missing bitmap
     * still advances.
     */
    private boolean drawBitmapState(StateInfo stateInfo) {
        stateInfoMap.forEach((k, v) -> {
            if (v != stateInfo) {
                v.reStart();
            }
        });
        if (stateInfo == null) {
            return false;
        }
        Bitmap bitmap = getBitmap(stateInfo, stateInfo.getCurrent());
        if (bitmap != null) {
            drawBitmap(bitmap, stateInfo.opacity());
        }
        stateInfo.next();
        return true;
    }



    /**
     * Clears the whole surface before each frame so nothing of the previous frame remains; lock
     * failures skip the frame silently.
     */
    private void drawBitmap(Bitmap bitmap, int alpha) {
        if (!isSurfaceCreated || !isSurfaceChanged) {
            return;
        }
        Canvas canvas = null;
        try {
            canvas = getHolder().lockCanvas();
            if (canvas == null) {
                return;
            }
            Paint defaultPaint = new Paint();
            defaultPaint.setAlpha(alpha);
            Matrix matrix = calcTransformationMatrix(bitmap);
            if (isSurfaceCreated) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawBitmap(bitmap, matrix, defaultPaint);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
        } finally {
            finalUnlockCanvas(canvas);
        }
    }

    private void finalUnlockCanvas(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        try {
            getHolder().unlockCanvasAndPost(canvas);
        } catch (IllegalArgumentException | IllegalStateException | IllegalMonitorStateException e) {
            // 解锁失败时手动释放SurfaceView内部的mSurfaceLock
            releaseInternalLock(this);
        }
    }

    /**
     * 释放系统的SurfaceView内部的mSurfaceLock
     *
     * @param surfaceView surfaceView
     */
    private void releaseInternalLock(SurfaceView surfaceView) {
        if (surfaceView == null) {
            return;
        }
        try {
            Field field = SurfaceView.class.getDeclaredField("mSurfaceLock");
            field.setAccessible(true);
            Object surfaceLockObj = field.get(surfaceView);

            if (surfaceLockObj instanceof ReentrantLock) {
                ReentrantLock surfaceLock = (ReentrantLock) surfaceLockObj;
                if (surfaceLock.isLocked()) {
                    surfaceLock.unlock();
                }
            }
        } catch (IllegalMonitorStateException ignored) {
            Log.debug(TAG, "IllegalMonitorStateException");
        } catch (IllegalAccessException ignored) {
            Log.debug(TAG, "IllegalAccessException");
        } catch (NoSuchFieldException ignored) {
            Log.debug(TAG, "NoSuchFieldException");
        }
    }

    /**
     * Scales the bitmap to the view's measured width, anchored top-left. During the entry zoom,
     * the scale is multiplied by the eased fraction count/9 and the result is centred. For a
     * 300x300 view and a 150x150 bitmap, the scale is 2.0. Count 0 gives scale 0 and offset
     * (150,150), so nothing shows; count 9 gives fraction 1.00, scale 2.0 and offset 0.
     */
    private Matrix calcTransformationMatrix(Bitmap bitmap) {
        float scale = 1.0f;
        int width = 0;
        int height = 0;
        if (getMeasuredWidth() > 0 && bitmap.getWidth() > 0) {
            scale = getMeasuredWidth() / (float) bitmap.getWidth();
        }
        if (isShowInAnim && currentInAnimCount <= IN_ANIM_MAX) {
            float current =
                    EXTREME_DECELERATION_CURVE.getInterpolation(new BigDecimal(currentInAnimCount)
                            .divide(new BigDecimal(IN_ANIM_MAX), MAX_FLOAT_SCALE,
                                    RoundingMode.DOWN).floatValue());
            float currentScale = new BigDecimal(String.valueOf(current))
                    .multiply(new BigDecimal(String.valueOf(scale))).floatValue();
            scale = currentScale;
            // Each call uses up one entry frame; once the count passes 9, the offsets stay 0 and
            // the plain width scale applies.
            currentInAnimCount++;
            width = (int) ((getMeasuredWidth() - bitmap.getWidth() * scale) / HALF);
            height = (int) ((getMeasuredHeight() - bitmap.getHeight() * scale) / HALF);
        }
        Matrix matrix = new Matrix();
        matrix.preTranslate(width, height);
        matrix.preScale(scale, scale);
        return matrix;
    }

    /**
     * Uses the cache when its size exceeds the index; otherwise decodes straight from resources on
     * the render thread, as while the pool is still decoding or after onConfigurationChanged
     * emptied the array. Reverted cursors mirror the index to end minus index for this lookup
     * only.
     */
    private Bitmap getBitmap(StateInfo stateInfo, int index) {
        SparseArray<Bitmap> map = resourceMapSplit.get(stateInfo.getState());
        if (map == null) {
            return null;
        }

        synchronized (map) {
            if (map.size() > index) {
                return map.get(index);
            }
        }

        int index1 = stateInfo.isRevert() ? stateInfo.end - index : index;
        int resourceId = getDrawableId(mContext, stateInfo.getPrefix(), index1);
        if (resourceId == 0) {
            return null;
        }
        return BitmapFactory.decodeResource(getResources(), resourceId, new BitmapFactory.Options());
    }

    /**
     * Returns NONE for an empty queue; otherwise takes the head, dropping it for the next entry
     * while isSameFirstFrameState holds for the pair.
     */
    private State pollState() {
        State state = State.NONE;
        if (voiceStateQueue.isEmpty()) {
            return state;
        }
        State oldState = voiceStateQueue.poll();
        while (!voiceStateQueue.isEmpty()) {
            if (oldState == null) {
                return State.NONE;
            }
            if (!isSameFirstFrameState(oldState, voiceStateQueue.peek())) {
                break;
            }
            Log.debug(TAG, "pollState state has pass, stateName = " + oldState.name());
            oldState = voiceStateQueue.poll();
            Log.debug(TAG, "pollState state has pass, instead stateName = "
                    + (oldState != null ? oldState.name() : ""));
        }
        // Makes sure a tick follows once a state is taken; repeat in onDrawFrame replaces it with
        // its own when drawing succeeds.
        if (handler != null && !handler.hasMessages(MSG_UPDATE)) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE, DELAY_MILLIS);
        }
        return oldState;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Log.debug(TAG, "onConfigurationChanged");
        // Rebuilds the StateInfo and the frame cache on the render thread when it is running, or
        // else on the calling thread, unlike init, which decodes on the pool.
        final Handler temp = handler;
        Runnable rebuild = () -> {
            initCacheObj();
            initBitmapCache();
        };
        // post returns false once the looper is quitting. While the rebuild runs on the render
        // thread, no frames are drawn, and the stateInfo field keeps the old cursor, whose frames
        // getBitmap then looks up in the new, initially empty array.
        if (temp == null || !temp.post(rebuild)) {
            rebuild.run();
        }
    }

    @Override
    public void onStateChanged(VoiceStateManager.State oldState, VoiceStateManager.State newState) {
        Log.debug(TAG, "GXX onStateChanged, oldState " + oldState + " newState " + newState);
        try {
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(oldState, newState);
            }
            voiceStateQueue.add(newState);
        } catch (IllegalStateException e) {
            Log.debug(TAG, "add " + newState + " failed!");
        }

        if (isSurfaceChanged) {
            if (handler != null && !handler.hasMessages(MSG_UPDATE)) {
                handler.sendEmptyMessage(MSG_UPDATE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 记录是否已quit的HandlerThread
     */
    private static class QuitMarkHandlerThread extends HandlerThread {
        private AtomicBoolean hasQuit = new AtomicBoolean(false);
        public QuitMarkHandlerThread(String name) {
            super(name);
        }

        @Override
        public synchronized boolean quit() {
            boolean result = super.quit();
            if (result) {
                hasQuit.getAndSet(true);
            }
            return result;
        }

        @Override
        public synchronized boolean quitSafely() {
            boolean result = super.quitSafely();
            if (result) {
                hasQuit.getAndSet(true);
            }
            return result;
        }

        public synchronized boolean getHasQuit() {
            return hasQuit.get();
        }
    }

    /**
     * Cursor over an inclusive frame range: current is the next frame to draw. Past the last
     * frame, next() wraps to start for an infinite animation or otherwise leaves current where it
     * is; only ANIM_SILENT is infinite.
     */
    public static class StateInfo {
        private final int start;
        private final int end;
        private final boolean isInfinity;
        private int current;
        private AnimState state;
        private String prefix;
        private boolean revert;

        public StateInfo(AnimState state, int start, int end, String prefix, boolean revert) {
            this.start = start;
            this.end = end;
            this.state = state;
            this.prefix = prefix;
            this.revert = revert;
            isInfinity = state == AnimState.ANIM_SILENT;
            this.current = start;
        }

        public int getCurrent() {
            return current;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        /**
         * With 0 to 59, drawing frame 59 moves current to 60, making this true until the next call
         * to next() wraps it to 0.
         */
        public boolean isFinished() {
            return current == end + 1;
        }

        public AnimState getState() {
            return state;
        }

        public String getPrefix() {
            return prefix;
        }

        public boolean isRevert() {
            return revert;
        }

        public void reStart() {
            this.current = start;
        }

        /**
         * 获取下一个
         */
        public void next() {
            if (current <= end) {
                current++;
            } else {
                if (isInfinity) {
                    this.current = start;
                }
            }
        }

        /**
         * Always fully opaque; drawBitmap uses the value as the paint alpha.
         */
        public int opacity() {
            return ALPHA_MAX;
        }
    }
}
