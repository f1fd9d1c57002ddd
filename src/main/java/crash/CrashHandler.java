/*
 * Uncaught-exception handler forwarding each crashed thread and throwable to
 * CustomThreadFactory.logThreadCrash.
 */
package crash;

import com.hihonor.rcmsdk.entity.CustomThreadFactory;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        CustomThreadFactory.logThreadCrash(thread, th);
    }
}
