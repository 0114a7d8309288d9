/*
 * Plain holder for the analytics endpoint's answer to an upload, with no parsing of its own; every
 * field starts null and is filled through its setter. The process status and tasks are kept as raw
 * JSON objects, so whoever consumes the response reads their contents. The Date fields are shared
 * references: the setters store and the getters return the same Date objects without copying.
 */
package it.dralefen.sdk.internal.analytics;

import org.json.JSONObject;

import java.util.Date;

/** What the analytics endpoint answers to an upload. */
public class AnalyticsResponse {

    private Date createdAt;
    private String createdBy;
    private String id;
    private String name;
    private JSONObject processStatus;
    private JSONObject tasks;
    private Date updatedAt;
    private String updatedBy;

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JSONObject getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(JSONObject processStatus) {
        this.processStatus = processStatus;
    }

    public JSONObject getTasks() {
        return tasks;
    }

    public void setTasks(JSONObject tasks) {
        this.tasks = tasks;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }
}
