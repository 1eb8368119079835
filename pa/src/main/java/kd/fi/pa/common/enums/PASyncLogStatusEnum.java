package kd.fi.pa.common.enums;

/**
 * 执行日志状态
 */
public enum PASyncLogStatusEnum {
    /**
     * 执行中
     */
    RUNNING,
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 失败
     */
    FAILURE
}
