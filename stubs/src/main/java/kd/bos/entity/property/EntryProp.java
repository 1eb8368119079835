// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.entity.property;

import kd.bos.entity.MainEntityType;

/** An entry: a list of rows of their own type. */
public class EntryProp extends FieldProp {

    public MainEntityType _collectionItemPropertyType;
}
