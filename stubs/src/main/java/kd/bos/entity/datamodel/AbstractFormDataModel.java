// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.entity.datamodel;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** A form's data: one record of the form's type, its entries' rows included. */
public abstract class AbstractFormDataModel implements IDataModel {

    private final DynamicObject dataEntity;

    protected AbstractFormDataModel(MainEntityType type) {
        dataEntity = new DynamicObject(type);
    }

    @Override
    public MainEntityType getDataEntityType() {
        return dataEntity.getDynamicObjectType();
    }

    @Override
    public Object getValue(String name) {
        return dataEntity.get(name);
    }

    @Override
    public Object getValue(String name, int row) {
        for (IDataEntityProperty property : getDataEntityType().getProperties()) {
            MainEntityType rowType = property instanceof EntryProp ? ((EntryProp) property)._collectionItemPropertyType : null;
            if (rowType != null && (rowType.getProperty(name) != null || rowType.getProperty(name.replaceAll("_id$", "")) != null)) {
                return dataEntity.getDynamicObjectCollection(property.getName()).get(row).get(name);
            }
        }
        throw new KDBizException("No entry field " + name);
    }

    @Override
    public void setValue(String name, Object value) {
        dataEntity.set(name, value);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey).size();
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rows) {
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            dataEntity.getDynamicObjectCollection(entryKey).remove(sorted[i]);
        }
    }

    public void beginInit() {
        // no events are raised here, so nothing is held back
    }

    public void endInit() {
    }

    /** Adds a row for each row of values; a basedata field given an id holds the record it refers to. */
    public void batchCreateNewEntryRow(String entryKey, TableValueSetter values) {
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entryKey);
        for (int row = 0; row < values.getCount(); row++) {
            DynamicObject entryRow = rows.addNew();
            for (String field : values.getFields()) {
                Object value = values.get(field, row);
                IDataEntityProperty property = entryRow.getDynamicObjectType().getProperty(field);
                if (property instanceof BasedataProp && value != null) {
                    value = BusinessDataServiceHelper.loadSingle(value, ((BasedataProp) property).getBaseEntityId());
                }
                entryRow.set(field, value);
            }
        }
    }
}
