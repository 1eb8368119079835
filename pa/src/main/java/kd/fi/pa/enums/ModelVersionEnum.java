/*
 * Holds the single version code "1"; the sample data writes it to a model's version field to mark
 * that model as new-version.
 */
package kd.fi.pa.enums;

/**
 * 分析模型版本, pa_analysismodel.version 存其编码
 */
public enum ModelVersionEnum {
    /**
     * 新版本
     */
    new_version("1");

    private final String codeStr;

    ModelVersionEnum(String codeStr) {
        this.codeStr = codeStr;
    }

    public String getCodeStr() {
        return codeStr;
    }
}
