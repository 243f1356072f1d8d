/*
 * Stand-in for the ABSSolute client library class obvatia.util.ExceptionHandler (not served by any registry):
 * writes handled exceptions to the error log file set at start-up (and to the console until then).
 */
package obvatia.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

public class ExceptionHandler {

    private static PrintStream errorLog = System.err;
    private static int workingMode;

    private ExceptionHandler() {
    }

    public static synchronized void setLogFileName(String folder, String name, boolean perDay) {
        String file = folder + name + (perDay ? "_" + new java.text.SimpleDateFormat("yyyyMMdd").format(new Date()) : "") + ".log";
        try {
            errorLog = new PrintStream(new FileOutputStream(file, true), true, "UTF-8");
        } catch (FileNotFoundException | java.io.UnsupportedEncodingException e) {
            errorLog = System.err;
            errorLog.println("Cannot open the error log " + file + ": " + e);
        }
    }

    /**
     * @param mode 1 = server side (no dialogs), anything else = interactive client
     */
    public static void setWorkingMode(int mode) {
        workingMode = mode;
    }

    public static PrintStream getErrorLog() {
        return errorLog;
    }

    public static void handle(Throwable ex) {
        handleWithLogOnly(ex, null);
    }

    /** There is no dialog on the server side (working mode 1): the message goes to the log. */
    public static void handleWithDialog(Throwable ex, String message) {
        handleWithLogOnly(ex, (workingMode == 1 ? "" : "[dialog] ") + message);
    }

    public static synchronized void handleWithLogOnly(Throwable ex, String message) {
        errorLog.println(new Date() + " " + (message == null ? "" : message));
        ex.printStackTrace(errorLog);
    }
}
