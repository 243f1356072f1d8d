package obvatia.webportal.garment;



import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlOption;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;

import obvatia.webportal.PortalServer;

/** Steps the garment tests share: open a page from the menu, choose, type, click. */
final class Garment {

    private Garment() {
    }

    static HtmlPage open(WebClient browser, String user, String menuItem) throws Exception {
        return PortalServer.openFromMenu(PortalServer.login(browser, user, "Welcome1"), menuItem);
    }

    /** Chooses the option with the value in a PrimeFaces select (its hidden input select). */
    static HtmlPage select(HtmlPage page, String id, String value) {
        // Choosing may replace the page, so callers go on with the page returned.
        return (HtmlPage) ((HtmlSelect) page.getHtmlElementById(id + "_input")).setSelectedAttribute(value, true);
    }

    /** Chooses the option with the text in a PrimeFaces select. */
    static HtmlPage selectText(HtmlPage page, String id, String text) {
        HtmlSelect select = page.getHtmlElementById(id + "_input");
        return (HtmlPage) select.setSelectedAttribute(select.getOptionByText(text), true);
    }

    static HtmlPage type(HtmlPage page, String id, String text) throws Exception {
        HtmlInput input = page.getHtmlElementById(id);
        if (id.endsWith("_input")) {
            // a calendar's field: its date picker may take the keys, so the value is set as the form sends it
            input.setValueAttribute(text);
            return page;
        }
        // The field is emptied first so the typed text replaces the old value instead of being
        // appended.
        input.setValueAttribute("");
        input.type(text);
        // Typing may load a new page, so the window's current page is returned, not the one given.
        return (HtmlPage) page.getWebClient().getCurrentWindow().getEnclosedPage();
    }

    static HtmlPage click(HtmlPage page, String id) throws Exception {
        return ((HtmlElement) page.getHtmlElementById(id)).click();
    }

    /** Clicks a download button and returns the file downloaded; the browser stays on the page. */
    static String download(HtmlPage page, String id) throws Exception {
        java.util.List<com.gargoylesoftware.htmlunit.attachment.Attachment> files = new java.util.ArrayList<>();
        // The collecting handler keeps attachments in the list instead of opening them in the
        // window.
        page.getWebClient().setAttachmentHandler(new com.gargoylesoftware.htmlunit.attachment.CollectingAttachmentHandler(files));
        ((HtmlElement) page.getHtmlElementById(id)).click();
        page.getWebClient().setAttachmentHandler(null);
        return files.isEmpty() ? "" : files.get(0).getPage().getWebResponse().getContentAsString();
    }

    static String text(HtmlPage page, String id) {
        // Cells of a table come out separated by tabs, which the inventory assertions rely on.
        return page.getHtmlElementById(id).asNormalizedText();
    }

    /**
     * Moves the item with the text to the chosen side of a PrimeFaces pick list: the lists the form sends (hidden
     * selects, filled from the items where the pick list's script did not fill them).
     */
    static void pick(HtmlPage page, String pickListId, String itemText) {
        HtmlElement pickList = page.getHtmlElementById(pickListId);
        HtmlSelect source = page.getHtmlElementById(pickListId + "_source");
        HtmlSelect target = page.getHtmlElementById(pickListId + "_target");
        String picked = null;
        // Each item is written back into the hidden selects: a source item whose text contains the
        // given text moves to the target, the rest keep their side, and each option is selected so
        // the form sends it. A containing match can move several items.
        for (HtmlElement item : pickList.getElementsByTagName("li")) {
            String value = item.getAttribute("data-item-value");
            boolean sourceItem = ((HtmlElement) item.getParentNode()).getAttribute("class").contains("ui-picklist-source");
            HtmlSelect side = sourceItem && item.asNormalizedText().contains(itemText) ? target : sourceItem ? source : target;
            if (side == target && sourceItem) {
                picked = value;
            }
            for (HtmlOption option : new java.util.ArrayList<>(source.getOptions())) {
                if (option.getValueAttribute().equals(value)) {
                    source.removeChild(option);
                }
            }
            if (target.getOptions().stream().noneMatch(o -> o.getValueAttribute().equals(value))) {
                HtmlOption option = (HtmlOption) page.createElement("option");
                option.setValueAttribute(value);
                side.appendChild(option);
                option.setSelected(true);
            }
        }
        // Only an item moved from the source counts as picked; one already in the target does not.
        if (picked == null) {
            throw new AssertionError("No item " + itemText + " in " + pickList.asNormalizedText());
        }
    }

    /** Searches the wearers with the search value (name contains) and opens the employment with the number. */
    static HtmlPage openWearer(HtmlPage search, String name, String detailedNumber) throws Exception {
        search = select(search, "wearerForm:searchFor", "2");
        search = select(search, "wearerForm:searchType", "12");
        search = type(search, "wearerForm:searchValue", name);
        search = click(search, "wearerForm:search");
        for (HtmlElement link : search.getHtmlElementById("wearerForm:wearers").getElementsByTagName("a")) {
            // The number must equal the link text, so 110/1 does not also match 1110/1.
            if (detailedNumber.equals(link.asNormalizedText())) {
                return link.click();
            }
        }
        throw new AssertionError("No wearer " + detailedNumber + " in\n" + search.asNormalizedText());
    }
}
