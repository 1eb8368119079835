// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.orm;

import kd.bos.orm.query.MemoryStore;
import kd.bos.orm.query.QFilter;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public int count(String algoKey, String entityNumber, QFilter[] filters) {
        return MemoryStore.find(entityNumber, filters).size();
    }
}
