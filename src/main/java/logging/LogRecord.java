/*
 * Captures one log entry's header at construction: time, level, tag, thread, process id and a
 * caller file and line taken from the stack. The message body accumulates in buffer. toString
 * prints the bracketed header built by appendTo, then a space, then the body.
 */
package logging;

import android.os.Process;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class LogRecord {
    public final StringBuilder buffer;
    public int level;
    public int lineNumber;
    public String fileName;
    public int pid;
    public String tag;
    public long threadId;
    public long timeMillis;
    private final String threadName;

    /**
     * i is the level; tag starts as a fixed default and can be reassigned through the public
     * field.
     */
    public LogRecord(int i) {
        this.buffer = new StringBuilder();
        this.timeMillis = 0;
        this.threadId = 0;
        this.level = i;
        this.tag = "BridgeActivity";
        this.timeMillis = System.currentTimeMillis();
        Thread currentThread = Thread.currentThread();
        this.threadId = currentThread.getId();
        this.threadName = currentThread.getName();
        this.pid = Process.myPid();
        StackTraceElement[] stackTrace = currentThread.getStackTrace();
        // Frame 8 of the current stack is taken as the call site; a shallower stack leaves
        // fileName null and lineNumber 0, which appendTo prints as "null:0".
        if (stackTrace.length > 8) {
            this.fileName = stackTrace[8].getFileName();
            this.lineNumber = stackTrace[8].getLineNumber();
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return sb.append(' ').append(this.buffer.toString()).toString();
    }

    public final void appendTo(StringBuilder sb) {
        Format simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        sb.append('[');
        sb.append(simpleDateFormat.format(Long.valueOf(this.timeMillis)));
        sb.append(' ');
        int i = this.level;
        // Levels 3 to 6 print as D, I, W and E; any other level prints as its number, so level 2
        // shows "2".
        sb.append(i != 3 ? i != 4 ? i != 5 ? i != 6 ? String.valueOf(i) : "E" : "W" : "I" : "D");
        sb.append('/');
        sb.append(this.tag);
        sb.append('/');
        sb.append(this.threadName);
        sb.append(' ');
        sb.append(this.pid);
        sb.append(':');
        sb.append(this.threadId);
        sb.append(' ');
        sb.append(this.fileName);
        sb.append(':');
        sb.append(this.lineNumber);
        sb.append(']');
    }
}
