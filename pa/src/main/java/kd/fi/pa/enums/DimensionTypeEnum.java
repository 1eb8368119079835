/*
 * Maps the dimension type codes "1" to "6" to constants; getEnum scans values() in order and
 * compares codes with equals.
 */
package kd.fi.pa.enums;

/**
 * 维度类型, pa_dimension.dimensiontype 存其编码
 */
public enum DimensionTypeEnum {
    /**
     * 基础资料
     */
    DATABASE("1"),
    /**
     * 辅助资料
     */
    ASSISTANTDATA("2"),
    /**
     * 文本
     */
    OTHER("3"),
    /**
     * 枚举
     */
    DENUMS("4"),
    /**
     * 期间
     */
    PERIOD("5"),
    /**
     * 日期
     */
    DATE("6");

    private final String codeString;

    DimensionTypeEnum(String codeString) {
        this.codeString = codeString;
    }

    public String getCodeString() {
        return codeString;
    }

    /**
     * 编码无对应枚举时返回null
     */
    public static DimensionTypeEnum getEnum(String codeString) {
        for (DimensionTypeEnum value : values()) {
            // equals is called on the constant's code, so a null argument returns null instead of
            // throwing.
            if (value.codeString.equals(codeString)) {
                return value;
            }
        }
        return null;
    }
}
