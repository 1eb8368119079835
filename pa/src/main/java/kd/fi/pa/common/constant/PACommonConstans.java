package kd.fi.pa.common.constant;

/**
 * 分析模型公共常量
 */
public class PACommonConstans {

    /**
     * 分析模型数据实体编码, 例如 tablenumber "t001" 对应 "pa_t001"
     */
    public static String buildEntityName(String tableNumber) {
        return "pa_" + tableNumber;
    }

    /**
     * 分析模型明细实体编码, 例如 tablenumber "t001" 对应 "pa_t001_detail"
     */
    public static String buildDetailEntityName(String tableNumber) {
        return buildEntityName(tableNumber) + "_detail";
    }
}
