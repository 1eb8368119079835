// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Rows of values by field, for adding entry rows in one batch. */
public class TableValueSetter {

    private final Map<String, List<Object>> columns = new LinkedHashMap<>();

    public TableValueSetter(String... fields) {
        for (String field : fields) {
            columns.put(field, new ArrayList<>());
        }
    }

    /** Appends the values to the field's column. */
    public void addField(String field, Object... values) {
        columns.computeIfAbsent(field, key -> new ArrayList<>()).addAll(Arrays.asList(values));
    }

    /** Appends one row: a value for each field, in the fields' order. */
    public void addRow(Object... values) {
        int i = 0;
        for (List<Object> column : columns.values()) {
            column.add(values[i++]);
        }
    }

    public Object get(String field, int row) {
        return columns.get(field).get(row);
    }

    public int getCount() {
        return columns.isEmpty() ? 0 : columns.values().iterator().next().size();
    }

    public List<String> getFields() {
        return new ArrayList<>(columns.keySet());
    }
}
