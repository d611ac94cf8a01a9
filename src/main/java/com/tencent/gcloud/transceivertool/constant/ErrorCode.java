package com.tencent.gcloud.transceivertool.constant;

/**
 * Callers return getKey() as a plain int, so the numbers are the contract. Renumbering an entry
 * changes what callers receive.
 */
public enum ErrorCode {
    /* 通用*/
    SUCCESS(0), // 成功
    ERROR_PARAM_TASK_INVALID(101), // 任务参数非法
    ERROR_PARAM_REQ_INVALID(102), // 请求参数非法
    /*通用又细分为以下几种*/
    ERROR_HTTP_TIMEOUT(201), // 请求超时
    ERROR_HTTP_CONNECT_TIMEOUT(202), // socket connect超时
    ERROR_HTTP_READ_TIMEOUT(204), // socket read 超时
    ERROR_HTTP_UPLOAD_TIMEOUT(205), // 上传文件超时
    ERROR_HTTP_RESP_NULL(206), // HTTP 回包为空（非超时）

    /*通用“认证”问题*/
    ERROR_AUTH_CC(301), // CC 接口未授权， 调用失败
    ERROR_AUTH_COS(302), // COS 接口未授权，调用失败
    ERROR_AUTH_EXTERNAL_STORAGE(303), // 未授予读写外部存储空间的权限
    ERROR_AUTH_READ_FILE(304), // 未授予读文件的权限
    ERROR_AUTH_WRITE_FILE(305), // 未授予写文件的权限
    ERROR_PRIVATE_FILE(306), // 读写的文件属于应用私有目录，无法读写
    ERROR_AUTH_DECRYPT(307), // 调用CC接口，解密问题

    // 其他错误
    ERROR_STATUS_UNSUPPORT(401), // 云控指令code 未在jar包预设的范围内，暂不支持

    /*回包数据解析的问题*/
    ERROR_DATA_DNS_PARSE(501), // dns 解析实际ip有误
    ERROR_DATA_INIT_PARSE(502), // 请求交易控制返回的数据解析有误，或者返回数据中的cmd_ids为空
    ERROR_DATA_UPLOAD_PARSE(503), // 上报数据拼装错误，或获取临时密钥回包数据解析有误
    ERROR_DATA_INIT_INVALID(504), // 未init，请求CC失败

    /*与linux命令相关*/
    ERROR_PROCESS_NO_CMD(600), // 开启Linux命令的子进程，未找到命令
    ERROR_PROCESS_EXECUTE_TIMEOUT(601), // 开启Linux命令的子进程，执行命令超时
    ERROR_PROCESS_EXECUTE_READ(602), // 开启Linux命令的子进程，读取输出的数据有误
    ERROR_PROCESS_EXECUTE_PARSE(603), // 拨测数据解析失败
    ERROR_NETSTACK_UNSUPPORT(604), // 终端不支持的网络栈的命令

    /*与任务相关*/
    ERROR_TASK_OVER_MAXIMUM(700), // 任务队列超过最大容量，不能新加任务
    ERROR_TASK_FAIL_UNKNOWN(701),// 在解析json时，发生异常

    /*与系统相关*/
    ERROR_SYSTEM_STORAGE(800), // 文件存储空间不足
    ERROR_SYSTEM_NO_FILE(801), // 未找到文件
    ERROR_SYSTEM_FILE_SIZE(802), // 文件大小不符合
    ERROR_SYSTEM_IO(803), //在压缩文件时，发生IO异常
    ERROR_SYSTEM_FILELIST_EMPTY(804),//文件列表为空
    ERROR_SYSTEM_COMPRESS(805), // 文件无法压缩
    ERROR_OSVERSION_UNSUPPORT(806), // 操作系统版本无法适配

    /**
     * These continue the 800 block after ERROR_OSVERSION_UNSUPPORT.
     */
    ERROR_REPORTER_UNAVAIL(807), // 工具不可用
    ERROR_REPORTER_EXE_FAIL(808), // 工具执行失败
    ERROR_REPORTER_METHOD_UNSUPPORT(809); // 工具调用方式暂不支持

    private int key;

    ErrorCode(int value) {
        key = value;
    }

    public int getKey() {
        return key;
    }

    /**
     * Gives the decimal code as text, e.g. ERROR_DATA_INIT_INVALID gives "504".
     */
    public String getKeyStr() {
        return String.valueOf(key);
    }

}
