/*
 * Starts the portal web application in an embedded Jetty server with a descriptor override that
 * gives the main servlet a wrong password init parameter. It then checks that the start logs the
 * connection failure and stores a false connection flag as a servlet context attribute. A handler
 * on the package logger collects the messages logged during the start. It is removed in the
 * finally block, after the server stops, so that later tests in the same JVM do not keep adding to
 * this test's list.
 */
package obvatia.webportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;

class PortalStartFailureTest {

    private static final Logger PORTAL_LOG = Logger.getLogger("obvatia.webportal");

    @Test
    void aWrongTechnicalPasswordStopsTheStart() throws Exception {
        // The override only needs the servlet name and the one init parameter. Its path is passed
        // to newContext, which builds the context from it.
        File override = File.createTempFile("override-web", ".xml");
        Files.writeString(override.toPath(), "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"4.0\">"
                + "<servlet><servlet-name>MainServlet</servlet-name>"
                + "<init-param><param-name>password</param-name><param-value>wrong</param-value></init-param>"
                + "</servlet></web-app>");
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Only the message text is kept, so the assertion compares against the raw message
                // and not a formatted log line.
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        PORTAL_LOG.addHandler(handler);
        // Port 0 lets the operating system choose a free port, so this server does not collide
        // with another running server.
        Server server = new Server(0);
        WebAppContext context = PortalServer.newContext(override.getPath());
        server.setHandler(context);
        try {
            server.start();
            // The collected messages are the failure message, so a failing run shows what was
            // logged instead.
            assertTrue(logged.contains("Cannot connect to ABSSolute Server"), logged.toString());
            assertEquals(Boolean.FALSE, context.getServletContext().getAttribute("communication_with_ABS_server_is_ok"));
        } finally {
            server.stop();
            PORTAL_LOG.removeHandler(handler);
        }
    }
}
