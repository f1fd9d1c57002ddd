/*
 * Holds the process-wide logging engine. A single instance keeps the active LogParam and the list
 * of output nodes, and passes each finished record to every node. Until init runs, records go only
 * to a default logcat node, with an INFO threshold and no line building. init puts the configured
 * nodes in place, initializes them under the node lock, and then writes a banner with package,
 * version, process and time. LogImplWrapper reads the level and option flags from here before it
 * calls println.
 */
package com.hihonor.appgallery.log.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.appgallery.log.LogNode;
import com.hihonor.appgallery.log.LogParam;
import com.hihonor.appgallery.log.nodes.LogcatNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The log system engine. The client should use {@link LogAdaptor} instead. */
public class LogImpl {
    private static final String TAG = "LogImpl";
    private static final LogImpl INSTANCE = new LogImpl();

    private LogParam mLogParam;
    /**
     * Guarded by mLogNodesLock: println walks this list while init replaces its contents.
     */
    private final List<LogNode> mLogNodes = new ArrayList<>();
    private final Object mLogNodesLock = new Object();
    private boolean mIsInitialized = false;

    public static LogImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Starting with a logcat node means records logged before init still reach an output.
     */
    private LogImpl() {
        // add LogcatNode by default
        mLogNodes.add(new LogcatNode());
    }

    public void init(Context context, LogParam param) {
        if (context == null || param == null) {
            throw new NullPointerException("context or param must not be null.");
        }

        // Only the first successful init takes effect, and later calls with another param are
        // ignored. A null argument still throws, because that check comes first.
        if (mIsInitialized) {
            return;
        }

        mLogParam = param;
        synchronized (mLogNodesLock) {
            // Clearing drops the default logcat node, so after init only the nodes added to the
            // builder receive output. An empty node list silences every record.
            mLogNodes.clear();
            mLogNodes.addAll(param.getLogNodeList());
            for (LogNode logNode : mLogNodes) {
                logNode.init(context, param);
            }
        }
        mIsInitialized = true;

        // The banner goes through println, so every newly initialized node receives it.
        logHead(context);
    }

    boolean isLoggable(int priority) {
        // With no param yet, INFO and above pass. For example, a DEBUG record is dropped before
        // init but kept after an init whose param was built with setLevel(Log.DEBUG).
        return mLogParam == null ? priority >= Log.INFO : priority >= mLogParam.getLevel();
    }

    boolean isTraceStack() {
        return mLogParam != null && mLogParam.isTraceStack();
    }

    boolean isIsBuildLogLine() {
        return mLogParam != null && mLogParam.isBuildLogLine();
    }

    public void println(
            final String line,
            final int priority,
            final String module,
            final String message,
            final Throwable ex) {
        // Each node is called while the lock is held, so a slow node delays every logging thread.
        // ThreadLogNode moves that work off the caller's thread.
        synchronized (mLogNodesLock) {
            for (LogNode logNode : mLogNodes) {
                logNode.println(line, priority, module, message, ex);
            }
        }
    }

    private void logHead(Context context) {
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        // Package
        String headPackage = "== Package: " + context.getPackageName() + "\n";
        // Version
        String headVersion = "== Version: " + getPackageVersion(context) + "\n";
        // Process
        String headProcess = "== Process: " + getProcess(context) + "\n";
        // Time
        String headTime = "== Time: " + dateFormat.format(System.currentTimeMillis()) + "\n";

        String head =
                "\n==================================================\n"
                        + headPackage
                        + headVersion
                        + headProcess
                        + headTime
                        + "==================================================\n";
        // The banner is passed both as the built line and as the message, with an empty module.
        println(head, android.util.Log.INFO, "", head, null);
    }

    private static String getPackageVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Log.e(TAG, "Failed to get instance of PackageManager.");
            return "";
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo == null) {
                Log.e(TAG, "Failed to read Package-Info(versionName " + "and versionCode).");
                return "";
            } else {
                // Gives "versionCode : versionName", for example "120 : 1.2.0". A null versionName
                // gives just "120 : ".
                return packageInfo.versionCode
                        + " : "
                        + (packageInfo.versionName == null ? "" : packageInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(
                    TAG,
                    "An error occurred while read Package-Info(versionName "
                            + "and versionCode).",
                    ex);
            return "";
        }
    }

    private static String getProcess(Context context) {
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            Log.e(TAG, "Failed to get instance of ActivityManager.");
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            Log.e(TAG, "Failed to get the current process name.");
            return "";
        }

        // Finds this process's own entry by pid and returns "pid : name". Every failure path logs
        // straight to logcat and returns an empty string, so the banner still prints.
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == myPid && !TextUtils.isEmpty(process.processName)) {
                return myPid + " : " + process.processName;
            }
        }

        Log.e(TAG, "Failed to get the current process name.");
        return "";
    }
}
