// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.entity.MainEntityType;

/** The rows of an entry, or the records of a query's result. */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;

    private final transient MainEntityType rowType;

    public DynamicObjectCollection(MainEntityType rowType) {
        this.rowType = rowType;
    }

    /** Adds a new, empty row and returns it. */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(rowType);
        add(row);
        return row;
    }
}
