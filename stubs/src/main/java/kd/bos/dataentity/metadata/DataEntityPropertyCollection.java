// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.dataentity.metadata;

import java.util.ArrayList;

/** The properties of an entity type, in declared order. */
public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {

    private static final long serialVersionUID = 1L;

    public IDataEntityProperty get(String name) {
        for (IDataEntityProperty property : this) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }
}
