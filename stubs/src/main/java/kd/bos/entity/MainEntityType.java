// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.entity;

import kd.bos.dataentity.metadata.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;

/** An entity's type: an entity, a form, an entry's rows or a query's result. */
public class MainEntityType {

    private final String name;

    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public IDataEntityProperty getProperty(String name) {
        return properties.get(name);
    }

    /** A property of this type or of the rows of one of its entries. */
    public IDataEntityProperty findProperty(String name) {
        IDataEntityProperty found = getProperty(name);
        for (int i = 0; found == null && i < properties.size(); i++) {
            if (properties.get(i) instanceof EntryProp) {
                found = ((EntryProp) properties.get(i))._collectionItemPropertyType.findProperty(name);
            }
        }
        return found;
    }

    public IDataEntityProperty getPrimaryKey() {
        return getProperty("id");
    }
}
