/*
 * Routes the portal's log calls to a single java.util.logging logger named obvatia.webportal:
 * plain messages at INFO, throwables at SEVERE and debug text at FINE.
 */
package obvatia.webportal.util;

import java.util.logging.Level;

/**
 * The portal's log (java.util.logging, logger name "obvatia.webportal").
 */
public class Logger {

    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("obvatia.webportal");

    private Logger() {
    }

    public static void log(String message) {
        LOG.info(message);
    }

    public static void log(String message, Throwable th) {
        LOG.log(Level.SEVERE, message, th);
    }

    public static void log(Throwable th) {
        // Uses the throwable's own message as the log text, and that message can be null.
        LOG.log(Level.SEVERE, th.getMessage(), th);
    }

    public static void debug(String message) {
        LOG.fine(message);
    }
}
