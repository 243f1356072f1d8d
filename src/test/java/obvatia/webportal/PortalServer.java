package obvatia.webportal;

import java.io.File;
import java.net.URL;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.NicelyResynchronizingAjaxController;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

/**
 * The packaged portal (target/webportal-*) in an embedded Jetty, started once per test JVM, and the browser
 * (HtmlUnit) the tests drive it with. The web application shares the test's class loader, so a test sees the
 * same application-server stand-in the portal talks to.
 */
public final class PortalServer {

    private static Server server;
    private static WebAppContext context;

    private PortalServer() {
    }

    public static synchronized WebAppContext start() throws Exception {
        if (server == null) {
            server = new Server(0);
            context = newContext(null);
            server.setHandler(context);
            server.start();
        }
        return context;
    }

    /** A web application of the packaged portal; {@code overrideDescriptor} may change its web.xml. */
    public static WebAppContext newContext(String overrideDescriptor) {
        WebAppContext webApp = new WebAppContext();
        webApp.setContextPath("/");
        webApp.setWar(explodedWar().getPath());
        webApp.setParentLoaderPriority(true);
        webApp.setConfigurations(new Configuration[] {new AnnotationConfiguration(), new SharedClassesConfiguration(),
            new WebXmlConfiguration(), new MetaInfConfiguration(), new FragmentConfiguration(), new JettyWebXmlConfiguration()});
        if (overrideDescriptor != null) {
            webApp.addOverrideDescriptor(overrideDescriptor);
        }
        return webApp;
    }

    /** WEB-INF/classes and WEB-INF/lib stay off the web application's class path: its parent has them all. */
    private static class SharedClassesConfiguration extends WebInfConfiguration {
        @Override
        public void configure(WebAppContext webApp) {
            // the test class path already holds the portal's classes and libraries
        }
    }

    private static File explodedWar() {
        File[] wars = new File("target").listFiles(f -> f.isDirectory() && f.getName().startsWith("webportal-"));
        if (wars == null || wars.length == 0) {
            throw new IllegalStateException("Package the portal first (mvn package)");
        }
        return wars[0];
    }

    public static String url(String path) throws Exception {
        start();
        return "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path;
    }

    public static URL address(String path) throws Exception {
        return new URL(url(path));
    }

    /** A fresh browser (no cookies, so no session) that waits for the pages' Ajax calls. */
    public static WebClient browser() {
        WebClient browser = new WebClient(BrowserVersion.FIREFOX);
        browser.getOptions().setCssEnabled(false);
        browser.getOptions().setThrowExceptionOnScriptError(false);
        browser.getOptions().setThrowExceptionOnFailingStatusCode(false);
        browser.setAjaxController(new NicelyResynchronizingAjaxController());
        return browser;
    }

    /** Logs in on the login page and returns the page the portal leads to. */
    public static HtmlPage login(WebClient browser, String loginName, String password) throws Exception {
        HtmlPage login = browser.getPage(url("/login.xhtml"));
        login.<HtmlInput>getHtmlElementById("loginForm:loginName").setValueAttribute(loginName);
        login.<HtmlInput>getHtmlElementById("loginForm:password").setValueAttribute(password);
        return login.getHtmlElementById("loginForm:login").click();
    }
}
