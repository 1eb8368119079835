// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.entity.datamodel;

import kd.bos.entity.MainEntityType;

public interface IDataModel {

    MainEntityType getDataEntityType();

    Object getValue(String name);

    /** A field of an entry's row. */
    Object getValue(String name, int row);

    void setValue(String name, Object value);

    int getEntryRowCount(String entryKey);

    void deleteEntryRows(String entryKey, int[] rows);
}
