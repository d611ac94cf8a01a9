/*
 * Sends a custom pipe request to the server on a background thread and reports the answer through
 * a VmpCallback. pipeRequest checks that TransceiverManager has an app context, builds the body
 * with CustomPipeReq, derives the host path from the release cloud-config path, and starts a
 * thread running asyncHttpsPost. Its return code covers only these preparation steps, never the
 * HTTP outcome. The worker posts with HttpUtil and hands the callback a JSON object whose
 * custompipe key holds the response text.
 */
package com.tencent.gcloud.transceivertool.local;

import com.tencent.gcloud.transceivertool.TransceiverManager;
import com.tencent.gcloud.transceivertool.VmpCallback;
import com.tencent.gcloud.transceivertool.constant.ConfigConsts;
import com.tencent.gcloud.transceivertool.constant.ErrorCode;
import com.tencent.gcloud.transceivertool.json.CustomPipeReq;
import com.tencent.gcloud.transceivertool.util.HttpUtil;
import com.tencent.gcloud.transceivertool.util.LogUtil;

import org.json.JSONObject;

public class CustomPipe {
    public int pipeRequest(final String cmdid, final String reqData, final VmpCallback customPipeCallback)
    {
        if (TransceiverManager.getInstance().getAppContext() == null) {
            LogUtil.e(ConfigConsts.LOG_TAG, "[CustomPipe.pipeRequest]please init first");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }

        CustomPipeReq req = new CustomPipeReq(cmdid,reqData);
        String postBody = req.generatePostParam();
        if (postBody == null) {
            LogUtil.e(ConfigConsts.LOG_TAG, "[CustomPipe.pipeRequest]generate requestData failed");
            return ErrorCode.ERROR_PARAM_REQ_INVALID.getKey();
        }
        // prober.netcheck.example/probe_server becomes prober.netcheck.example/custompipe;
        // replaceAll treats its first argument as a regex, which probe_server matches literally.
        // The DEBUG_ path is not consulted here.
        String actualHostUrl = ConfigConsts.RELEASE_CLOUDCONFIG_URL.replaceAll("probe_server", "custompipe");
        asyncHttpsPost aHttpReq = new asyncHttpsPost(actualHostUrl,postBody,customPipeCallback);
        // Each call starts its own thread; there is no pool and no limit on concurrent requests.
        new Thread(aHttpReq).start();
        return ErrorCode.SUCCESS.getKey();
    }

    private class asyncHttpsPost implements Runnable{
        private String _urlPath;
        private String _customData;

        private VmpCallback  _customPipeCallback;

        public asyncHttpsPost(final String urlPath, final String customData, final VmpCallback customPipeCallback){
            this._urlPath = urlPath;
            this._customData = customData;
            this._customPipeCallback = customPipeCallback;
        }

        @Override
        public void run() {
            JSONObject respJson = new JSONObject();
            try {
                String response = null;
                HttpUtil c = new HttpUtil();
                c.setmConnectTimeout(ConfigConsts.MAX_HTTPSTIME);
                c.setmReadTimeout(ConfigConsts.MAX_HTTPTIME);
                if (_customData != null) {
                    response = c.post(_urlPath, _customData);
                    LogUtil.i(ConfigConsts.LOG_TAG, String.format("[CustomPipe.pipeRequest] response:%s\n", response));
                }
                // If the post throws, this put is skipped and the callback receives {}; if the
                // response is null, put with a null value leaves the key out, which also gives {}.
                respJson.put("custompipe", response);
             } catch (Exception e) {
                LogUtil.e(ConfigConsts.LOG_TAG, String.format("[CustomPipe.pipeRequest] Exceptin:%s\n", e.toString()));
            }
            // The callback runs on the worker thread whether or not the request succeeded, so it
            // must not assume it is on the caller's thread.
            _customPipeCallback.notifySystemInfo(respJson.toString());
        }
    }

}
