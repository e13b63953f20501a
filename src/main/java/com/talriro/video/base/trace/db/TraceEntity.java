/*
 * A plain data holder for one trace row, with public fields and a getter and setter for each one.
 * It holds business ids and names, the operation, the timing values, the result as a String code
 * and an int error, the input and output text and tags, and a flag for whether the row has been
 * uploaded. Every accessor reads or writes its field directly, and none of them checks a value.
 */
package com.talriro.video.base.trace.db;

/**
 * One stored call-trace record (table TRACE_ENTITY, see TraceEntityDao); isUpload tells whether it
 * has been handed to the trace upload yet.
 */
public class TraceEntity {
    public String id;
    public String bizType;
    /**
     * A String id next to bizId; nothing in this class links the two.
     */
    public String parentBizId;
    public String bizId;
    public String bizName;
    public String operateName;
    /**
     * Stored as a raw long with no unit checked or converted here.
     */
    public long duration;
    public long timestamp;
    public String traceId;
    public String code;
    public String flag;
    public String message;
    public String inputParam;
    public String outputParam;
    public String ip;
    /**
     * An int error that sits beside the String code; the class keeps the two separate and does not
     * sync them.
     */
    public int error;
    public String tags;
    /**
     * A record made by the no-arg constructor starts with this false.
     */
    public boolean isUpload;

    /**
     * Leaves every String null, the numbers 0 and isUpload false.
     */
    public TraceEntity() {
    }

    /**
     * Fourteen of the eighteen arguments are Strings, so two of them swapped still compile and
     * land in the wrong fields. The order follows the order in which the fields are declared.
     */
    public TraceEntity(String id, String bizType, String parentBizId, String bizId, String bizName, String operateName, long duration, long timestamp, String traceId, String code, String flag, String message, String inputParam, String outputParam, String ip, int error, String tags, boolean isUpload) {
        this.id = id;
        this.bizType = bizType;
        this.parentBizId = parentBizId;
        this.bizId = bizId;
        this.bizName = bizName;
        this.operateName = operateName;
        this.duration = duration;
        this.timestamp = timestamp;
        this.traceId = traceId;
        this.code = code;
        this.flag = flag;
        this.message = message;
        this.inputParam = inputParam;
        this.outputParam = outputParam;
        this.ip = ip;
        this.error = error;
        this.tags = tags;
        this.isUpload = isUpload;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getParentBizId() {
        return parentBizId;
    }

    public void setParentBizId(String parentBizId) {
        this.parentBizId = parentBizId;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getOperateName() {
        return operateName;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInputParam() {
        return inputParam;
    }

    public void setInputParam(String inputParam) {
        this.inputParam = inputParam;
    }

    public String getOutputParam() {
        return outputParam;
    }

    public void setOutputParam(String outputParam) {
        this.outputParam = outputParam;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    @Override
    public String toString() {
        // Prints only seven of the eighteen fields: id, bizId, operateName, code, message,
        // timestamp and isUpload. inputParam, outputParam, tags and the rest stay out of the log
        // text.
        return "TraceEntity{id=" + id + ", bizId=" + bizId + ", operateName=" + operateName + ", code=" + code
                + ", message=" + message + ", timestamp=" + timestamp + ", isUpload=" + isUpload + "}";
    }
}
