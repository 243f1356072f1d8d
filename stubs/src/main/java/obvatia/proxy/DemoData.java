/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): loads the
 * demo data file (demo-data.txt on the class path) into the store at start.
 *
 * One object a line:  <Class> <ID> field=value ...   ('#' starts a comment line). A value is a number, true/false,
 * "a text", a date (2026-12-01, 2026-12-01T08:30, today, today-3, now+1), a reference Class:ID, a list [v,v,...]
 * or null. Fields are set by name, in the class or its superclasses. A described object (PersistentObjectDesc) takes
 * its text, valid in every language, as description="..." (and longDescription="...").
 */
package obvatia.proxy;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.PersistentObjectDesc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DemoData {

    private static final String[] PACKAGES = {"obvatia.bl", "obvatia.bl.applicationaccess", "obvatia.bl.billing",
        "obvatia.bl.contact", "obvatia.bl.customer", "obvatia.bl.delivery", "obvatia.bl.garment", "obvatia.bl.ors",
        "obvatia.bl.plant", "obvatia.bl.product", "obvatia.bl.pwb", "obvatia.bl.scan", "obvatia.dto.customer",
        "obvatia.dto.garment", "obvatia.dto.product", "obvatia.dto.pwb", "obvatia.dto.scan", "obvatia.proxy"};
    private static final Pattern ASSIGNMENT = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\[[^\\]]*\\]|\\S+)");
    private static final Pattern RELATIVE_DATE = Pattern.compile("(today|now)([+-]\\d+)?");

    private final AppServerStore store;
    private final Map<PersistentObject, Map<String, String>> assignments = new LinkedHashMap<>();

    DemoData(AppServerStore store) {
        this.store = store;
    }

    void load(InputStream in) throws IOException, ReflectiveOperationException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            int number = 0;
            while ((line = reader.readLine()) != null) {
                number++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] head = line.split("\\s+", 3);
                PersistentObject po = (PersistentObject) newInstance(classFor(head[0]));
                po.setID(Long.parseLong(head[1]));
                Map<String, String> values = new LinkedHashMap<>();
                if (head.length > 2) {
                    Matcher m = ASSIGNMENT.matcher(head[2]);
                    while (m.find()) {
                        values.put(m.group(1), m.group(2));
                    }
                }
                if (store.stored(po.getClass(), po.getID()) != null) {
                    throw new IllegalArgumentException("demo-data.txt:" + number + ": " + head[0] + " " + head[1] + " twice");
                }
                store.put(po);
                assignments.put(po, values);
            }
        }
        for (Map.Entry<PersistentObject, Map<String, String>> entry : assignments.entrySet()) {
            for (Map.Entry<String, String> value : entry.getValue().entrySet()) {
                if (entry.getKey() instanceof PersistentObjectDesc && value.getKey().endsWith("escription")) {
                    char type = value.getKey().equals("longDescription") ? 'L' : 'X';
                    ((PersistentObjectDesc) entry.getKey()).addDescription(
                            new DescriptionObject(type, null, convert(value.getValue(), String.class, String.class)));
                    continue;
                }
                Field field = field(entry.getKey().getClass(), value.getKey());
                field.set(entry.getKey(), convert(value.getValue(), field.getType(), field.getGenericType()));
            }
        }
    }

    private static Class<?> classFor(String simpleName) throws ClassNotFoundException {
        if (simpleName.contains(".")) {
            return Class.forName(simpleName);
        }
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + "." + simpleName);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(simpleName);
    }

    private static Object newInstance(Class<?> cls) throws ReflectiveOperationException {
        Constructor<?> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(cls.getSimpleName() + "." + name);
    }

    private Object convert(String text, Class<?> type, Type genericType) throws ReflectiveOperationException {
        if ("null".equals(text)) {
            return null;
        }
        if (text.startsWith("\"")) {
            text = text.substring(1, text.length() - 1);
        }
        if (type == String.class) {
            return text;
        }
        if (type == byte[].class) { // e.g. the content of a file: the text's UTF-8 bytes
            return text.getBytes(StandardCharsets.UTF_8);
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        }
        if (type == short.class || type == Short.class) {
            return Short.valueOf(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        }
        if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        }
        if (type == char.class || type == Character.class) {
            return text.charAt(0);
        }
        if (type.isEnum()) {
            return type.getMethod("valueOf", String.class).invoke(null, text);
        }
        if (Date.class.isAssignableFrom(type)) {
            return date(text, type);
        }
        if (List.class.isAssignableFrom(type)) {
            Type elementType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            Class<?> elementClass = elementType instanceof Class ? (Class<?>) elementType
                    : (Class<?>) ((ParameterizedType) elementType).getRawType();
            List<Object> list = new ArrayList<>();
            String inner = text.substring(1, text.length() - 1).trim();
            if (!inner.isEmpty()) {
                for (String element : inner.split(",")) {
                    list.add(convert(element.trim(), elementClass, elementType));
                }
            }
            return list;
        }
        if (text.contains(":")) {
            String[] ref = text.split(":");
            PersistentObject po = store.stored(classFor(ref[0]), Long.parseLong(ref[1]));
            if (po == null) {
                throw new IllegalArgumentException("demo-data.txt refers to a missing " + text);
            }
            return po;
        }
        throw new IllegalArgumentException("demo-data.txt: cannot read " + text + " as " + type.getSimpleName());
    }

    private static Date date(String text, Class<?> type) {
        Matcher relative = RELATIVE_DATE.matcher(text);
        LocalDateTime when;
        if (relative.matches()) {
            int days = relative.group(2) == null ? 0 : Integer.parseInt(relative.group(2));
            when = "today".equals(relative.group(1)) ? LocalDate.now().plusDays(days).atStartOfDay()
                    : LocalDateTime.now().plusDays(days);
        } else if (text.contains("T")) {
            when = LocalDateTime.parse(text);
        } else {
            when = LocalDate.parse(text).atStartOfDay();
        }
        Timestamp timestamp = Timestamp.valueOf(when);
        if (type == Timestamp.class) {
            return timestamp;
        }
        if (type == java.sql.Date.class) {
            return new java.sql.Date(timestamp.getTime());
        }
        return new Date(timestamp.getTime());
    }
}
