/*
 * Checks the target usage page, whose two tabs list the same usages by department and by product.
 * surgery2025 loads department 101 for 2025; the first test saves a usage there and then loads it
 * from the product tab, checking that the page stays on that tab. The second test checks the
 * messages for overlapping periods of one product and for an end date before the start date.
 */
package obvatia.webportal.costinfo;

import static obvatia.webportal.costinfo.CostInfoPages.click;
import static obvatia.webportal.costinfo.CostInfoPages.inRow;
import static obvatia.webportal.costinfo.CostInfoPages.select;
import static obvatia.webportal.costinfo.CostInfoPages.text;
import static obvatia.webportal.costinfo.CostInfoPages.type;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class TargetUsageTest {

    /**
     * Prefix of every field id, since the fields sit inside the tabs component of tubuForm.
     */
    private static final String TAB = "tubuForm:tabs:";

    /**
     * Selects department 101, sets the range 01/01/2025 to 12/31/2025 and loads; both tests start
     * from this list.
     */
    private static HtmlPage surgery2025(HtmlPage page) throws Exception {
        page = select(page, TAB + "department_input", "101");
        page = type(type(page, TAB + "departmentStart_input", "01/01/2025"), TAB + "departmentEnd_input", "12/31/2025");
        return click(page, TAB + "loadByDepartment");
    }

    @Test
    void entersATargetUsageByDepartmentAndListsThemByProduct() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = surgery2025(CostInfoPages.open(browser, "targets", "Target usage per budget unit"));
            String usages = text(page, TAB + "usagesByDepartment");
            assertTrue(usages.contains("Bed sheet Standard Folded 1.5 01/01/2025 06/30/2025")
                    && usages.contains("Pillow case Standard Folded 01/01/2025"), usages);
            // The usage is entered without an end date, and after saving the row shows the end
            // date 12/31/9999.
            page = click(type(page, inRow(page, TAB + "usagesByDepartment", "Pillow case", "usage"), "0.9"), TAB + "saveByDepartment");
            assertTrue(text(page, TAB + "usagesByDepartment").contains("Pillow case Standard Folded 0.9 01/01/2025 12/31/9999"),
                    text(page, TAB + "usagesByDepartment"));

            ((HtmlElement) page.getFirstByXPath("//a[@href='#tubuForm:tabs:byProductTab']")).click();
            // Product, size and finishing method are selected by option value before the date
            // range is typed.
            page = select(select(page, TAB + "product_input", "20152"), TAB + "size_input", "20161");
            page = type(type(select(page, TAB + "finishingMethod_input", "20171"), TAB + "productStart_input", "01/01/2025"),
                    TAB + "productEnd_input", "12/31/2025");
            page = click(page, TAB + "loadByProduct");
            // the page stays on the tab the user is on
            assertTrue(page.<HtmlElement>getFirstByXPath("//li[contains(@class,'ui-tabs-selected')]").asNormalizedText().equals("By product"));
            usages = text(page, TAB + "usagesByProduct");
            // The Surgery row shows the 0.9 saved on the department tab, while Maternity shows no
            // usage.
            assertTrue(usages.contains("10 Surgery 0.9 01/01/2025 12/31/9999") && usages.contains("20 Maternity 01/01/2025"), usages);
        }
    }

    @Test
    void refusesOverlappingPeriodsOfAProduct() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = surgery2025(CostInfoPages.open(browser, "targets", "Target usage per budget unit"));
            // Row 1 is moved to start on 06/01/2025; the message names Bed sheet Standard Folded,
            // whose first period runs to 06/30/2025.
            page = click(type(page, TAB + "usagesByDepartment:1:start_input", "06/01/2025"), TAB + "saveByDepartment");
            assertTrue(text(page, "tubuForm:errorMessage").contains("The periods of a target usage overlap: Bed sheet Standard Folded"),
                    page.asNormalizedText());
            // An end date of 05/01/2025 falls before the start of 06/01/2025, so the date order
            // message is expected instead.
            page = click(type(page, TAB + "usagesByDepartment:1:end_input", "05/01/2025"), TAB + "saveByDepartment");
            assertTrue(text(page, "tubuForm:errorMessage").contains("The end date must not be before the start date"), page.asNormalizedText());
        }
    }
}
