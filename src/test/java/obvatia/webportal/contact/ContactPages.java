package obvatia.webportal.contact;

import java.io.File;
import java.nio.file.Files;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlFileInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;

import obvatia.webportal.PortalServer;

/** Logging in to the contact manager, whose licence the stand-in server never grants, and working its pages. */
final class ContactPages {

    private ContactPages() {
    }

    /**
     * Logs in, switches the licensed module CONTACTMANAGER on in the session and chooses St. Mary Hospital, so that
     * the menu is built with the contact pages; returns the dashboard.
     */
    static HtmlPage login(WebClient browser, String loginName) throws Exception {
        // Waits until the customer selection's widgets are made before clicking in it.
        HtmlPage selection = ready(PortalServer.login(browser, loginName, "Welcome1"));
        // Must be set before a customer is chosen, since the menu is built then.
        PortalServer.session(browser).setAttribute("CONTACTMANAGER", true);
        // Clicking the cell selects the customer's row; the select button then opens the
        // dashboard.
        click(selection.getFirstByXPath("//td[. = 'St. Mary Hospital']"));
        return click(selection.getHtmlElementById("customerForm:select"));
    }

    static HtmlPage open(HtmlPage page, String menuItem) throws Exception {
        HtmlPage opened = PortalServer.openFromMenu(page, menuItem);
        return ready(opened);
    }

    /** Clicks and waits until the page's widgets are made (PrimeFaces makes them once the page is ready). */
    static <P extends Page> P click(Object element) throws Exception {
        // Takes Object so getFirstByXPath results need no cast; anything but an HtmlElement throws
        // ClassCastException.
        return ready(((HtmlElement) element).click());
    }

    static <P extends Page> P ready(P page) {
        // Waits only for JavaScript jobs due to start within 300 ms; the page itself is returned
        // unchanged.
        page.getEnclosingWindow().getWebClient().waitForBackgroundJavaScriptStartingBefore(300);
        return page;
    }

    /** Chooses an item of a PrimeFaces select by its value. */
    static HtmlPage choose(HtmlPage page, String selectId, String value) {
        HtmlSelect select = page.getHtmlElementById(selectId + "_input");
        return ready((HtmlPage) select.setSelectedAttribute(value, true));
    }

    /** Attaches a file of that name and content with a PrimeFaces file upload. */
    static void attach(HtmlPage page, String uploadId, String name, byte[] content) throws Exception {
        // A new temporary directory per file keeps the exact name, which the messages show, even
        // when names repeat.
        File file = new File(Files.createTempDirectory("contact").toFile(), name);
        Files.write(file.toPath(), content);
        file.deleteOnExit();
        // the upload keeps its file field: HtmlUnit cannot reset the copy of it the upload would put in its place
        page.executeJavaScript("$(PrimeFaces.escapeClientId('" + uploadId + "')).fileupload('option', 'replaceFileInput', false)");
        ((HtmlFileInput) page.getHtmlElementById(uploadId + "_input")).setFiles(file);
        // Waits for the upload to be processed before the next step.
        ready(page);
    }

    /** Selects the row of the table that shows the text. */
    static void selectRow(HtmlPage page, String text) throws Exception {
        // The cell text must equal the whole cell and hold no single quote; the first match is
        // clicked.
        click(page.getFirstByXPath("//td[. = '" + text + "']"));
    }
}
