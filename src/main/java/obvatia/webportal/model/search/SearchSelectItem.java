package obvatia.webportal.model.search;

import javax.faces.model.SelectItem;

/**
 * A field a search page can search or filter on: its ID, its label and its type, which decides the operators and
 * the input offered (1 text, 2 date, 3 number, 4 delivery date, 5 and 6 note numbers, 7 product, 8 pick list).
 */
public class SearchSelectItem extends SelectItem {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final int type;

    public SearchSelectItem(int id, String label, int type) {
        super(id, label);
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
