package com.hihonor.hm.common.log;

import android.util.Log;

/**
 * 只在开发阶段打印的log
 */
public interface DevLogger {
    /**
     * 默认实现，输出到 Logcat
     */
    DevLogger DEFAULT = new DevLogger() {
        @Override
        public void println(int priority, String tag, String desc, String msg, Throwable throwable) {
            // Output reads "[desc]:msg", or just "[desc]" when msg is null, since the colon is
            // added together with msg.
            StringBuilder sb = new StringBuilder()
                    .append('[')
                    .append(desc)
                    .append(']')
                    .append(msg == null ? "" : ":" + msg);
            // The stack trace goes on its own line after the message, so a single Logcat entry
            // holds both.
            if (throwable != null)
                sb.append('\n')
                        .append(Log.getStackTraceString(throwable));
            Log.println(priority, tag, sb.toString());
        }
    };

    /**
     * 打印开发阶段的log
     *
     * @param priority  android.util.Log 里所列的级别
     * @param tag       TAG
     * @param desc      描述
     * @param msg       打印的msg
     * @param throwable 异常
     */
    void println(int priority, String tag, String desc, String msg, Throwable throwable);
}
