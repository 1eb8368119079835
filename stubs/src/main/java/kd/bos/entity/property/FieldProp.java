// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/** A field of an entity; also the plain type of a query's result columns. */
public class FieldProp implements IDataEntityProperty {

    private String name;

    private LocaleString displayName;

    private int features;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public void setFeatures(int features) {
        this.features = features;
    }
}
