/*
 * Lazily created singleton that turns a task result into a JSON message. It passes the message to
 * the signal-pipe callback held by TransceiverManager. init sets the openid and appid copied into
 * every message; before init both are sent empty.
 */
package com.tencent.gcloud.transceivertool.report;

import com.tencent.gcloud.transceivertool.TransceiverManager;
import com.tencent.gcloud.transceivertool.VmpCallback;
import com.tencent.gcloud.transceivertool.constant.ConfigConsts;
import com.tencent.gcloud.transceivertool.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务结果的上报：拼成 JSON 交给已注册的信令通道回调
 */
public class ReportBase {
    private String openid = "";
    private String appid = "";

    private ReportBase() {
    }

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and class initialization
     * makes this thread-safe without locking.
     */
    private static class ReportBaseInstance {
        private static final ReportBase INSTANCE = new ReportBase();
    }

    public static ReportBase getInstance() {
        return ReportBaseInstance.INSTANCE;
    }

    public void init(String openid, String appid) {
        this.openid = openid;
        this.appid = appid;
    }

    /**
     * @return 回调收到上报时为 true；未注册回调时为 false
     */
    public boolean report(String cmd, int taskId, int code, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd);
            json.put("taskid", taskId);
            json.put("code", code);
            json.put("openid", openid);
            json.put("appid", appid);
            json.put("version", ConfigConsts.VERSION);
            // data is put as a string, so a JSON reply is sent as escaped text, not as a nested
            // object.
            json.put("data", data);
        } catch (JSONException e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "[ReportBase.report] " + e.toString());
            return false;
        }
        // The callback is read at report time. Reports made before one is registered are dropped,
        // not queued.
        VmpCallback callback = TransceiverManager.getInstance().signalPipeCallback;
        if (callback == null) {
            LogUtil.d(ConfigConsts.LOG_TAG, "[ReportBase.report] no callback, drop:" + json.toString());
            return false;
        }
        callback.notifySystemInfo(json.toString());
        return true;
    }
}
