/*
 * Thin static wrapper around the fast engine SDK. It starts the SDK's initialisation on the
 * calendar thread pool and asks the callback to refresh subscription cards once that succeeds.
 * Destroy and version queries are passed straight through.
 */
package com.hihonor.calendar.subscription.fastview;

import android.app.Application;
import android.content.Context;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.interf.IFastSDKEngineCallBack;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.Log;
import com.huawei.fastengine.fastview.FastSDKEngine;

/**
 * FastSDKEngine相关接口
 *
 */
public class CalendarFastSDKEngine {
    private static final String TAG = "CalendarFastSDKEngine";

    public static void destroy() {
        FastSDKEngine.destroy(Utils.getAppContext());
    }

    /**
     * 初始化
     *
     */
    public static void initFastEngin(Context context, IFastSDKEngineCallBack callBack) {
        // Result 0 means success; any other value is only logged, and the callback is never
        // called.
        FastSDKEngine.IInitCallback iInitCallback = result -> {
            if (result == 0) {
                // 加载成功，则进行卡片渲染
                callBack.refreshSubItem(context);
            } else {
                Log.info(TAG, "Fast sdk init failed, result: " + result);
            }
        };

        // 异步初始化
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The context must really be an Application, or this cast throws
                // ClassCastException on the pool thread.
                FastSDKEngine.initialize((Application) context, iInitCallback);
            }
        });
    }

    public static int getVersion(Context context) {
        return FastSDKEngine.getVersion(context);
    }
}
