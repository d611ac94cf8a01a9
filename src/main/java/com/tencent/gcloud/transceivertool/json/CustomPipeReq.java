/*
 * Builds the JSON body for a custom pipe request. The constructor captures the device brand, model
 * and OS release from Build, the emulator and root checks from DeviceInfoUtil, and the package
 * name and openid from the TransceiverManager singleton. generatePostParam then writes these fixed
 * fields and merges in the caller's extra JSON. Values are read once at construction, so a request
 * built before TransceiverManager is set up carries whatever it held at that moment.
 */
package com.tencent.gcloud.transceivertool.json;

import android.os.Build;

import com.tencent.gcloud.transceivertool.TransceiverManager;
import com.tencent.gcloud.transceivertool.constant.ConfigConsts;
import com.tencent.gcloud.transceivertool.util.DeviceInfoUtil;
import com.tencent.gcloud.transceivertool.util.LogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPipeReq {
    private String brand;       //手机品牌
    private String model;       //手机型号
    private String osVersion;   //系统版本
    private String osType;      //系统类型（android，ios）
    private String appid;       //游戏id
    private String mobile_type; //手机类型（模拟器，非模拟器）
    private String isRoot;      //是否ROOT
    private String openid;      //用户id
    private String cmdId; //区分通信工具各个模块的请求
    private String customData;

    public CustomPipeReq(String cmdid,String data) {

        this.cmdId = cmdid;
        this.brand = Build.BRAND;
        this.model = Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;
        this.osType = "android";
        // The booleans are stored in string form, true or false, so the body carries them as JSON
        // strings rather than JSON booleans.
        this.mobile_type = String.valueOf(DeviceInfoUtil.isRunningOnEmulator());
        this.isRoot = String.valueOf(DeviceInfoUtil.isRooted());
        this.appid = TransceiverManager.getInstance().getGamePackageName();
        this.customData = data;
        this.openid = TransceiverManager.getInstance().openid;


    }

    public String generatePostParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("brand", brand);
            jsonObject.put("model", model);
            jsonObject.put("osversion", osVersion);
            jsonObject.put("ostype", osType);
            jsonObject.put("mobiletype", mobile_type);
            jsonObject.put("isroot", isRoot);
            jsonObject.put("openid", openid);
            jsonObject.put("appid", appid);
            jsonObject.put("cmdid", cmdId);

            LogUtil.i(ConfigConsts.LOG_TAG,String.format("[CustomPipeReq.generatePostParam]customData is %s",customData));
                // customData must be a JSON object string. Anything else, null included, throws
                // JSONException, and the method then returns null.
                JSONObject json = new JSONObject(customData == null ? "" : customData);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {//遍历JSONObject
                    String key = it.next().toString();
                    if(!json.isNull(key)) {
                        // Extra keys are written after the fixed ones, so a key such as brand or
                        // cmdid in customData replaces the device value; getString turns numbers
                        // into text, e.g. 5 is sent as "5", and keys whose value is JSON null are
                        // skipped.
                        jsonObject.put(key, json.getString(key));
                    }
                }

        } catch (JSONException e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "[CustomPipeReq.generatePostParam]\n" + e.toString());
            // A null return is how CustomPipe.pipeRequest detects bad input and answers with
            // ERROR_PARAM_REQ_INVALID.
            return null;
        }
        return jsonObject.toString();
    }
}
