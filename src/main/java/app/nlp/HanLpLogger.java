/*
 * Holds a shared java.util.logging logger named HanLP whose level is set to WARNING at class load,
 * so messages below WARNING are dropped.
 */
package app.nlp;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public final class HanLpLogger {
    public static Logger logger = Logger.getLogger("HanLP");

    static {
        Pattern.compile("^(-?\\d+)(\\.\\d+)?$");
        logger.setLevel(Level.WARNING);
    }
}
