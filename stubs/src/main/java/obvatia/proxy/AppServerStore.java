/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the
 * in-memory store of the obvatia.bl objects, keyed by class and ID. Objects cross the store's border as copies,
 * as they cross the wire between the portal and the real server, so a caller's changes stay its own until it
 * saves them.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class AppServerStore {

    private final Map<Class<?>, Map<Long, PersistentObject>> objects = new HashMap<>();
    private long lastId;

    /** Stores the object as it is (used while loading the demo data, whose objects refer to each other). */
    synchronized void put(PersistentObject po) {
        lastId = Math.max(lastId, po.getID());
        objects.computeIfAbsent(po.getClass(), c -> new LinkedHashMap<>()).put(po.getID(), po);
    }

    /** The stored object itself, not a copy; null when there is none. */
    synchronized PersistentObject stored(Class<?> cls, long id) {
        for (Map.Entry<Class<?>, Map<Long, PersistentObject>> entry : objects.entrySet()) {
            if (cls.isAssignableFrom(entry.getKey()) && entry.getValue().containsKey(id)) {
                return entry.getValue().get(id);
            }
        }
        return null;
    }

    public synchronized <T> T load(long id, Class<T> cls) {
        return cls.cast(copy(stored(cls, id)));
    }

    /** Copies of all stored objects of the class (and its subclasses), in the order they were stored. */
    public <T> List<T> getAll(Class<T> cls) {
        return find(cls, o -> true);
    }

    public synchronized <T> List<T> find(Class<T> cls, Predicate<? super T> condition) {
        List<T> found = new ArrayList<>();
        for (Map.Entry<Class<?>, Map<Long, PersistentObject>> entry : objects.entrySet()) {
            if (cls.isAssignableFrom(entry.getKey())) {
                for (PersistentObject po : entry.getValue().values()) {
                    if (condition.test(cls.cast(po))) {
                        found.add(cls.cast(copy(po)));
                    }
                }
            }
        }
        return found;
    }

    public <T> T findFirst(Class<T> cls, Predicate<? super T> condition) {
        List<T> found = find(cls, condition);
        return found.isEmpty() ? null : found.get(0);
    }

    /** @return an ID no stored object has, e.g. for a run of rows */
    public synchronized long nextId() {
        return ++lastId;
    }

    /** Stores a copy of a new object under the next free ID and returns that ID. */
    public synchronized long create(PersistentObject po) {
        po.setID(++lastId);
        put(copy(po));
        return po.getID();
    }

    public synchronized void update(PersistentObject po) {
        put(copy(po));
    }

    public synchronized void delete(long id, Class<?> cls) {
        PersistentObject po = stored(cls, id);
        if (po != null) {
            objects.get(po.getClass()).remove(id);
        }
    }

    /** A deep copy made by serialization, as the real client receives objects over RMI. */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T copy(T object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot copy " + object.getClass().getName(), e);
        }
    }
}
