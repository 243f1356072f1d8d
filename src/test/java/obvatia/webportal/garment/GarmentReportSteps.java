package obvatia.webportal.garment;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebResponse;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlRadioButtonInput;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;

import obvatia.webportal.PortalServer;

/** Steps the garment report tests share: open a report page, fill it in, pick from its pick lists, print. */
final class GarmentReportSteps {

    /**
     * Only static steps; nothing here keeps state between calls.
     */
    private GarmentReportSteps() {
    }

    /** Logs in (a user of one customer) and opens the report from the menu, once the page's scripts ran. */
    static HtmlPage open(WebClient browser, String user, String menuItem) throws Exception {
        return report(PortalServer.openFromMenu(PortalServer.login(browser, user, "Welcome1"), menuItem));
    }

    /** The report page, once its scripts ran. */
    static HtmlPage report(HtmlPage page) {
        // The message is built only on failure and holds the page's text, so a menu item that led
        // elsewhere shows where it went.
        assertNotNull(ready(page).getElementById("reportForm"), () -> page.getUrl() + " is no report page:\n" + page.asNormalizedText());
        return page;
    }

    /**
     * Waits up to 10 seconds for background scripts and returns the same page so calls chain. Jobs
     * still running after that are not reported.
     */
    static HtmlPage ready(HtmlPage page) {
        page.getWebClient().waitForBackgroundJavaScript(10_000);
        return page;
    }

    /**
     * Sets the value attribute directly: no keys are typed and no change script runs. The id is
     * given without the reportForm: prefix.
     */
    static void fill(HtmlPage page, String id, String value) {
        page.<HtmlInput>getHtmlElementById("reportForm:" + id).setValueAttribute(value);
    }

    /** Chooses the option with the value in a select menu. */
    static void select(HtmlPage page, String id, String value) {
        // The menu's actual select element has the widget's id plus _input.
        page.<HtmlSelect>getHtmlElementById("reportForm:" + id + "_input").setSelectedAttribute(value, true);
    }

    /** Chooses the option (counted from 0) of a radio button group. */
    static void choose(HtmlPage page, String id, int option) {
        // A button's id is the group id, a colon and its index, e.g. printOption:1.
        page.<HtmlRadioButtonInput>getHtmlElementById("reportForm:" + id + ":" + option).setChecked(true);
    }

    /** Moves the item (the ID of the object it stands for) to the picked ones of the pick list. */
    static void pick(HtmlPage page, String pickList, long item) throws Exception {
        // An ID not on the list finds no element, so the click fails with a NullPointerException.
        HtmlElement list = page.getHtmlElementById("reportForm:" + pickList);
        list.<HtmlElement>querySelector("li[data-item-value='" + item + "']").click();
        // Clicking the item only selects it; the add button then moves the selected items, so this
        // order is needed.
        list.<HtmlElement>querySelector("button.ui-picklist-button-add").click();
        page.getWebClient().waitForBackgroundJavaScript(5000);
    }

    /** Presses the print button and returns the text of the report it opened. */
    static String print(HtmlPage page) throws Exception {
        return PortalServer.pdfText(PortalServer.print(page.getHtmlElementById("reportForm:print")));
    }

    /**
     * Chooses the output (1 Excel, 2 CSV) on the page, presses the button and returns the file: its name (Content-Disposition)
     * and its text (the cells of an Excel file's first column).
     */
    static String export(HtmlPage page, int output) throws Exception {
        // The radio button's scripts must finish before print is pressed, so the print uses the
        // chosen output.
        HtmlPage chosen = ready(page.<HtmlRadioButtonInput>getHtmlElementById("reportForm:printOption:" + output).click());
        WebResponse file = chosen.getHtmlElementById("reportForm:print").click().getWebResponse();
        // a browser stays on the page when it saves an attachment
        chosen.getEnclosingWindow().setEnclosedPage(chosen);
        // A response without Content-Disposition gives null here and fails with a
        // NullPointerException.
        StringBuilder text = new StringBuilder(file.getResponseHeaderValue("Content-Disposition")).append('\n');
        if (output == 1) {
            try (HSSFWorkbook workbook = new HSSFWorkbook(file.getContentAsStream())) {
                // A row with an empty first cell fails with a NullPointerException, a numeric cell
                // with an IllegalStateException.
                workbook.getSheetAt(0).forEach(row -> text.append(row.getCell(0).getStringCellValue()).append('\n'));
            }
        } else {
            // Any output other than 1 is read as plain text.
            text.append(file.getContentAsString());
        }
        return text.toString();
    }

    /** Presses the print button and returns the page with the messages it got instead of a report. */
    static String refused(HtmlPage page) throws Exception {
        // If the click delivers a file instead of an HTML page, the cast fails with a
        // ClassCastException.
        Page after = page.getHtmlElementById("reportForm:print").click();
        return ((HtmlPage) after).getHtmlElementById("messages").asNormalizedText();
    }
}
