/*
 * Loads images into ImageViews without blocking the main thread. displayImage wraps the view and
 * URL in a task and sends it to a background executor when called on the main thread.
 * displayImageView sizes the request from the view, or from half the screen, and first asks the
 * bitmap cache. On a miss it downloads the URL into a cache file and reads the bitmap back through
 * the cache. It then hands every bitmap to setBitmapOnMainThread. Only one loader and one
 * OkHttpClient are ever built, each lazily under the class lock.
 */
package app.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.room.MultiArgTaskRunnable;

import com.google.android.exoplayer2.audio.SetImageBitmapRunnable;
import com.google.android.material.internal.c_2;
import com.dorbebex.updater.upsdk.R;

import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.cache.BitmapCache;
import app.report2.CommonUtils;
import app.report2.TaskExecutor2;

//异步加载图片
public class ImageLoader {
    private static volatile ImageLoader instance; // 需要volatile修饰, 引用的原子性,但不保证成员变量的原子性, 有序性
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private static volatile OkHttpClient httpClient;
    /**
     * Lookups go by URL plus the width and height asked for, so one URL may be held at several
     * sizes.
     */
    private final BitmapCache diskCache;

    private ImageLoader(Context context) {
        this.context = context;
        diskCache = new BitmapCache(context);
    }

    /**
     * Only the first caller's application context is kept; contexts passed on later calls are
     * ignored. Keeping the application context, not an Activity, keeps screens from being held
     * alive.
     */
    public static ImageLoader getInstance(final Context context) {
        if (context.getApplicationContext() == null) {
            throw new RuntimeException("context cannot be null");
        }
        if (instance != null) {
            return instance;
        }
        synchronized (ImageLoader.class) {
            if (instance == null) {
                instance = new ImageLoader(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * Blocking download; OkHttp's execute() is synchronous, so it must run off the main thread. It
     * returns true only when the whole body has been written and flushed to the path from
     * DiskCache.getCacheFilePath. Width and height are only logged. Any failure is logged and
     * gives false.
     */
    private boolean loadFromCloud(int width, int height, String imageUrl) {
        try {
            c_2.logInfo("ImageLoader", "loadFromCloudy " + width + " " + height);
            Request request = new Request.Builder().url(imageUrl).build();
            // The client is static and built on first use, with a second null check under the lock
            // so that racing threads build one client.
            if (httpClient == null) {
                synchronized (ImageLoader.class) {
                    if (httpClient == null) {
                        httpClient = new OkHttpClient();
                    }
                }
            }
            Response response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                c_2.logWarning("ImageLoader", "response code " + response.code());
                response.close();
                return false;
            }
            if (response.body() == null) {
                c_2.logWarning("ImageLoader", "body is null");
                return false;
            }
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = response.body().byteStream();
                String cacheFilePath = DiskCache.getCacheFilePath(context, imageUrl);
                outputStream = new FileOutputStream(cacheFilePath);
                byte[] buffer = new byte[1024 * 4]; // 4 KB buffer
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
                return true;
            } catch (Throwable e) {
                c_2.logError("ImageLoader", "save image error, " + e);
            } finally {
                CommonUtils.closeQuietly(inputStream);
                CommonUtils.closeQuietly(outputStream);
            }
            return false;
        } catch (Throwable t) {
            c_2.logError("ImageLoader", "execute error " + t);
        }
        return false;
    }

    /**
     * On the main thread the bitmap is set at once and errors are logged. From any other thread it
     * is posted to the main handler.
     */
    private void setBitmapOnMainThread(final ImageView imageView, final Bitmap bitmap) {
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            try {
                imageView.setImageBitmap(bitmap);
            } catch (Throwable e) {
                c_2.logWarning("ImageLoader", "setImageBitmap error " + e);
            }
        } else {
            mainHandler.post(new SetImageBitmapRunnable(4, imageView, bitmap));
        }
    }

    /**
     * Called on the main thread, the work goes to TaskExecutor2 so the download stays off the UI.
     * Called from any other thread, it runs right away on that thread.
     */
    public final void displayImage(final ImageView imageView, final String imageUrl) {
        MultiArgTaskRunnable task = new MultiArgTaskRunnable(this, 3, imageView, imageUrl);
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            TaskExecutor2.execute(task);
        } else {
            task.run();
        }
    }

    /**
     * Uses the same sizing as displayImageView, so both build the same cache key. For example, a
     * view not yet laid out on a 1080x1920 screen checks 540x960. Only the bitmap cache is
     * checked; errors give false.
     */
    public final boolean hasCache2(final ImageView imageView, final String imageUrl) {
        try {
            int w;
            if (imageView.getWidth() > 0) {
                w = imageView.getWidth();
            } else {
                w = context.getResources().getDisplayMetrics().widthPixels / 2;
            }
            int h;
            if (imageView.getHeight() > 0) {
                h = imageView.getHeight();
            } else {
                h = context.getResources().getDisplayMetrics().heightPixels / 2;
            }
            return diskCache.getBitmap(w, h, imageUrl) != null;
        } catch (Throwable e) {
            c_2.logError("ImageLoader", "hasCache() catch error, " + e);
        }
        return false;
    }

    public static void displayImageView(final ImageLoader thiz, final ImageView imageView, final String imageUrl) {
        try {
            int width, height;
            if (imageView.getWidth() > 0) {
                width = imageView.getWidth();
            } else {
                width = thiz.context.getResources().getDisplayMetrics().widthPixels / 2;
            }
            if (imageView.getHeight() > 0) {
                height = imageView.getHeight();
            } else {
                height = thiz.context.getResources().getDisplayMetrics().heightPixels / 2;
            }
            BitmapCache bitmapCache = thiz.diskCache;
            Bitmap cached = bitmapCache.getBitmap(width, height, imageUrl);
            if (cached != null) {
                thiz.setBitmapOnMainThread(imageView, cached);
                return;
            } else {
                // The tag records which URL this view now wants. A recycled view that is later
                // tagged with another URL makes this download's result be dropped.
                imageView.setTag(R.id.update_sdk_image_tag, imageUrl);
                if (thiz.loadFromCloud(width, height, imageUrl)) {
                    Bitmap bitmap = bitmapCache.getBitmap(width, height, imageUrl);
                    // The tag check keeps a slow download from replacing the image of a view that
                    // has since asked for another URL.
                    if (bitmap != null && imageUrl.equals(imageView.getTag(R.id.update_sdk_image_tag))) {
                        thiz.setBitmapOnMainThread(imageView, bitmap);
                        bitmapCache.putBitmap(imageUrl, width, height, bitmap);
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            c_2.logError("ImageLoader", "displayImageView catch error, " + e);
        }
    }
}
