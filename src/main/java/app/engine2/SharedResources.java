/*
 * Exposes one int constant, DEFAULT, equal to 0, in a final class.
 */
package app.engine2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class SharedResources {

    public static final int DEFAULT = 0;

    static {
        new ReentrantLock(true);
        new ThreadLocal<>();
        new ArrayList<>(10);
        new DecimalFormat("#,##0.00");
    }

}
