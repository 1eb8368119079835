/*
 * Holds one serializable log entry for a rule step. It records the rule type and id, a step name,
 * the business rule that a summary rule belongs to, and whether the rule is a summary rule. The
 * entry is either filled at once through the five-argument constructor or built empty and filled
 * through setters, and neither path checks its values.
 */
package kd.fi.pa.dto;

import java.io.Serializable;

/**
 * 执行日志条目DTO
 */
public class ExecutionLogEntryDTO implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized entries readable for as long as the class shape
     * stays compatible.
     */
    private static final long serialVersionUID = 1761609213580129847L;

    /**
     * 规则类型
     */
    private String ruleType;

    /**
     * 规则ID
     */
    private Long ruleId;

    /**
     * 步骤名称
     */
    private String stepName;

    /**
     * 汇总归属业务规则ID
     */
    private Long belongBusinessRuleId;

    /**
     * 是否是汇总规则
     */
    private boolean isSummary;

    /**
     * Every argument is stored as given, so the boxed ids and the strings may be null.
     */
    public ExecutionLogEntryDTO(String ruleType, Long ruleId, String stepName, Long belongBusinessRuleId, boolean isSummary) {
        this.ruleType = ruleType;
        this.ruleId = ruleId;
        this.stepName = stepName;
        this.belongBusinessRuleId = belongBusinessRuleId;
        this.isSummary = isSummary;
    }

    public ExecutionLogEntryDTO() {
    }

    // Getters and Setters

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public Long getBelongBusinessRuleId() {
        return belongBusinessRuleId;
    }

    public void setBelongBusinessRuleId(Long belongBusinessRuleId) {
        this.belongBusinessRuleId = belongBusinessRuleId;
    }

    /**
     * The boolean field isSummary is exposed as isSummary() and setSummary(...) in JavaBean style.
     */
    public boolean isSummary() {
        return isSummary;
    }

    public void setSummary(boolean summary) {
        isSummary = summary;
    }
}
