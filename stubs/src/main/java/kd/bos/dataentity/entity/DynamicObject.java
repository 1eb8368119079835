// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;

/**
 * A record of an entity type. "a.b" reads b through the reference a, and "a_id" reads the id of
 * the record that a refers to.
 */
public class DynamicObject {

    private final MainEntityType type;

    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(MainEntityType type) {
        this.type = type;
    }

    public MainEntityType getDynamicObjectType() {
        return type;
    }

    public Object get(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        IDataEntityProperty property = type.getProperty(name);
        if (property instanceof EntryProp) {
            DynamicObjectCollection rows = new DynamicObjectCollection(((EntryProp) property)._collectionItemPropertyType);
            values.put(name, rows);
            return rows;
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object reference = get(name.substring(0, dot));
            return reference instanceof DynamicObject ? ((DynamicObject) reference).get(name.substring(dot + 1)) : null;
        }
        if (property == null && name.endsWith("_id")) {
            Object reference = get(name.substring(0, name.length() - 3));
            return reference instanceof DynamicObject ? ((DynamicObject) reference).getPkValue() : null;
        }
        return null;
    }

    /** The value of the property at this index, in declared order. */
    public Object get(int index) {
        return get(type.getProperties().get(index).getName());
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public Object getPkValue() {
        IDataEntityProperty primaryKey = type.getPrimaryKey();
        return primaryKey == null ? null : values.get(primaryKey.getName());
    }
}
