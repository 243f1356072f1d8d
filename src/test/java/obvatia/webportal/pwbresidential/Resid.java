package obvatia.webportal.pwbresidential;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.WebResponse;
import com.gargoylesoftware.htmlunit.attachment.Attachment;
import com.gargoylesoftware.htmlunit.attachment.CollectingAttachmentHandler;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;
import com.gargoylesoftware.htmlunit.util.WebConnectionWrapper;

import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.proxy.SystemSetting;
import obvatia.webportal.PortalServer;

/** The steps the residential tests take on the pages. */
final class Resid {

    /**
     * Only static steps, so this class is never instantiated.
     */
    private Resid() {
    }

    /** Logs the user in (one customer) and opens the menu item. */
    static HtmlPage open(WebClient browser, String user, String menuItem) throws Exception {
        return PortalServer.openFromMenu(PortalServer.login(browser, user, "Welcome1"), menuItem);
    }

    /** Logs the user in, chooses the customer on the customer selection page and opens the menu item. */
    static HtmlPage open(WebClient browser, String user, String customer, String menuItem) throws Exception {
        HtmlPage selection = settled(PortalServer.login(browser, user, "Welcome1"));
        ((HtmlElement) selection.getFirstByXPath("//tbody[@id='customerForm:customers_data']/tr/td[contains(., '" + customer + "')]")).click();
        return PortalServer.openFromMenu(click(settled(selection), "customerForm:select"), menuItem);
    }

    /** Clicks and returns the page the window shows afterwards (also after an Ajax redirect). */
    static HtmlPage click(HtmlPage page, String id) throws Exception {
        // Callers must go on with the returned page, not the argument: an Ajax redirect can
        // replace the window's page.
        page.getHtmlElementById(id).click();
        return settled(page);
    }

    /** The page the browser shows once the scripts the last step started are done. */
    static HtmlPage settled(HtmlPage page) {
        // Waits at most 1000 ms. Scripts still running after that are not waited for.
        page.getWebClient().waitForBackgroundJavaScript(1000);
        return (HtmlPage) page.getWebClient().getCurrentWindow().getEnclosedPage();
    }

    /** Chooses an option of a PrimeFaces select menu (by value) and returns the page after its Ajax update. */
    static HtmlPage select(HtmlPage page, String id, String value) throws Exception {
        ((HtmlSelect) page.getHtmlElementById(id + "_input")).setSelectedAttribute(value, true);
        return settled(page);
    }

    /** Ticks or unticks a PrimeFaces check box. */
    static HtmlPage tick(HtmlPage page, String id) throws Exception {
        ((HtmlElement) page.getFirstByXPath("//div[@id='" + id + "']/div[contains(@class,'ui-chkbox-box')]")).click();
        // The visible box is clicked, not the hidden input, since the PrimeFaces check box reacts
        // to clicks on the box.
        return settled(page);
    }

    /** Moves the item of a PrimeFaces pick list to its chosen items (the pick list's transfer). */
    static HtmlPage pick(HtmlPage page, String pickList, String item) throws Exception {
        // Lets the pick list's scripts finish before its item is looked up.
        page.getWebClient().waitForBackgroundJavaScript(1000);
        ((HtmlElement) page.getFirstByXPath("//div[@id='" + pickList + "']//li[contains(., '" + item + "')]")).click();
        ((HtmlElement) page.getFirstByXPath("//div[@id='" + pickList + "']//button[contains(@class,'ui-picklist-button-add')]")).click();
        // The transfer's Ajax update gets up to 5000 ms, more than the 1000 ms of settled.
        page.getWebClient().waitForBackgroundJavaScript(5000);
        return settled(page);
    }

    /** Types into a text field, replacing its text. */
    static void type(HtmlPage page, String id, String text) throws Exception {
        HtmlElement field = page.getHtmlElementById(id);
        // Clearing first matters because type() adds to the text the field already holds.
        field.setAttribute("value", "");
        field.type(text);
    }

    /** Selects a tab of a PrimeFaces tab view. */
    static HtmlPage tab(HtmlPage page, String tabView, String tab) throws Exception {
        ((HtmlElement) page.getFirstByXPath("//li[a[@href='#" + tabView + ":" + tab + "']]")).click();
        return settled(page);
    }

    /** The option labels of a PrimeFaces select menu. */
    static String options(HtmlPage page, String id) {
        StringBuilder labels = new StringBuilder();
        ((HtmlSelect) page.getHtmlElementById(id + "_input")).getOptions().forEach(o -> labels.append(o.getText()).append('|'));
        return labels.toString();
    }

    /**
     * Weak keys: a browser's entries go once nothing else refers to the browser.
     */
    private static final Map<WebClient, String> LAST_ANSWERS = new WeakHashMap<>();
    private static final Map<WebClient, List<Attachment>> DOWNLOADS = new WeakHashMap<>();

    /**
     * A browser that remembers the portal's last answer to a form (for the dialogs the answer opens) and keeps the
     * files it downloads (label files).
     */
    static WebClient browser() {
        WebClient browser = PortalServer.browser();
        List<Attachment> downloads = new ArrayList<>();
        DOWNLOADS.put(browser, downloads);
        browser.setAttachmentHandler(new CollectingAttachmentHandler(downloads));
        // The wrapper installs itself as the browser's connection when constructed, so it need not
        // be kept in a variable.
        new WebConnectionWrapper(browser) {
            @Override
            public WebResponse getResponse(WebRequest request) throws IOException {
                WebResponse response = super.getResponse(request);
                // Only POST answers (form submits and Ajax requests) are kept, each one replacing
                // the one before.
                if (request.getHttpMethod() == HttpMethod.POST) {
                    LAST_ANSWERS.put(browser, response.getContentAsString());
                }
                return response;
            }
        };
        return browser;
    }

    /** @return the texts of the files the browser downloaded */
    static List<String> downloads(WebClient browser) {
        List<String> texts = new ArrayList<>();
        // Only browsers made by browser() have a list here. For any other browser there is none.
        DOWNLOADS.get(browser).forEach(a -> texts.add(a.getPage().getWebResponse().getContentAsString()));
        return texts;
    }

    /** @return true when the portal's last answer opened the dialog (the browser shows dialogs without CSS) */
    static boolean shown(HtmlPage page, String widgetVar) {
        String answer = LAST_ANSWERS.get(page.getWebClient());
        // False before the first form answer. The check looks for the script PrimeFaces sends to
        // open the widget's dialog.
        return answer != null && answer.contains("PF('" + widgetVar + "').show()");
    }

    /** Today as the pages show dates. */
    static String today() {
        // Month first, with two digits each for month and day.
        return java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    /** The element's text, its white space collapsed to single blanks. */
    static String text(HtmlPage page, String id) {
        // Collapsing white space lets a table row be matched as one line of text.
        return page.getHtmlElementById(id).asNormalizedText().replaceAll("\\s+", " ");
    }

    /** Gives the portal's plant its own value of a system setting (which makes the setting fixed). */
    static long setting(String name, String value) throws Exception {
        SystemSetting setting = new SystemSetting();
        // The fields are set by reflection. The value stays a string, and the type says how it is
        // read.
        for (String[] field : new String[][] {{"name", name}, {"type", "Integer"}, {"value", value}}) {
            Field f = SystemSetting.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            f.set(setting, field[1]);
        }
        Field plant = SystemSetting.class.getDeclaredField("plant");
        plant.setAccessible(true);
        // The setting belongs to the plant with id 1.
        plant.set(setting, ProxyAppServer.getInstance().getPWBMgr(null).genericLoad(1, Plant.class));
        long id = ProxyAppServer.getInstance().getPWBMgr(null).genericCreate(setting);
        // Reloads the settings so the portal sees the new one right away.
        ProxyAppServer.getInstance().setSystemSettingList();
        return id;
    }

    /**
     * Deletes a setting made by setting() and reloads the list. Callers do this in a finally block
     * so the setting never outlives the test.
     */
    static void removeSetting(long id) throws Exception {
        ProxyAppServer.getInstance().getPWBMgr(null).genericDelete(id, SystemSetting.class);
        ProxyAppServer.getInstance().setSystemSettingList();
    }
}
