/*
 * Keeps one process-wide event listener backed by a native handle. getInstance creates it lazily
 * and runs startListener, which builds a scheduled executor of core size 1 and one of core size 8,
 * then asks DataBusSessionNative for a listener. If the native handle comes back zero, the
 * instance is dropped so the next getInstance call tries again. Callers then register or
 * unregister socket descriptors against that handle with addTrigger and removeTrigger, and
 * setTrafficClass sets the IP type-of-service byte on a raw descriptor.
 */
package com.hihonor.hwddmp.servicebus;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.util.Log;

import app.log.RatingBundleParser;
import app.util3.LogHelper;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class BaseListener {
    private static volatile BaseListener instance = null;

    /**
     * Zero means no native listener exists; startListener treats any non-zero value as already
     * started.
     */
    private long nativeHandle;

    private ScheduledThreadPoolExecutor executor;

    private ScheduledThreadPoolExecutor timerExecutor;

    public static synchronized BaseListener getInstance() {
        if (instance == null) {
            instance = new BaseListener();
            int ret = 0;
            synchronized (instance) {
                ret = instance.startListener();
            }
            if (ret != 0) {
                Log.e("EpollListener", "getInstance init failed");
                instance = null;
            }
        }

        return instance;
    }

    protected final int startListener() {
        // Repeated calls return 0 without recreating anything.
        if (nativeHandle != 0) {
            LogHelper.logInfo("BaseListener", "listener already started");
            return 0;
        }

        // The executors survive a failed native create, so a retry reuses them.
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(1);
        }

        if (timerExecutor == null) {
            timerExecutor = new ScheduledThreadPoolExecutor(8);
        }

        nativeHandle = DataBusSessionNative.createListenerNative(this, null, 0);
        if (nativeHandle == 0) {
            LogHelper.logError("BaseListener", "create listener failed");
            return -1;
        }

        return 0;
    }

    public boolean addTrigger(int fd) {
        if (fd < 0) {
            return false;
        }

        // Returns true only when the native call returns 0; negative descriptors never reach
        // native code.
        return DataBusSessionNative.addTriggerNative(nativeHandle, fd, 2) == 0;
    }

    public boolean removeTrigger(int fd) {
        if (fd < 0) {
            return false;
        }

        return DataBusSessionNative.delTriggerNative(nativeHandle, fd) == 0;
    }

    public final void setTrafficClass(int fd, int val) {
        if (fd < 0) {
            LogHelper.logError("BaseListener", "set traffic class failed: invalid param");
            return;
        }
        try {
            // The Os socket-option calls take a FileDescriptor, so the raw int is placed into its
            // private descriptor field by reflection.
            FileDescriptor fileDescriptor = new FileDescriptor();
            Field field = FileDescriptor.class.getDeclaredField("descriptor");
            field.setAccessible(true);
            field.set(fileDescriptor, fd);

            Os.setsockoptInt(fileDescriptor, OsConstants.IPPROTO_IP, OsConstants.IP_TOS, val);
            // The option is read back through a reflective Os.getsockoptInt lookup, and a value
            // that differs from val is logged as a failure.
            Method method = Class.forName("android.system.Os").getMethod("getsockoptInt",
                    FileDescriptor.class, int.class, int.class);
            int value = (int)method.invoke(null, fileDescriptor, OsConstants.IPPROTO_IP, OsConstants.IP_TOS);
            if (value != val) {
                LogHelper.logError("BaseListener", "set traffic class failed:  " + fd + value + " " + val);
            } else {
                LogHelper.logInfo("BaseListener", "set traffic class successfully:  " + fd + " " + value);
            }
        } catch (ClassNotFoundException | NoSuchFieldException | SecurityException
            | IllegalArgumentException | IllegalAccessException | ErrnoException
            | NoSuchMethodException | InvocationTargetException e) {
            // Errors are only logged; the method never throws and gives the caller no result.
            LogHelper.logError("BaseListener", RatingBundleParser.appendMessage(e,
                    new StringBuilder("set traffic class error: ")));
        }
    }

}
