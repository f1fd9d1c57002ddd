/*
 * Process-wide static slots for the context, dispatcher and exchange engine. Loading the class
 * creates ExchangeUtils.instance once, with a double check under the EngineLock class lock, and
 * copies it into engine.
 */
package app.task;

import android.content.Context;

import app.engine.EngineLock;
import app.engine.ExchangeUtils;

public final class ContextHolder {

    public static Context context;
    public static RequestDispatcher dispatcher;
    public static ExchangeUtils engine;

    static {
        if (ExchangeUtils.instance == null) {
            synchronized (EngineLock.class) {
                if (ExchangeUtils.instance == null) {
                    ExchangeUtils.instance = new ExchangeUtils();
                }
            }
        }
        ExchangeUtils e = ExchangeUtils.instance;
        if (engine == null) engine = e;
    }
}
