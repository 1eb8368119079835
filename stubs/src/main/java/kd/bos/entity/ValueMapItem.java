// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

/** One item of a combo: the value stored and the name shown. */
public class ValueMapItem {

    private final String value;

    private final LocaleString name;

    public ValueMapItem(String imageKey, String value, LocaleString name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public LocaleString getName() {
        return name;
    }
}
