/*
 * Initializes a ParserV2 on a worker thread. It first records the session's context globally and
 * checks that the registered handlers are non-null. It then searches the asset root for a config
 * file and records its path; if one was found and updates have not started, it queues the update
 * module's start and a download listener. Finally it normalizes the model directory, builds a
 * RecognitionEngine, starts its init with an InitCallback that reports to the caller, and stores
 * the parser state in ParserCache.
 */
package app.mot;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import config.ConfigFile;
import config.ConfigState;
import app.engine2.RecognitionEngine;
import app.log3.AppLog;
import app.report2.NetworkUtils;
import app.parse.TedSdk;
import app.config3.ConfigDownloadCallback;
import app.hook.UpdateModule;
import app.report.EventReporter;
import app.report2.BaseTaskExecutor;

public final class ParserInitTask implements Runnable {

    public final TedSdk.SdkSession request;
    public final String motPath;
    public final app.parse.InitCallback callback;

    public ParserInitTask(TedSdk.SdkSession request, String motPath, app.parse.InitCallback callback) {
        this.request = request;
        this.motPath = motPath;
        this.callback = callback;
    }

    @Override
    public final void run() {
        app.task.ContextHolder.context = request.context;
        // 校验已注册的结果处理器
        for (ResultProcessor handler : (ArrayList<ResultProcessor>) request.modelHandlers) {
            // A null handler throws NullPointerException here, which aborts the task before any
            // engine is built.
            Objects.requireNonNull(handler);
        }

        // 语义库主路径
        String updateFilePath = motPath;
        ParserV2 parser = request.model;
        Context context = request.context;

        // 在assets中查找配置文件
        if (context != null) {
            String configPath = "";
            try {
                // Only the asset root is listed, and the first name containing the marker text
                // wins.
                String[] assetDirs = {""};
                AssetManager assets = context.getAssets();
                String dir = assetDirs[0];
                String[] names = assets.list(dir);
                if (names != null) {
                    for (String name : names) {
                        if (name.contains("baolongconfig")) {
                            if (!dir.isEmpty()) {
                                configPath = dir + File.separator + name;
                                break;
                            }
                            configPath = name;
                            break;
                        }
                    }
                }
                // For "cfg/a.json", path becomes "cfg/a.json" and fileName becomes "a.json".
                if (configPath != null && configPath.length() > 0) {
                    if (configPath.length() > 0) {
                        ConfigFile.path = configPath;
                        ConfigFile.fileName = Uri.parse(configPath).getLastPathSegment();
                    }
                    com.google.android.material.internal.c_2.enabled = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A listing failure clears the flag tested below, so no update tasks are queued.
                com.google.android.material.internal.c_2.enabled = false;
            }
        }

        ParserContext parserContext = new ParserContext(parser, context);
        boolean started = ConfigState.started;
        // Two tasks are queued. The first sets ConfigState.started and initializes UpdateModule;
        // the second registers a listener that receives this parser context. If queuing fails, the
        // flag is reset and event 2 is reported.
        if (!started && com.google.android.material.internal.c_2.enabled && !started) {
            try {
                BaseTaskExecutor.execute(() -> {
                    ConfigState.started = true;
                    UpdateModule.init(context);
                });
                BaseTaskExecutor.execute(() -> UpdateModule.addListener(new ConfigDownloadCallback(context, parserContext)));
            } catch (Exception e) {
                e.printStackTrace();
                ConfigState.started = false;
                EventReporter.reportEvent(2);
                e.getMessage();
            }
        }

        // 语义库主路径
        if (updateFilePath != null) {
            if (updateFilePath.endsWith("bl.mot")) {
                // The cut is made at the first "bl.mot", so "/data/m/bl.mot" becomes "/data/m/".
                // InitCallback later appends "bl.mot" to this directory.
                updateFilePath = updateFilePath.substring(0, updateFilePath.indexOf("bl.mot"));
            } else {
                String separator = File.separator;
                if (!updateFilePath.endsWith(separator)) {
                    // 路径不以分隔符结尾时追加分隔符
                    updateFilePath = androidx.concurrent.futures.a_2.c(updateFilePath, separator);
                }
            }
        } else {
            // With a null path, the directory comes from the context instead.
            updateFilePath = com.google.android.material.internal.c_2.getUpdateFilePath(context);
        }

        final RecognitionEngine.InitOptions options = new RecognitionEngine.InitOptions();
        options.enabled = true;
        options.path = updateFilePath;
        options.mode = 0;
        // Replaces any earlier engine on the parser. The field is volatile, so parse threads see
        // the new engine.
        parser.parser = new RecognitionEngine(options);
        try {
            parser.parser.init(new InitCallback(callback, updateFilePath));
        } catch (OutOfMemoryError oom){
            // 如果初始化过程出现OOM，很可能是bl.mot文件损坏，需要将文件删除，防止一直OOM导致的app异常
            File file = new File(androidx.concurrent.futures.a_2.c(updateFilePath, "bl.mot"));
            if (file.exists()) {
                file.delete();
            }
            // In this path the caller is told -1 directly.
            callback.onComplete(-1);
            AppLog.error("V2ParserImpl", "Init error, caught the OutOfMemoryError，bl.mot may have been corrupted. " );
            oom.printStackTrace();
        }
        // The state is stored even after the OOM branch.
        ParserCache.entries.put("0EFF76FF", parser.state);
    }
}
