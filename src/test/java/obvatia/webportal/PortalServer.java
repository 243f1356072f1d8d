package obvatia.webportal;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.servlet.http.HttpSession;
import java.net.URL;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.NicelyResynchronizingAjaxController;
import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.ScriptException;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebWindow;
import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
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

    static {
        // HtmlUnit's ScriptException must be loaded outside the pages' scripts: loaded first by a script error, its
        // logger set-up fails and every later script error then stops the scripts of the pages
        try {
            Class.forName(ScriptException.class.getName());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private PortalServer() {
    }

    public static synchronized WebAppContext start() throws Exception {
        if (server == null) {
            server = new Server(0);
            context = newContext(reportServerOnFreePort());
            server.setHandler(context);
            server.start();
            // the portal's own address (its setting) is another name of it than the one the tests' browser uses
            context.setInitParameter("portalURL", "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort());
        }
        return context;
    }

    /** The report server of the test portal listens on a free port, so that a running portal keeps its own. */
    private static String reportServerOnFreePort() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File override = File.createTempFile("test-web", ".xml");
        override.deleteOnExit();
        Files.writeString(override.toPath(), "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"4.0\">"
                + "<servlet><servlet-name>MainServlet</servlet-name><init-param><param-name>NSReportServerHTTPPort</param-name>"
                + "<param-value>" + port + "</param-value></init-param></servlet></web-app>");
        return override.getPath();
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

    /** Opens a page from the main menu by the item's text. */
    public static HtmlPage openFromMenu(HtmlPage page, String item) throws Exception {
        for (HtmlAnchor anchor : page.getAnchors()) {
            if (item.equals(anchor.asNormalizedText().trim())
                    && anchor.getEnclosingForm() != null && "menuForm".equals(anchor.getEnclosingForm().getId())) {
                anchor.click();
                return loadedAfter(page);
            }
        }
        throw new AssertionError("No menu item " + item + " in\n" + page.asNormalizedText());
    }

    /** The page that replaces the given one in its window (a busy machine may load it a moment after the click). */
    public static HtmlPage loadedAfter(HtmlPage page) throws InterruptedException {
        WebWindow window = page.getEnclosingWindow();
        for (int i = 0; i < 100 && window.getEnclosedPage() == page; i++) {
            page.getWebClient().waitForBackgroundJavaScript(100);
            Thread.sleep(100);
        }
        return (HtmlPage) window.getEnclosedPage();
    }

    /** The text of a PDF (a printed report or an export). */
    public static String pdfText(Page pdf) throws Exception {
        try (PDDocument document = PDDocument.load(pdf.getWebResponse().getContentAsStream())) {
            return new PDFTextStripper().getText(document);
        }
    }

    /** Clicks a print button and returns the report it opened; the browser stays on the page. */
    public static Page print(HtmlElement button) throws Exception {
        WebWindow pageWindow = button.getPage().getEnclosingWindow();
        Page report = button.click();
        button.getPage().getWebClient().setCurrentWindow(pageWindow);
        return report;
    }

    /** The portal's session of the browser, e.g. to switch on a licensed module for a test. */
    public static HttpSession session(WebClient browser) throws Exception {
        String id = browser.getCookieManager().getCookie("JSESSIONID").getValue();
        // the cookie carries the session ID with the node's name (node0...node0)
        return start().getSessionHandler().getSession(start().getSessionHandler().getSessionIdManager().getId(id));
    }
}
