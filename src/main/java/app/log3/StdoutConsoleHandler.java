/*
 * A ConsoleHandler that always prints to System.out, because setOutputStream ignores its argument,
 * including the System.err stream set by ConsoleHandler's constructor.
 */
package app.log3;

import java.io.OutputStream;
import java.util.logging.ConsoleHandler;

/**
 * ConsoleHandler which always writes to System.out
 */
public final class StdoutConsoleHandler
        extends ConsoleHandler {

    @Override
    public final synchronized void setOutputStream(OutputStream newStream) {
        super.setOutputStream(System.out);
    }
}
