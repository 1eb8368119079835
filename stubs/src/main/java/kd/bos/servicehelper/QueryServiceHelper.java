// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.orm.query.MemoryStore;
import kd.bos.orm.query.QFilter;

/** Queries over the store: each result row holds the selected fields under their paths. */
public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityNumber, String selectFields, QFilter[] filters) {
        return query(entityNumber, selectFields, filters, null);
    }

    /**
     * This stub ignores orderBy, so rows come in store order; the platform sorts them by it.
     */
    public static DynamicObjectCollection query(String entityNumber, String selectFields, QFilter[] filters,
            String orderBy) {
        String[] fields = selectFields.trim().split("\\s*,\\s*");
        MainEntityType type = new MainEntityType(entityNumber);
        for (String field : fields) {
            FieldProp property = new FieldProp();
            property.setName(field);
            type.getProperties().add(property);
        }
        DynamicObjectCollection result = new DynamicObjectCollection(type);
        for (Map<String, Object> row : MemoryStore.select(entityNumber, fields, filters)) {
            row.forEach(result.addNew()::set);
        }
        return result;
    }

    public static DynamicObject queryOne(String entityNumber, String selectFields, QFilter[] filters) {
        DynamicObjectCollection result = query(entityNumber, selectFields, filters);
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * This stub ignores orderBy here too, unlike the platform, which sorts the data set.
     */
    public static DataSet queryDataSet(String algoKey, String entityNumber, String selectFields, QFilter[] filters,
            String orderBy) {
        List<Row> rows = new ArrayList<>();
        for (Map<String, Object> row : MemoryStore.select(entityNumber, selectFields.trim().split("\\s*,\\s*"), filters)) {
            rows.add(new Row(row));
        }
        return new DataSet(rows);
    }
}
