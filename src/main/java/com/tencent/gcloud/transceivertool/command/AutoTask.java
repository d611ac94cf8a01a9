/*
 * Holds the init task. It queries the cloud-config url with a JSON body of device, network and
 * caller fields, and stores the reply in TransceiverManager. It then sets resultCode, resultData
 * and status for reportResult to send on. reportResult only forwards what executeTask set, so
 * before executeTask it would send the defaults.
 */
package com.tencent.gcloud.transceivertool.command;

import android.os.Build;

import com.tencent.gcloud.transceivertool.TransceiverManager;
import com.tencent.gcloud.transceivertool.constant.ConfigConsts;
import com.tencent.gcloud.transceivertool.constant.ErrorCode;
import com.tencent.gcloud.transceivertool.constant.TaskStatus;
import com.tencent.gcloud.transceivertool.report.ReportBase;
import com.tencent.gcloud.transceivertool.util.DeviceInfoUtil;
import com.tencent.gcloud.transceivertool.util.HttpUtil;
import com.tencent.gcloud.transceivertool.util.LogUtil;

import org.json.JSONObject;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * 通信工具自动生成的任务
 */
public class AutoTask {
    /**
     * init任务：带上设备与网络信息查询云控地址，保存回包与查询时间，然后上报
     */
    public static class AutoInitTask extends TNetCommandTask {
        public AutoInitTask(String taskType, int taskId, String source, HashMap<String, String> commandParam) {
            super(taskType, taskId, source, commandParam);
        }

        @Override
        public void executeTask() {
            status = TaskStatus.DOING.getKey();
            TransceiverManager tm = TransceiverManager.getInstance();
            tm.refreshNetworkInfo();
            String response = null;
            try {
                JSONObject req = new JSONObject();
                req.put("cmd", "init");
                req.put("tasktype", taskType);
                req.put("source", source);
                req.put("srcid", ConfigConsts.TDM_SRCID);
                req.put("openid", tm.openid);
                req.put("appid", tm.appid);
                req.put("version", tm.getVersion());
                req.put("packagename", tm.getGamePackageName());
                req.put("brand", Build.BRAND);
                req.put("model", Build.MODEL);
                req.put("osversion", Build.VERSION.RELEASE);
                req.put("ostype", "android");
                // Both flags are sent as the strings "true" or "false".
                req.put("mobiletype", String.valueOf(DeviceInfoUtil.isRunningOnEmulator()));
                req.put("isroot", String.valueOf(DeviceInfoUtil.isRooted()));
                req.put("netaccesstype", tm.netaccesstype);
                req.put("netprottype", tm.netprottype);
                // Caller params are put last, so a key such as "cmd" or "brand" in commandParam
                // replaces the built-in value.
                for (Map.Entry<String, String> e : commandParam.entrySet()) {
                    req.put(e.getKey(), e.getValue());
                }
                HttpUtil c = new HttpUtil();
                c.setmConnectTimeout(ConfigConsts.MAX_HTTPSTIME);
                c.setmReadTimeout(ConfigConsts.MAX_HTTPTIME);
                response = c.post(ConfigConsts.RELEASE_CLOUDCONFIG_URL, req.toString());
                LogUtil.i(ConfigConsts.LOG_TAG, "[AutoInitTask.executeTask] response:" + response);
                // HttpUtil.post returns null for any status other than 200.
                if (response == null) {
                    resultCode = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                } else {
                    // Parsed only to check that the reply is JSON. A malformed reply throws
                    // JSONException and is not stored.
                    new JSONObject(response);
                    tm.cloudConfigResp = response;
                    resultCode = ErrorCode.SUCCESS.getKey();
                }
            } catch (SocketTimeoutException e) {
                resultCode = ErrorCode.ERROR_HTTP_TIMEOUT.getKey();
            } catch (org.json.JSONException e) {
                resultCode = ErrorCode.ERROR_DATA_INIT_PARSE.getKey();
            } catch (Exception e) {
                LogUtil.e(ConfigConsts.LOG_TAG, "[AutoInitTask.executeTask] " + e.toString());
                // Any other failure, such as a connection error, is reported with the same code as
                // a null reply.
                resultCode = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
            }
            // The query time is set whether or not the query succeeded.
            tm.lastQueryTaskCloudTime = System.currentTimeMillis();
            resultData = response == null ? "" : response;
            // status ends as SUCCESS only when resultCode is still SUCCESS; every other code gives
            // FAIL.
            status = resultCode == ErrorCode.SUCCESS.getKey() ? TaskStatus.SUCCESS.getKey() : TaskStatus.FAIL.getKey();
        }

        @Override
        public void reportResult() {
            // Reported under cmd "init" with the task's id. Nothing is sent unless a signal
            // callback is registered.
            ReportBase.getInstance().report("init", taskId, resultCode, resultData);
        }
    }
}
