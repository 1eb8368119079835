// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;

/**
 * The data store, in memory: records by entity number and id. A field path that starts with an
 * entry joins that entry's rows, so a query gives one row per entry row; a reference reads as its id.
 */
public class MemoryStore {

    private static final Map<String, Map<String, DynamicObject>> DATA = new HashMap<>();

    private static long lastId = 100000L;

    /** Stores the record, giving it an id when it has none. */
    public static synchronized void save(DynamicObject object) {
        if (object.getPkValue() == null) {
            object.set(object.getDynamicObjectType().getPrimaryKey().getName(), ++lastId);
        }
        DATA.computeIfAbsent(object.getDynamicObjectType().getName(), number -> new LinkedHashMap<>())
                .put(String.valueOf(object.getPkValue()), object);
    }

    public static synchronized DynamicObject get(String number, Object pk) {
        return DATA.getOrDefault(number, Collections.emptyMap()).get(String.valueOf(pk));
    }

    /** The records with at least one joined row that passes every filter. */
    public static List<DynamicObject> find(String number, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject object : all(number)) {
            if (!join(object, filters, new String[0]).isEmpty()) {
                found.add(object);
            }
        }
        return found;
    }

    /** One row a joined row that passes every filter, holding each field under its path. */
    public static List<Map<String, Object>> select(String number, String[] fields, QFilter[] filters) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject object : all(number)) {
            for (Map<String, DynamicObject> entryRows : join(object, filters, fields)) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String field : fields) {
                    row.put(field, value(object, entryRows, field));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private static synchronized List<DynamicObject> all(String number) {
        return new ArrayList<>(DATA.getOrDefault(number, Collections.emptyMap()).values());
    }

    private static List<Map<String, DynamicObject>> join(DynamicObject object, QFilter[] filterArray, String[] fields) {
        QFilter[] filters = filterArray == null ? new QFilter[0] : filterArray;
        List<String> paths = new ArrayList<>(Arrays.asList(fields));
        for (QFilter filter : filters) {
            paths.add(filter.property);
        }
        Set<String> entries = new LinkedHashSet<>();
        for (String path : paths) {
            String head = path.split("\\.")[0];
            if (object.getDynamicObjectType().getProperty(head) instanceof EntryProp) {
                entries.add(head);
            }
        }
        List<Map<String, DynamicObject>> joined = Collections.singletonList(new HashMap<>());
        for (String entry : entries) {
            List<DynamicObject> entryRows = object.getDynamicObjectCollection(entry);
            List<Map<String, DynamicObject>> next = new ArrayList<>();
            for (Map<String, DynamicObject> row : joined) {
                // a record without rows in the entry still gives one row, with that entry's fields empty
                for (DynamicObject entryRow : entryRows.isEmpty() ? Collections.<DynamicObject>singletonList(null) : entryRows) {
                    Map<String, DynamicObject> wider = new HashMap<>(row);
                    wider.put(entry, entryRow);
                    next.add(wider);
                }
            }
            joined = next;
        }
        List<Map<String, DynamicObject>> passed = new ArrayList<>();
        for (Map<String, DynamicObject> row : joined) {
            boolean pass = true;
            for (QFilter filter : filters) {
                pass = pass && test(filter, value(object, row, filter.property));
            }
            if (pass) {
                passed.add(row);
            }
        }
        return passed;
    }

    private static Object value(DynamicObject object, Map<String, DynamicObject> entryRows, String path) {
        int dot = path.indexOf('.');
        Object value;
        if (dot > 0 && entryRows.containsKey(path.substring(0, dot))) {
            DynamicObject entryRow = entryRows.get(path.substring(0, dot));
            value = entryRow == null ? null : entryRow.get(path.substring(dot + 1));
        } else {
            value = object.get(path);
        }
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    /** Compares as text, so an id matches whether given as a Long or a String; an empty value matches nothing. */
    private static boolean test(QFilter filter, Object value) {
        if (value == null) {
            return false;
        }
        String text = String.valueOf(value);
        switch (filter.cp) {
            case "=":
                return text.equals(String.valueOf(filter.value));
            case "!=":
                return !text.equals(String.valueOf(filter.value));
            case "in":
                Collection<?> values = filter.value instanceof Collection ? (Collection<?>) filter.value
                        : Arrays.asList((Object[]) filter.value);
                for (Object item : values) {
                    if (item != null && text.equals(String.valueOf(item))) {
                        return true;
                    }
                }
                return false;
            default:
                throw new KDBizException("Unsupported compare type " + filter.cp);
        }
    }
}
