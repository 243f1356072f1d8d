/*
 * Packs a menu search result into one string of four fields joined by "|": dialog ID, code, action
 * and title. getAsObject builds a new SearchedMenuItem from that string, so getAsString and
 * getAsObject must keep the same field order.
 */
package obvatia.webportal.converter;

import obvatia.webportal.model.search.SearchedMenuItem;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

/**
 * Carries a menu search result through the page: dialog id, code, controller class and title.
 */
@FacesConverter(forClass = SearchedMenuItem.class)
public class SearchedMenuItemConverter implements Converter<SearchedMenuItem> {

    private static final String SEPARATOR = "|";

    @Override
    public SearchedMenuItem getAsObject(FacesContext context, UIComponent component, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        // The limit of 4 keeps any further "|" inside the last part, so a title such as "A|B"
        // comes back whole.
        String[] parts = value.split("\\|", 4);
        // Fewer than four parts gives null rather than a half-filled item.
        if (parts.length < 4) {
            return null;
        }
        SearchedMenuItem item = new SearchedMenuItem();
        // A first part that is not a number throws NumberFormatException.
        item.setWebMenuDialogId(Long.parseLong(parts[0]));
        item.setWebMenuDialogCode(parts[1]);
        item.setAction(parts[2]);
        item.setTitle(parts[3]);
        return item;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, SearchedMenuItem item) {
        if (item == null) {
            return "";
        }
        return item.getWebMenuDialogId() + SEPARATOR + item.getWebMenuDialogCode() + SEPARATOR + item.getAction()
                + SEPARATOR + item.getTitle();
    }
}
