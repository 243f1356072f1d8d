/*
 * Checks the custom-information and generic document pages: which folder trees each user sees, and
 * that clicking a file link returns the file's content. The tests log in as different users
 * through CostInfoPages.open, read the tree text of documentsForm, and load a file through open.
 * The last test points the shared ServletInitParams instance at a temporary directory and turns
 * folder auto-creation on. It then logs in, checks that the folders were created, and restores
 * both settings in finally, because the same instance is used again afterwards.
 */
package obvatia.webportal.costinfo;

import static obvatia.webportal.costinfo.CostInfoPages.text;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;
import obvatia.webportal.model.ServletInitParams;

/** The documents of stubs/WebDocuments: the custom-information folders of St. Mary Hospital and the generic folder. */
class DocumentsTest {

    /**
     * Clicks the first link whose whole text equals the document name and returns the body of the
     * response it loads; with no such link the cast value is null and the click throws
     * NullPointerException.
     */
    private static String open(HtmlPage page, String document) throws Exception {
        Page opened = ((HtmlElement) page.getFirstByXPath("//a[.='" + document + "']")).click();
        return opened.getWebResponse().getContentAsString();
    }

    @Test
    void aUserSeesTheSharedFolderAndHisOwnAndOpensADocument() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = CostInfoPages.open(browser, "documents", "Custom information");
            // The normalized text joins the tree nodes with single spaces in tree order, so each
            // expectation reads as a folder followed by its entries.
            String trees = text(page, "documentsForm");
            assertTrue(trees.contains("Shared documents Contracts ServiceAgreement.txt HandlingInstructions.txt")
                    && trees.contains("My documents MyNotes.txt"), trees);
            // The user documents must see neither the secured price list nor another user's notes.
            assertFalse(trees.contains("PriceList.txt") || trees.contains("DemoNotes.txt"), trees);
            assertTrue(open(page, "HandlingInstructions.txt").startsWith("Linen handling instructions"));
        }
    }

    @Test
    void theLaundrysRepresentativeSeesTheSecuredFolderAndTheOtherUsersFolders() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = CostInfoPages.open(browser, "represent", "Custom information");
            String trees = text(page, "documentsForm");
            // The representative gets the secured folder and one subfolder per other user, named
            // by user name, here DEMO and DOCUMENTS.
            assertTrue(trees.contains("Secured documents PriceList.txt")
                    && trees.contains("Documents of the other users DEMO DemoNotes.txt DOCUMENTS MyNotes.txt"), trees);
            assertTrue(open(page, "PriceList.txt").startsWith("Price list of St. Mary Hospital"));
        }
    }

    @Test
    void theGenericFolderHoldsTheDocumentsForAllCustomers() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = CostInfoPages.open(browser, "documents", "Documents");
            // Opened from the Documents menu entry rather than Custom information, this page shows
            // the folder shared by all customers.
            assertTrue(text(page, "documentsForm").contains("Documents for all customers"), text(page, "documentsForm"));
            assertTrue(open(page, "OpeningHours.txt").startsWith("Opening hours"));
        }
    }

    @Test
    void theFoldersAreCreatedAtTheCustomerSelectionWhenConfigured() throws Exception {
        PortalServer.start();
        ServletInitParams parameters = ServletInitParams.getInstance();
        // Saved so that the finally block can put it back.
        String documents = parameters.getDocumentFilePath();
        Path folder = Files.createTempDirectory("documents");
        // The separator is appended because the expected folders lie directly below the temporary
        // directory, for example folder/1001/Shared.
        parameters.setDocumentFilePath(folder + File.separator);
        parameters.setAutoCreateCustomInformationFolders(true);
        try (WebClient browser = PortalServer.browser()) {
            PortalServer.login(browser, "documents", "Welcome1");
            // For customer 1001 it expects a Shared folder, a Secured folder and a Users subfolder
            // named after the logged-in user.
            for (String created : new String[] {"1001/Shared", "1001/Secured", "1001/Users/DOCUMENTS"}) {
                assertTrue(Files.isDirectory(folder.resolve(created)), created);
            }
        } finally {
            // The settings are restored before the temporary tree is deleted, so later tests see
            // the original paths.
            parameters.setAutoCreateCustomInformationFolders(false);
            parameters.setDocumentFilePath(documents);
            try (java.util.stream.Stream<Path> created = Files.walk(folder)) {
                // Files.walk yields a directory before its contents; reversing the path order
                // deletes children first, because File.delete only removes empty directories.
                created.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }
}
