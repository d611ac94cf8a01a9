/*
 * Task states as int keys 0 to 4. Tasks keep the key in their int status field, not the enum
 * itself.
 */
package com.tencent.gcloud.transceivertool.constant;

/**
 * 任务状态：TODO、DOING、REDO 为待执行，SUCCESS、FAIL 为结束
 */
public enum TaskStatus {
    TODO(0), // 待执行
    DOING(1), // 执行中
    REDO(2), // 待重试
    SUCCESS(3), // 执行成功
    FAIL(4); // 执行失败

    private int key;

    TaskStatus(int value) {
        key = value;
    }

    public int getKey() {
        return key;
    }
}
