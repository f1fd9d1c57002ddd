/*
 * Keeps a single process-wide engine that loads the native library and starts TedSdk
 * initialisation. getInstance builds the instance once, keeping the caller's asset manager and
 * base context. start then waits under TedSdk.lock until no initialisation is pending, resets the
 * SDK's shared fields and calls TedSdk.init with a callback that reports back to the message
 * parser engine. Re-initialisation listeners are passed straight to TedSdk.
 */
package app.engine;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.res.AssetManager;

import com.android.calendar.DialogCancelListener;
import com.calrorix.android.contacts.common.ComManager;

import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

import app.log3.AppLog;
import app.parse.ReInitListener;
import app.parse.TedSdk;

/**
 * Ted引擎
 */
public final class SmsParserEngine {

    public final AssetManager assetManager;
    public Context context;

    public static volatile SmsParserEngine obj;

    private static final String TAG = "SmsParserEngine";

    static {
        // Runs once at class load and sets the shared logger's minimum level to the integer value
        // of AppLog.severe before any instance logs.
        Level level = AppLog.severe;
        AppLog.LoggerCore loggerCore = AppLog.logger;
        loggerCore.getClass();
        loggerCore.minLevel = level.intValue();
    }

    public SmsParserEngine(Context context, AssetManager aTedDir) {
        assetManager = aTedDir;
        this.context = context;
        AppLog.LoggerCore loggerCore = AppLog.logger;
        Object[] args = new Object[0];
        loggerCore.logWithTag(AppLog.warning, TAG, "printBuildInfo:\npackage name:com.calrorix.scene\nVersion: V 2.2-202410111456492",
                null, args);
    }

    /**
     * 获取ted引擎实例对象
     * @param preContext 上下文
     * @return Ted引擎实例数据
     */
    public static SmsParserEngine getInstance(Context preContext) {
        // Double-checked locking: obj is volatile, so the unsynchronised first check sees a fully
        // built instance, and the second check inside the lock stops two threads from both
        // creating one. Only the first caller's context is used; later contexts are ignored.
        if (obj == null) {
            synchronized (SmsParserEngine.class) {
                if (obj == null) {
                    // Assets come from the context as passed, before an Activity or Service is
                    // swapped for its base context, which is what the instance keeps.
                    AssetManager tempAssetManager = preContext.getAssets();
                    if (preContext instanceof Activity) {
                        preContext = ((Activity) preContext).getBaseContext();
                    } else if (preContext instanceof Service) {
                        preContext = ((Service) preContext).getBaseContext();
                    }
                    obj = new SmsParserEngine(preContext, tempAssetManager);
                }
            }
        }
        return obj;
    }

    /**
     * 加载so库并初始化TedSdk
     */
    public final void start(DialogCancelListener aListener, String tedName) {
        ComManager.loadSo(context);
        AssetManager tempAssetManager = assetManager;
        ReferenceCompletionCallback mobViewCallback = new ReferenceCompletionCallback(aListener);

        ReentrantLock lock = TedSdk.lock;
        lock.lock();
        try {
            //循环判断是不是已经有task在执行了
            while (TedSdk.pendingCount != 0) {
                TedSdk.initDone.await();
            }
            TedSdk.initState = 4;
            TedSdk.session = null;
            TedSdk.appId = null;
            //开始初始化
            TedSdk.init(context, tedName, tempAssetManager, mobViewCallback);
        } catch (InterruptedException e) {
            // If the thread is interrupted while waiting, TedSdk.init is skipped, and the finally
            // block still releases the lock.
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public void setReInitListener(ReInitListener aListener) {
        TedSdk.setOnReInitListener(aListener);
    }

    public void setOnUpdateListener(UpdateListener onUpdateListener) {
    }

    public interface UpdateListener {
    }
}
