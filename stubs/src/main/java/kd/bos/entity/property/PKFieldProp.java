// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/** A field that can hold a primary key. */
public interface PKFieldProp extends IDataEntityProperty {

    void setName(String name);
}
