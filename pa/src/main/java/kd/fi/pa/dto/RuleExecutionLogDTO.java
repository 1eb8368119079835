/*
 * Carries one serializable record of a rule execution. It links to its task log through
 * executionLogId and holds the rule type and id, the business rule id, a summary flag, a
 * PASyncLogStatusEnum status, the execution time, a detailTime value and a remark. The
 * eight-argument constructor fills everything except id and remark, which stay null until their
 * setters run. toString renders a subset of the fields for logging.
 */
package kd.fi.pa.dto;

import java.io.Serializable;
import java.util.Date;

import kd.fi.pa.common.enums.PASyncLogStatusEnum;

/**
 * 规则执行日志DTO
 */
public class RuleExecutionLogDTO implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized records compatible while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 5910108441608532089L;

    /**
     * 主键ID
     */
    private Long id;

    /**
     * 执行任务日志id
     */
    private Long executionLogId;

    /**
     * 规则类型
     */
    private String ruleType;

    /**
     * 规则ID
     */
    private Long ruleId;

    /**
     * 业务规则ID
     */
    private Long businessRuleId;

    /**
     * 是否是汇总规则
     */
    private boolean isSummary;

    /**
     * 执行状态
     */
    private PASyncLogStatusEnum executionStatus;

    /**
     * 执行时间
     */
    private Date executionTime;

    /**
     * detailTime is set only through the constructor or its setter, and toString does not print
     * it.
     */
    private Long detailTime;

    /**
     * 备注
     */
    private String remark;

    public RuleExecutionLogDTO() {
    }

    /**
     * id and remark are not constructor parameters, so a record built here has both as null. The
     * Date is kept as the same reference that was passed in.
     */
    public RuleExecutionLogDTO(Long executionLogId, String ruleType, Long ruleId, Long businessRuleId,
                               boolean isSummary, PASyncLogStatusEnum executionStatus,
                               Date executionTime, Long detailTime) {
        this.executionLogId = executionLogId;
        this.ruleType = ruleType;
        this.ruleId = ruleId;
        this.businessRuleId = businessRuleId;
        this.isSummary = isSummary;
        this.executionStatus = executionStatus;
        this.executionTime = executionTime;
        this.detailTime = detailTime;
    }

    // Getters and Setters

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getExecutionLogId() {
        return executionLogId;
    }

    public void setExecutionLogId(Long executionLogId) {
        this.executionLogId = executionLogId;
    }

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

    public Long getBusinessRuleId() {
        return businessRuleId;
    }

    public void setBusinessRuleId(Long businessRuleId) {
        this.businessRuleId = businessRuleId;
    }

    public boolean isSummary() {
        return isSummary;
    }

    /**
     * The setter writes the isSummary field under the JavaBean name derived from the boolean
     * getter.
     */
    public void setSummary(boolean summary) {
        isSummary = summary;
    }

    public PASyncLogStatusEnum getExecutionStatus() {
        return executionStatus;
    }

    public void setExecutionStatus(PASyncLogStatusEnum executionStatus) {
        this.executionStatus = executionStatus;
    }

    public Date getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(Date executionTime) {
        this.executionTime = executionTime;
    }

    public Long getDetailTime() {
        return detailTime;
    }

    public void setDetailTime(Long detailTime) {
        this.detailTime = detailTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The output holds id, executionLogId, ruleType, ruleId, businessRuleId, executionStatus,
     * executionTime and remark, and null fields appear as "null". isSummary and detailTime are not
     * part of the output.
     */
    @Override
    public String toString() {
        return "RuleExecutionLogDTO{" +
                "id=" + id +
                ", executionLogId=" + executionLogId +
                ", ruleType='" + ruleType + '\'' +
                ", ruleId=" + ruleId +
                ", businessRuleId=" + businessRuleId +
                ", executionStatus=" + executionStatus +
                ", executionTime=" + executionTime +
                ", remark='" + remark + '\'' +
                '}';
    }
}
