/*
 * Draws white blurred dots that drift, hold their size, shrink and respawn, on a SurfaceView
 * placed above its window. surfaceCreated starts a dedicated HandlerThread, seeds 30 to 49
 * sparkles split between the left and right halves, and sends the first message. Each
 * handleMessage draws one frame on that thread and schedules the next 60 ms later.
 * surfaceDestroyed ends the loop by clearing and nulling the handler, then quits and joins the
 * thread. The cached view size bounds where sparkles respawn.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.security.SecureRandom;
import java.util.ArrayList;

public class SparklingAnimationView extends SurfaceView implements SurfaceHolder.Callback, Handler.Callback {
    private Handler animHandler;
    private HandlerThread animThread;
    private Paint clearPaint;
    private ArrayList sparkles = new ArrayList();
    private Paint sparklePaint;
    private SurfaceHolder surfaceHolder;

    /**
     * Cached in surfaceCreated and surfaceChanged. reset reads these values, so they must be set
     * before any sparkle is reset.
     */
    private int viewWidth;

    private int viewHeight;

    public SparklingAnimationView(Context context) {
        this(context, null);
    }

    /**
     * Returns the shared paint itself, so any change a caller makes shows on every sparkle from
     * the next frame.
     */
    public Paint getmAnimPaint() {
        return this.sparklePaint;
    }

    @Override
    public final boolean handleMessage(Message message) {
        SurfaceHolder holder = this.surfaceHolder;
        if (holder == null) {
            return true;
        }
        // lockCanvas can return null when the surface is not ready. That frame is skipped, but the
        // next one is still scheduled.
        Canvas lockCanvas = holder.lockCanvas();
        if (lockCanvas != null) {
            // The CLEAR transfer mode wipes the whole canvas to transparent before redrawing.
            lockCanvas.drawPaint(this.clearPaint);
            ArrayList arrayList = this.sparkles;
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                Sparkle sparkle = (Sparkle) arrayList.get(i);
                Paint paint = this.sparklePaint;
                // the first half of the sparkles stays on the left side
                boolean onLeft = true;
                // Respawn side is chosen by index: the first size/2 sparkles return to the left
                // half, e.g. indices 0 to 19 of 41.
                if (i >= size / 2) {
                    onLeft = false;
                }
                if (paint != null) {
                    // The blur grows with the radius. A zero radius leaves the paint's previous
                    // mask filter in place.
                    if (sparkle.radius > 0.0f) {
                        paint.setMaskFilter(new BlurMaskFilter(5.0f + sparkle.radius, BlurMaskFilter.Blur.SOLID));
                    }
                    lockCanvas.drawCircle((float) sparkle.x, (float) sparkle.y, sparkle.radius, paint);
                    // Each frame adds 60, matching the 60 ms delay. Past 1000 the radius is held
                    // at 10, and past 1600 it shrinks by 1 per frame. Example: radius 4 starts at
                    // 400, reaches 1060 after 11 frames and becomes 10, reaches 1660 after 21
                    // frames, then vanishes 10 frames later.
                    sparkle.livedTime = 60 + sparkle.livedTime;
                    if (sparkle.livedTime > 1600) {
                        sparkle.radius = Math.max(sparkle.radius - 1.0f, 0.0f);
                    } else if (sparkle.livedTime > 1000 && sparkle.livedTime < 1600) {
                        sparkle.radius = 10.0f;
                    }
                    // A sparkle spawned with radius 0 has livedTime 60 or 660 here, so it is
                    // re-rolled on its first frame.
                    if (sparkle.radius == 0.0f) {
                        Log.i("SparklingAnimationView", "drawSelfOnCanvas: livedTime:" + sparkle.livedTime);
                        sparkle.reset(onLeft);
                    }
                    // Movement is applied after reset, so a respawned sparkle moves once at once.
                    // Positions are not clamped, so a sparkle can drift out of view before it
                    // respawns.
                    sparkle.x += sparkle.dx;
                    sparkle.y += sparkle.dy;
                }
            }
            this.surfaceHolder.unlockCanvasAndPost(lockCanvas);
        }
        Handler handler = this.animHandler;
        if (handler == null) {
            return true;
        }
        // Scheduling only while animHandler is non-null lets surfaceDestroyed end the loop by
        // nulling it.
        handler.sendEmptyMessageDelayed(1, 60);
        return true;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("SparklingAnimationView", "surfaceChanged: ");
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Log.i("SparklingAnimationView", "surfaceCreated: ");
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        HandlerThread handlerThread = this.animThread;
        // A thread still running from an earlier surface is quit before a new one replaces it.
        if (handlerThread != null && handlerThread.isAlive()) {
            this.animThread.quit();
        }
        this.animThread = new HandlerThread("anim_thread");
        this.animThread.start();
        this.animHandler = new Handler(this.animThread.getLooper(), this);
        SecureRandom secureRandom = new SecureRandom();
        this.sparkles.clear();
        // nextInt(20) + 30 gives 30 to 49 sparkles.
        int sparkleCount = secureRandom.nextInt(20) + 30;
        for (int i = 0; i < sparkleCount; i++) {
            Sparkle sparkle = new Sparkle();
            boolean onLeft = true;
            // Indices up to sparkleCount/2 start on the left, e.g. 0 to 20 of 41.
            if (sparkleCount / 2 < i) {
                onLeft = false;
            }
            sparkle.reset(onLeft);
            this.sparkles.add(sparkle);
        }
        Handler handler = this.animHandler;
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("SparklingAnimationView", "surfaceDestroyed: ");
        Handler handler = this.animHandler;
        if (handler != null) {
            // Removing pending messages and nulling the handler keeps a frame in progress from
            // scheduling another.
            handler.removeCallbacksAndMessages(null);
            this.animHandler = null;
        }
        HandlerThread handlerThread = this.animThread;
        if (handlerThread != null && handlerThread.isAlive()) {
            this.animThread.quit();
            try {
                // Joining waits for any frame being drawn to finish before the surface goes away.
                // An interrupt is kept on the calling thread.
                this.animThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            this.animThread = null;
        }
    }

    public SparklingAnimationView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SparklingAnimationView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
        // Places the surface above the window's other content.
        setZOrderOnTop(true);
        this.surfaceHolder = getHolder();
        this.surfaceHolder.addCallback(this);
        this.surfaceHolder.setFormat(-3);
        this.clearPaint = new Paint();
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.sparklePaint = new Paint();
        this.sparklePaint.setStyle(Paint.Style.FILL);
        this.sparklePaint.setColor(-1);
    }

    private class Sparkle {
        int dx;
        int dy;
        long livedTime;

        float radius;

        int x;

        int y;

        public final void reset(boolean onLeft) {
            SecureRandom secureRandom = new SecureRandom();
            if (onLeft) {
                // Needs viewWidth of at least 2 and viewHeight of at least 1, since nextInt throws
                // on a bound of 0. For width 1080, left spawns get x 0 to 539 and right spawns 540
                // to 1079.
                this.x = secureRandom.nextInt(SparklingAnimationView.this.viewWidth / 2);
            } else {
                this.x = secureRandom.nextInt(SparklingAnimationView.this.viewWidth / 2) + (SparklingAnimationView.this.viewWidth / 2);
            }
            this.y = secureRandom.nextInt(SparklingAnimationView.this.viewHeight);
            // Radius ranges 0 to 10, dx -4 to 4 and dy -2 to 2 per frame.
            this.radius = (float) secureRandom.nextInt(11);
            this.dx = secureRandom.nextInt(9) - 4;
            this.dy = secureRandom.nextInt(5) - 2;
            // Starting age is 100 per radius unit, so larger dots reach the hold phase sooner.
            // Half the time 600 more is added, so radius 7 starts at 700 or 1300.
            this.livedTime = (long) ((this.radius / 10.0f) * 1000.0f);
            if (!secureRandom.nextBoolean()) {
                this.livedTime += 600;
            }
        }

        private Sparkle() {
        }
    }
}
