/*
 * Plain stand-in for the ABSSolute client library's socket logger (obvatia.rmi.log.ClientSocketLogger): the
 * stand-in application server is in-process, so there is no socket traffic to log and nothing to stop.
 */
package obvatia.rmi.log;

public class ClientSocketLogger {

    private static final ClientSocketLogger INSTANCE = new ClientSocketLogger();

    public static ClientSocketLogger getInstance() {
        return INSTANCE;
    }

    public void stopLogging() {
        // nothing is logged by the in-process stand-in
    }
}
