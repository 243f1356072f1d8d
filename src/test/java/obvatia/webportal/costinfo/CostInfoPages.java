package obvatia.webportal.costinfo;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;

import obvatia.webportal.PortalServer;

/** Steps the cost-information tests share: log in, open a page, fill a field, read a part of the page. */
final class CostInfoPages {

    private CostInfoPages() {
    }

    /**
     * All test users share the password Welcome1.
     */
    static HtmlPage open(WebClient browser, String user, String menuItem) throws Exception {
        return PortalServer.openFromMenu(PortalServer.login(browser, user, "Welcome1"), menuItem);
    }

    /**
     * Logs a user with several customers in, switches the licensed modules on in his session (they are kept at the
     * customer selection, where the menu is built) and selects the customer.
     */
    static HtmlPage loginLicensed(WebClient browser, String user, String customer, String... sessionFlags) throws Exception {
        HtmlPage selection = PortalServer.login(browser, user, "Welcome1");
        for (String flag : sessionFlags) {
            PortalServer.session(browser).setAttribute(flag, true);
        }
        // The customer table is built by script; without the wait the XPath may find no row.
        browser.waitForBackgroundJavaScript(3000);
        ((HtmlElement) selection.getFirstByXPath("//td[.='" + customer + "']")).click();
        return selection.getHtmlElementById("customerForm:select").click();
    }

    /** Enters a value as a user does (the field's change event runs) and returns the page the browser shows then. */
    static HtmlPage type(HtmlPage page, String id, String value) {
        HtmlInput input = page.getHtmlElementById(id);
        // Setting the attribute fires no events, so the change event is fired by hand; without it
        // the page would not react to the value.
        input.setValueAttribute(value);
        input.fireEvent("change");
        return current(page);
    }

    static HtmlPage select(HtmlPage page, String id, String value) {
        ((HtmlSelect) page.getHtmlElementById(id)).setSelectedAttribute(value, true);
        return current(page);
    }

    /** Moves the item showing the text to the chosen ones of a pick list (a double click, as a user may do). */
    static HtmlPage pick(HtmlPage page, String pickListId, String itemText) throws Exception {
        // The pick list is built by script; the wait lets its items exist before the search.
        page.getWebClient().waitForBackgroundJavaScript(3000);
        ((HtmlElement) page.getFirstByXPath("//div[@id='" + pickListId + "']//ul[contains(@class,'ui-picklist-source')]/li[contains(., '"
                + itemText + "')]")).dblClick();
        return current(page);
    }

    /** The text of the report a print button opened (its window is closed again). */
    static String print(HtmlPage page, String buttonId) throws Exception {
        com.gargoylesoftware.htmlunit.Page report = PortalServer.print(page.getHtmlElementById(buttonId));
        String text = PortalServer.pdfText(report);
        ((com.gargoylesoftware.htmlunit.TopLevelWindow) report.getEnclosingWindow()).close();
        return text;
    }

    static HtmlPage click(HtmlPage page, String id) throws Exception {
        page.getHtmlElementById(id).click();
        return current(page);
    }

    /** @return the id of the row's input, button or link whose id holds the field, in the row of the table that shows the text */
    static String inRow(HtmlPage page, String table, String rowText, String field) {
        // contains() matches the first row holding the text, so "Surgery" would also hit "Surgery
        // ward A". The text must not hold a single quote, which ends the XPath literal.
        HtmlElement input = page.getFirstByXPath("//tbody[@id='" + table + "_data']/tr[contains(., '" + rowText
                + "')]//*[(self::input or self::button or self::a) and contains(@id, ':" + field + "')]");
        if (input == null) {
            throw new AssertionError("No row " + rowText + " in " + text(page, table));
        }
        return input.getId();
    }

    static String value(HtmlPage page, String id) {
        return ((HtmlInput) page.getHtmlElementById(id)).getValueAttribute();
    }

    static String text(HtmlPage page, String id) {
        // Whitespace is collapsed to single spaces so that a table row reads as one line, as the
        // tests' expected strings are written.
        return page.getHtmlElementById(id).asNormalizedText().replaceAll("\\s+", " ").trim();
    }

    /** The page the browser shows, after the navigation a change event may have started (e.g. to reload a year). */
    private static HtmlPage current(HtmlPage page) {
        try {
            page.getWebClient().waitForBackgroundJavaScript(3000);
            // A change event may start a page load in the background; this completes it, so the
            // window holds the new page.
            page.getWebClient().loadDownloadedResponses();
        } catch (java.io.IOException e) {
            // Wrapped so the helpers that call this need no throws clause.
            throw new java.io.UncheckedIOException(e);
        }
        // Returns the window's page, not the argument, which is stale once a navigation took
        // place.
        return (HtmlPage) page.getWebClient().getCurrentWindow().getEnclosedPage();
    }
}
