/*
 * Logs in as "notes", opens Delivery notes from the menu, searches, and then downloads the result
 * table twice from the same result page. The Excel download is read as a workbook to check its
 * title and header rows. The PDF download is turned into text by PortalServer.pdfText and checked
 * for a note number and a note type.
 */
package obvatia.webportal.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class ExportTest {

    @Test
    void theTableIsExportedToExcelWithItsTitleAndToPdf() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = PortalServer.openFromMenu(PortalServer.login(browser, "notes", "Welcome1"), "Delivery notes");
            HtmlPage found = page.getHtmlElementById("deliveryNotesForm:search").click();

            Page excel = found.getHtmlElementById("deliveryNotesForm:exportExcel").click();
            // HSSFWorkbook reads only the binary .xls format, so the export must deliver that
            // format; the try block closes the workbook.
            try (HSSFWorkbook workbook = new HSSFWorkbook(excel.getWebResponse().getContentAsStream())) {
                HSSFSheet sheet = workbook.getSheetAt(0);
                assertEquals("Delivery notes", sheet.getRow(0).getCell(0).getStringCellValue());
                assertEquals("Delivery date", sheet.getRow(1).getCell(0).getStringCellValue());
                // getLastRowNum is zero-based, so at least 5 means title at 0, header at 1 and
                // rows 2 to 5 for four notes.
                assertTrue(sheet.getLastRowNum() >= 5, "title, header and four notes");
            }

            // The click starts from the search result page, not from the Excel response, so this
            // export does not depend on the first one.
            Page pdf = found.getHtmlElementById("deliveryNotesForm:exportPdf").click();
            String text = PortalServer.pdfText(pdf);
            // The message is the whole extracted text, so a failure shows what the PDF held.
            assertTrue(text.contains("880001") && text.contains("Correction ticket"), text);
        }
    }
}
