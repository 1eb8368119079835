/*
 * Maps the necessity codes stored on model dimension entries, "0" for org and "1" for period, to
 * constants; getEnum finds one by a linear scan.
 */
package kd.fi.pa.enums;

/**
 * 必要维度
 */
public enum DimensionNecessityEnum {
    /**
     * 组织
     */
    ORG("0"),
    /**
     * 期间
     */
    PERIOD("1");

    private final String code;

    DimensionNecessityEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * 编码无对应枚举(含空编码)时返回null
     */
    public static DimensionNecessityEnum getEnum(String code) {
        for (DimensionNecessityEnum value : values()) {
            // The comparison is made on the constant's code, so a null argument simply matches
            // nothing.
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
