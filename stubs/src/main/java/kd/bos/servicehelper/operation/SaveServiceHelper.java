// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.MemoryStore;

public class SaveServiceHelper {

    /** Stores the records, giving each one without an id a new id. */
    public static DynamicObject[] save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            MemoryStore.save(object);
        }
        return objects;
    }
}
