/*
 * Receives each report from ReportBase as JSON text; ReportBase ignores the int it returns.
 */
package com.tencent.gcloud.transceivertool;

/**
 * 信令通道 / 自定义通道的回调：收到的是一段 JSON 文本
 */
public interface VmpCallback {
    public int notifySystemInfo(String info);
}
