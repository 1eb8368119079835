// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.util.StringUtils;

/** A reference to a basedata record; the record's id also reads as "<name>_id". */
public class BasedataProp extends FieldProp {

    private String baseEntityId;

    private MainEntityType complexType;

    private IDataEntityProperty refIdProp;

    private String refIdPropName;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public MainEntityType getComplexType() {
        if (complexType == null && StringUtils.isNotEmpty(baseEntityId)) {
            complexType = EntityMetadataCache.getDataEntityType(baseEntityId);
        }
        return complexType;
    }

    public void setComplexType(MainEntityType complexType) {
        this.complexType = complexType;
    }

    public void setRefIdProp(IDataEntityProperty refIdProp) {
        this.refIdProp = refIdProp;
    }

    public void setRefIdPropName(String refIdPropName) {
        this.refIdPropName = refIdPropName;
    }
}
