package obvatia.webportal.util;

/**
 * A choice for a stored object that the page shows highlighted, with the given style class (e.g. the standard
 * lengths among the sizes of a product).
 */
public class HighlightedAbsSelectItem extends AbsSelectItem {

    private static final long serialVersionUID = 1L;

    private final String styleClass;

    public HighlightedAbsSelectItem(String styleClass, long persistentObjectId, Object value, String label) {
        super(persistentObjectId, value, label);
        this.styleClass = styleClass;
    }

    public String getStyleClass() {
        return styleClass;
    }
}
