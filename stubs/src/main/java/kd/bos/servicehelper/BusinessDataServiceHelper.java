// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;

/** Loads whole records from the store; the store is its own cache. */
public class BusinessDataServiceHelper {

    /** A new, unsaved record of the entity. */
    public static DynamicObject newDynamicObject(String entityNumber) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityNumber));
    }

    /** The record with this id, or null. */
    public static DynamicObject loadSingle(Object pk, String entityNumber) {
        return MemoryStore.get(entityNumber, pk);
    }

    public static DynamicObject loadSingle(Object pk, MainEntityType type) {
        return loadSingle(pk, type.getName());
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityNumber) {
        return loadSingle(pk, entityNumber);
    }

    /** The records found, in the order of the ids. */
    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entityNumber) {
        Map<Object, DynamicObject> found = new LinkedHashMap<>();
        for (Object pk : pks) {
            DynamicObject object = loadSingle(pk, entityNumber);
            if (object != null) {
                found.put(pk, object);
            }
        }
        return found;
    }

    /** One page, counted from 0, of the records that pass the filters, sorted as "field [desc]" says. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static DynamicObject[] load(String entityNumber, String selectProperties, QFilter[] filters, String orderBy,
            int pageIndex, int pageLength) {
        List<DynamicObject> found = MemoryStore.find(entityNumber, filters);
        if (StringUtils.isNotEmpty(orderBy)) {
            String[] order = orderBy.trim().split("\\s+");
            int sign = order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? -1 : 1;
            found.sort((a, b) -> sign * ((Comparable) a.get(order[0])).compareTo(b.get(order[0])));
        }
        int from = Math.min(pageIndex * pageLength, found.size());
        return found.subList(from, Math.min(from + pageLength, found.size())).toArray(new DynamicObject[0]);
    }
}
