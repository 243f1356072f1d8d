/*
 * Stand-in for the ABSSolute client library class obvatia.bl.PersistentObject (not served by any registry):
 * the base of every object the application-server stand-in stores, identified by class and ID.
 */
package obvatia.bl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersistentObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private long ID;

    public PersistentObject() {
    }

    public PersistentObject(long id) {
        this.ID = id;
    }

    public long getID() {
        return ID;
    }

    public void setID(long id) {
        this.ID = id;
    }

    /**
     * Two objects of the same class are the same when they carry the same (stored) ID.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || ID == 0) {
            return false;
        }
        return ((PersistentObject) obj).ID == ID;
    }

    @Override
    public int hashCode() {
        return ID == 0 ? System.identityHashCode(this) : Long.hashCode(ID) * 31 + getClass().getName().hashCode();
    }

    /** @return the objects in both lists, in the order of the first; null when a list is null */
    public static <T> ArrayList<T> intersect(List<T> first, List<T> second) {
        if (first == null || second == null) {
            return null;
        }
        ArrayList<T> both = new ArrayList<>(first);
        both.retainAll(second);
        return both;
    }
}
