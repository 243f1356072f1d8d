package obvatia.webportal.util;

import javax.faces.model.SelectItem;

/**
 * A choice that stands for a stored object: it carries the object's ID beside its value and label. Two items are
 * the same when they stand for the same object.
 */
public class AbsSelectItem extends SelectItem {

    private static final long serialVersionUID = 1L;

    private final long persistentObjectId;

    public AbsSelectItem(long persistentObjectId, Object value, String label) {
        super(value, label);
        this.persistentObjectId = persistentObjectId;
    }

    public long getPersistentObjectId() {
        return persistentObjectId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AbsSelectItem && ((AbsSelectItem) obj).persistentObjectId == persistentObjectId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(persistentObjectId);
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
