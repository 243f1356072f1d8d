/*
 * Plain stand-in for the mail the ABSSolute application server sends (no mail server is set up here): every mail
 * is written to the log (logger obvatia.mail), where a reset link can be read.
 */
package obvatia.proxy;

import java.util.logging.Logger;

final class Mail {

    private static final Logger LOG = Logger.getLogger("obvatia.mail");

    private Mail() {
    }

    /** @return true: the mail is written to the log */
    static boolean send(String to, String subject, String text) {
        LOG.info("Mail to " + to + "\nSubject: " + subject + "\n\n" + text);
        // Always true, since this stub only logs the mail, where the application server sends it.
        return true;
    }
}
