/*
 * Turns a pick list item into its persistent object ID for the page and back. getAsObject looks
 * for the submitted ID first in the source list and then in the target list of the PickList's
 * DualListModel, so an item can only be found while it is in one of them. When both lists hold the
 * ID, the source item wins.
 */
package obvatia.webportal.converter;

import obvatia.webportal.util.AbsSelectItem;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import org.primefaces.component.picklist.PickList;
import org.primefaces.model.DualListModel;

/**
 * The items of a pick list (PickListModel): an item is sent as the ID of the object it stands for and found again
 * among the pick list's items.
 */
@FacesConverter("absSelectItemConverter")
public class AbsSelectItemConverter implements Converter<AbsSelectItem> {

    @Override
    @SuppressWarnings("unchecked")
    public AbsSelectItem getAsObject(FacesContext context, UIComponent component, String value) {
        // An empty value gives null, because no item can match it; so does any component other
        // than a PickList, because there is no model to search.
        if (value == null || value.isEmpty() || !(component instanceof PickList)) {
            return null;
        }
        // A value that is not a whole number throws NumberFormatException here.
        long id = Long.parseLong(value);
        DualListModel<AbsSelectItem> model = (DualListModel<AbsSelectItem>) ((PickList) component).getValue();
        for (AbsSelectItem item : model.getSource()) {
            if (item.getPersistentObjectId() == id) {
                return item;
            }
        }
        for (AbsSelectItem item : model.getTarget()) {
            if (item.getPersistentObjectId() == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, AbsSelectItem item) {
        // A null item becomes the empty string, which getAsObject turns back into null.
        return item == null ? "" : String.valueOf(item.getPersistentObjectId());
    }
}
