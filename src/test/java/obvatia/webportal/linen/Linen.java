package obvatia.webportal.linen;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import com.gargoylesoftware.htmlunit.TopLevelWindow;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebWindow;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;

import obvatia.webportal.PortalServer;

/** Steps the linen tests share: open a page from the menu, click, type, read a part of the page. */
final class Linen {

    /** The mails the stand-in wrote to its log (logger obvatia.mail) since the first linen test began. */
    static final List<String> MAILS = new CopyOnWriteArrayList<>();
    /**
     * The logger is kept in a static field because java.util.logging holds loggers only weakly;
     * without a strong reference it could be collected and recreated without this handler.
     */
    private static final Logger MAIL_LOG = Logger.getLogger("obvatia.mail");

    static {
        // Added once, when the class loads, so every test in the JVM shares one list. Records of
        // child loggers reach it too, through their parent.
        MAIL_LOG.addHandler(new StreamHandler() {
            @Override
            public void publish(LogRecord mail) {
                // Only the raw message is kept: record parameters are not substituted into it.
                MAILS.add(mail.getMessage());
            }
        });
    }

    private Linen() {
    }

    /**
     * Every linen user logs in with the same password.
     */
    static HtmlPage open(WebClient browser, String user, String menuItem) throws Exception {
        return current(PortalServer.openFromMenu(PortalServer.login(browser, user, "Welcome1"), menuItem));
    }

    /** Clicks the element and returns the page the browser then shows (after an Ajax redirect too). */
    static HtmlPage click(HtmlPage page, String id) throws Exception {
        ((HtmlElement) page.getElementById(id)).click();
        // The click may replace the page, so the window is read again rather than returning the
        // argument.
        return current(page);
    }

    /** Types the text into the input instead of its value and leaves the field (its change event fires). */
    static HtmlPage type(HtmlPage page, String id, String text) throws Exception {
        HtmlInput input = (HtmlInput) page.getElementById(id);
        input.focus();
        // Clearing first makes the typed text replace the value instead of appending to it. An
        // empty text just empties the field.
        input.setValueAttribute("");
        input.type(text);
        input.blur();
        return current(page);
    }

    /** @return the page the browser shows, once the scripts it started on loading (widgets, dialogs) ran */
    static HtmlPage current(HtmlPage page) {
        // Waits at most 2000 ms. Scripts still running after that are not waited for.
        page.getWebClient().waitForBackgroundJavaScript(2000);
        // Reads the browser's current window, not the argument's, so a redirect or a newly opened
        // window yields its page.
        return (HtmlPage) page.getWebClient().getCurrentWindow().getEnclosedPage();
    }

    /**
     * Clicks a print button and returns the text of the report it opened (also one a full page load opens), closing
     * its window; the browser stays on the page window.
     */
    static String report(HtmlPage page, String buttonId) throws Exception {
        WebClient browser = page.getWebClient();
        WebWindow pageWindow = page.getEnclosingWindow();
        ((HtmlElement) page.getElementById(buttonId)).click();
        browser.waitForBackgroundJavaScript(2000);
        // The first window other than the page's own whose path starts with /client/report counts
        // as the report.
        for (WebWindow window : browser.getWebWindows()) {
            if (window != pageWindow && window.getEnclosedPage().getUrl().getPath().startsWith("/client/report")) {
                String text = PortalServer.pdfText(window.getEnclosedPage());
                ((TopLevelWindow) window).close();
                // Closing the report window could leave another window current. This puts the
                // browser back on the page window for the next steps.
                browser.setCurrentWindow(pageWindow);
                return text;
            }
        }
        // The page text shows the message, such as a validation error, that kept the report from
        // opening.
        throw new AssertionError("No report opened from " + current(page).asNormalizedText());
    }

    /** Moves the item (its object's ID) of a PrimeFaces pick list to the chosen ones. */
    static HtmlPage pick(HtmlPage page, String pickListId, String id) throws Exception {
        ((HtmlElement) page.getFirstByXPath("//div[@id='" + pickListId + "']//li[@data-item-value='" + id + "']")).dblClick();
        return current(page);
    }

    /** @return the index of the first row of the table with a cell of the text */
    static int row(HtmlPage page, String tableId, String cell) {
        // Table body rows are matched by the tbody ID "<table>_data". The index found is the row
        // index used in the rows' component IDs.
        List<HtmlTableRow> rows = page.getByXPath("//tbody[@id='" + tableId + "_data']/tr");
        for (int i = 0; i < rows.size(); i++) {
            // Cells are trimmed and compared whole, so "9004" does not match a cell "19004".
            if (rows.get(i).getCells().stream().anyMatch(c -> c.asNormalizedText().trim().equals(cell))) {
                return i;
            }
        }
        throw new AssertionError("No row " + cell + " in " + page.asNormalizedText());
    }

    /** @return true when the PrimeFaces dialog (its widget variable) is open */
    static boolean shown(HtmlPage page, String widgetVar) {
        // Any result but boolean true, including undefined, counts as not shown.
        return Boolean.TRUE.equals(page.executeJavaScript("PF('" + widgetVar + "').isVisible()").getJavaScriptResult());
    }

    /** @return the date as the date fields of the English portal take it */
    static String date(LocalDate date) {
        // Month and day come first with leading zeros, so the 5th of March becomes "03/05/"
        // followed by the four-digit year.
        return date.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    /** Ticks the check box (id "selected") of the first row of the table with a cell of the text. */
    static HtmlPage tick(HtmlPage page, String tableId, String cell) throws Exception {
        // The box ID is built from the row index: row 2 of table t gives "t:2:selected".
        return check(page, tableId + ":" + row(page, tableId, cell) + ":selected");
    }

    /** Clicks the box of a PrimeFaces check box. */
    static HtmlPage check(HtmlPage page, String id) throws Exception {
        ((HtmlElement) page.getFirstByXPath("//div[@id='" + id + "']/div[contains(@class,'ui-chkbox-box')]")).click();
        return current(page);
    }

    static String text(HtmlPage page, String id) {
        return page.getElementById(id).asNormalizedText();
    }
}
