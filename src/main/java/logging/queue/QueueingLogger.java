/*
 * A logger that records each call as a LoggingEvent on a shared blocking queue instead of writing
 * output. Each event carries the wrapped logger and an argument array. The three-argument warn
 * fills the array and every other logging method leaves it null, so message text and throwables
 * are never stored. isDebugEnabled and isTraceEnabled return true, so guarded calls always reach
 * the queue.
 */
package logging.queue;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.helpers.d_2;

public final class QueueingLogger implements Logger {

    d_2 logger;

    String loggerName;

    LinkedBlockingQueue eventQueue;

    public QueueingLogger(d_2 logger, LinkedBlockingQueue eventQueue) {
        this.logger = logger;
        // The name is read once here, and getName returns this cached value.
        loggerName = logger.getName();
        this.eventQueue = eventQueue;
    }

    private void enqueueEvent(Object[] argArray) {
          LoggingEvent event = new LoggingEvent();
          event.setTimeStamp(System.currentTimeMillis());
          event.logger = logger;
          Thread.currentThread().getName();
          event.argArray = argArray;
          // LinkedBlockingQueue.add throws IllegalStateException if a bounded queue is full.
          eventQueue.add(event);
    }

    @Override
    public final void debug(String msg) {
          Level level = Level.ERROR;
          enqueueEvent(null);
    }

    @Override
    public final void error(String msg, Throwable throwable) {
          Level level = Level.ERROR;
          enqueueEvent(null);
    }

    @Override
    public final String getName() {
        return loggerName;
    }

    @Override
    public final void info(String msg) {
          Level level = Level.ERROR;
          enqueueEvent(null);
    }

    @Override
    public final boolean isDebugEnabled() {
        return true;
    }

    @Override
    public final boolean isTraceEnabled() {
        return true;
    }

    @Override
    public final void trace(String msg) {
          Level level = Level.ERROR;
          enqueueEvent(null);
    }

    @Override
    public final void warn(String msg) {
          Level level = Level.ERROR;
          enqueueEvent(null);
    }

    @Override
    public final void info(String msg, Throwable throwable) {
          Level level = Level.ERROR;
          enqueueEvent(null);
    }

    @Override
    public final void warn(String msg, Object arg1, Object arg2) {

        Level level = Level.ERROR;
        // A Throwable in the second argument is dropped. For example, warn("x {}", "a", ex) queues
        // ["a"], while warn("{} {}", "a", "b") queues ["a", "b"].
        if (arg2 instanceof Throwable) {
            enqueueEvent(new Object[]{arg1});
        } else {
            enqueueEvent(new Object[]{arg1, arg2});
        }
    }

    @Override
    public final void warn(String msg, Throwable throwable) {
          Level level = Level.ERROR;
          enqueueEvent(null);
    }

}
