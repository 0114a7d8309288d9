/*
 * Plain holder for one message received during a workflow run. It holds the job id it belongs to,
 * its message type and a JSON data payload, all filled by setters.
 */
package it.dralefen.sdk.internal;

import org.json.JSONObject;

class WorkflowTaskMessage {
    private String jobId;
    private String msgType;
    private JSONObject data;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String messageType) {
        this.msgType = messageType;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobId() {
        return jobId;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
