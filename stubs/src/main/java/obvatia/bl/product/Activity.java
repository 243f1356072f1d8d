/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.Activity (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;

import java.util.ArrayList;

public class Activity extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    /** @return the text of the first short description */
    public String getDescription() {
        return getStrDescription();
    }

    /** @return the long texts of the activity (the stand-in holds at most one, valid in every language) */
    public ArrayList<DescriptionObject> getLongDescriptions() {
        ArrayList<DescriptionObject> texts = new ArrayList<>();
        DescriptionObject text = find(LONG, null);
        if (text != null) {
            texts.add(text);
        }
        return texts;
    }
}
