/*
 * Plain holder of one face detection's four values as text, filled through the setters and read
 * back through the getters with no checks or conversion, so any field not yet set reads null.
 */
package com.selnotro.atwork.infrastructure.plugin.face.model;

/** A face detection: the detected data and token, the kind of detection and its task. */
public class FaceBioDetectResult {
    private String faceData;
    private String faceToken;
    /**
     * Free text; nothing here limits which kinds it may name.
     */
    private String detectType;
    private String taskId;

    public String getFaceData() {
        return faceData;
    }

    public void setFaceData(String faceData) {
        this.faceData = faceData;
    }

    public String getFaceToken() {
        return faceToken;
    }

    public void setFaceToken(String faceToken) {
        this.faceToken = faceToken;
    }

    public String getDetectType() {
        return detectType;
    }

    public void setDetectType(String detectType) {
        this.detectType = detectType;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
