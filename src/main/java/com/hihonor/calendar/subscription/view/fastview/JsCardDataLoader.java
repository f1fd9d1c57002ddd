/*
 * Supplies a card's widget info and script to the engine's bundle loader. The values are fixed at
 * construction and returned unchanged whatever widget info is passed in. All instances run their
 * tasks on one static thread pool.
 */
package com.hihonor.calendar.subscription.view.fastview;

import com.huawei.fastengine.fastview.JSBundleLoader;
import com.huawei.fastengine.fastview.WidgetInfo;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JsCardDataLoader extends JSBundleLoader {
    private static final Executor THREAD_POOL_EXECUTOR;

    private static final int CORE_POOL_SIZE = 1;

    private static final int MAX_MUM_POOL_SIZE = 3;

    private static final long KEEP_ALIVE_TIME = 1000L;

    private String content;

    private WidgetInfo info;

    static {
        // Because the queue is unbounded, the pool never grows past its single core thread, so the
        // loaders' tasks run one at a time in submission order.
        THREAD_POOL_EXECUTOR =
                new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_MUM_POOL_SIZE, KEEP_ALIVE_TIME,
                        TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    }

    public JsCardDataLoader(String widgetId, WidgetInfo info, String content) {
        super(widgetId);
        this.info = info;
        this.content = content;
    }

    @Override
    public void execute(Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(runnable);
    }

    @Override
    public WidgetInfo loadWidget() {
        return info;
    }

    @Override
    public String getScript(WidgetInfo widgetInfo) {
        return content;
    }
}
