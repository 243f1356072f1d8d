/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the generic
 * calls every manager of the server offers, answered from the store, and the reading of stored fields by name.
 */
package obvatia.proxy;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCause;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentLink;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

abstract class AbstractMgr {

    private final ProxyAppServer server;

    AbstractMgr(ProxyAppServer server) {
        this.server = server;
    }

    /** The server's store, as long as the portal is connected. */
    protected AppServerStore store() throws ServerArchipelException {
        return server.getStore();
    }

    protected ProxyAppServer server() {
        return server;
    }

    /** @throws ServerArchipelException when there is no such object */
    public Object genericLoad(long id, Class<?> cls) throws ServerArchipelException {
        Object loaded = store().load(id, cls);
        if (loaded == null) {
            throw new ServerArchipelException(cls.getSimpleName() + " " + id + " not found");
        }
        return loaded;
    }

    public long genericCreate(PersistentObject po) throws ServerArchipelException {
        return store().create(beforeSave(po));
    }

    /**
     * The stored objects of the class that meet every condition. A condition's field names a field of the object,
     * or a path through its references, written in any case with or without underscores (WEBUSER_LOGIN_NAME finds
     * webUser.loginName).
     */
    public <T> List<T> genericGetAll(SelectionCriteria criteria, Class<T> cls) throws ServerArchipelException {
        return store().find(cls, o -> meets(o, criteria));
    }

    static boolean meets(Object object, SelectionCriteria criteria) {
        for (SelectionCriteria.Condition condition : criteria.getConditions()) {
            if (!condition.test(valueByName(object, condition.getField()))) {
                return false;
            }
        }
        return true;
    }

    /** The value of a field (or a path of fields) named loosely, e.g. WEBUSER_LOGIN_NAME; null when not found. */
    static Object valueByName(Object object, String name) {
        String wanted = name.replace("_", "").replace(".", "").toLowerCase(Locale.ROOT);
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String fieldName = field.getName().toLowerCase(Locale.ROOT);
                if (wanted.startsWith(fieldName)) {
                    Object value = read(object, field);
                    if (wanted.equals(fieldName)) {
                        return value;
                    }
                    if (value != null && !(value instanceof String) && !(value instanceof Number)) {
                        Object inner = valueByName(value, wanted.substring(fieldName.length()));
                        if (inner != null) {
                            return inner;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** The value at a dotted path of field names, e.g. "department.customer"; null when a step is null. */
    static Object value(Object object, String path) {
        Object current = object;
        for (String step : path.split("\\.")) {
            if (current == null) {
                return null;
            }
            current = read(current, field(current.getClass(), step));
        }
        return current;
    }

    /** Sets a field of a stored object's copy by name. */
    static void set(Object object, String name, Object value) {
        try {
            field(object.getClass(), name).set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static long id(Object object, String path) {
        Object value = value(object, path);
        return value == null ? -1L : ((PersistentObject) value).getID();
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> list(Object object, String path) {
        Object value = value(object, path);
        return value == null ? new ArrayList<>() : (List<T>) value;
    }

    private static Field field(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(cls.getSimpleName() + " has no field " + name);
    }

    private static Object read(Object object, Field field) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- contact ----

    /**
     * Saves a changed object with its child rows (see {@link #beforeSave}).
     *
     * @throws ServerArchipelException when the object is not stored
     */
    public void genericUpdate(PersistentObject po) throws ServerArchipelException {
        if (store().stored(po.getClass(), po.getID()) == null) {
            throw new ServerArchipelException(po.getClass().getSimpleName() + " " + po.getID() + " not found");
        }
        store().update(beforeSave(po));
    }

    /**
     * What the server does to an object it saves, on the object given: the rows of its lists that carry a dbFlag
     * are saved by it ('D' deleted, 'I' new ones get an ID, 'U' changed) and their flags cleared; a contact gets the
     * customer of its customer link, the cause stored under its cause's ID, its department link the department's
     * description, and empty lists of notes and attachments when it has none.
     */
    PersistentObject beforeSave(PersistentObject po) throws ServerArchipelException {
        for (Class<?> c = po.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (List.class.isAssignableFrom(field.getType()) && read(po, field) != null) {
                    List<?> rows = (List<?>) read(po, field);
                    rows.removeIf(row -> hasField(row, "dbFlag") && (Character) value(row, "dbFlag") == 'D');
                    for (Object row : rows) {
                        if (hasField(row, "dbFlag")) {
                            if (((PersistentObject) row).getID() == 0) {
                                ((PersistentObject) row).setID(store().nextId());
                            }
                            set(row, "dbFlag", '\0');
                        }
                    }
                }
            }
        }
        if (po instanceof Contact) {
            Contact contact = (Contact) po;
            if (value(contact, "customerLink") != null) {
                set(contact, "customer", store().load(id(contact, "customerLink"), Customer.class));
            }
            if (contact.getFollowUpNotesList() == null) {
                contact.setFollowUpNotesList(new ArrayList<>());
            }
            if (contact.getContactAttachments() == null) {
                contact.setContactAttachments(new ArrayList<>());
            }
            if (contact.getContactCause() != null) {
                contact.setContactCause(store().load(contact.getContactCause().getID(), ContactCause.class));
            }
            DepartmentLink link = contact.getDepartmentLink();
            Department department = link == null ? null : store().load(link.getID(), Department.class);
            if (department != null && link.getStrDescription() == null) {
                link.addDescription(new DescriptionObject('X', null, department.getDescription()));
            }
        }
        return po;
    }

    private static boolean hasField(Object object, String name) {
        if (object == null) {
            return false;
        }
        try {
            field(object.getClass(), name);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
