/*
 * Base of a queued task. The constructor fixes its inputs, executeTask fills status, resultCode
 * and resultData, and reportResult sends them. resultCode starts as SUCCESS and resultData as
 * empty until executeTask changes them.
 */
package com.tencent.gcloud.transceivertool.command;

import com.tencent.gcloud.transceivertool.constant.ErrorCode;
import com.tencent.gcloud.transceivertool.constant.TaskStatus;

import java.util.HashMap;

/**
 * 任务队列中的一项任务：executeTask 执行，reportResult 上报结果
 */
public abstract class TNetCommandTask {
    public int status = TaskStatus.TODO.getKey();
    protected String taskType;
    protected int taskId;
    protected String source;
    protected HashMap<String, String> commandParam;
    protected int resultCode = ErrorCode.SUCCESS.getKey();
    protected String resultData = "";

    public TNetCommandTask(String taskType, int taskId, String source, HashMap<String, String> commandParam) {
        this.taskType = taskType;
        this.taskId = taskId;
        this.source = source;
        // A null commandParam becomes an empty map, so subclasses can iterate it without a check.
        this.commandParam = commandParam == null ? new HashMap<String, String>() : commandParam;
    }

    public abstract void executeTask();

    public abstract void reportResult();
}
