/*
 * Carries the SDK's version numbers and feature switches, which newInstance loads from the
 * CYSdk.json asset. When that asset can't be opened, read or parsed, newInstance asks a ParentApk
 * class, found by reflection, for a config and marks it as a parent config. Setters let callers
 * override any value after loading.
 */
package com.ixraro.mgp.sdk.platform.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {

    private String versionName;
    private String channelVersion;
    private int versionCode;
    private int minSdkVersion;
    private int targetSdkVersion;
    private boolean callBackInCode;
    private boolean logout;
    private boolean switchUser;
    private boolean userCenter;
    private boolean serviceCenter;
    private boolean exitDialog;
    private boolean fbShare;
    private boolean fbInvite;
    /**
     * Only newInstance sets this, on the reflection fallback path; a config built from CYSdk.json
     * keeps false.
     */
    private boolean parent = false;

    /**
     * Keys are read in order, and the first missing or mistyped one ends parsing. The exception is
     * caught, so the object is still built, with that field and every later one left at null, 0 or
     * false. For example, a file lacking "logout" keeps callBackInCode and every field before it,
     * while logout through fbInvite stay false.
     */
    public SdkConfig(JSONObject jsonObject) {
        try {
            versionName = jsonObject.getString("versionName");
            channelVersion = jsonObject.getString("channelVersion");
            versionCode = jsonObject.getInt("versionCode");
            minSdkVersion = jsonObject.getInt("minSdkVersion");
            targetSdkVersion = jsonObject.getInt("targetSdkVersion");
            callBackInCode = jsonObject.getBoolean("callBackInCode");
            logout = jsonObject.getBoolean("logout");
            switchUser = jsonObject.getBoolean("switchUser");
            userCenter = jsonObject.getBoolean("userCenter");
            serviceCenter = jsonObject.getBoolean("serviceCenter");
            exitDialog = jsonObject.getBoolean("exitDialog");
            fbShare = jsonObject.getBoolean("fbShare");
            fbInvite = jsonObject.getBoolean("fbInvite");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public int getMinSdkVersion() {
        return minSdkVersion;
    }

    public void setMinSdkVersion(int minSdkVersion) {
        this.minSdkVersion = minSdkVersion;
    }

    public int getTargetSdkVersion() {
        return targetSdkVersion;
    }

    public void setTargetSdkVersion(int targetSdkVersion) {
        this.targetSdkVersion = targetSdkVersion;
    }

    public boolean isCallBackInCode() {
        return callBackInCode;
    }

    public void setCallBackInCode(boolean callBackInCode) {
        this.callBackInCode = callBackInCode;
    }

    public boolean isLogout() {
        return logout;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    public boolean isSwitchUser() {
        return switchUser;
    }

    public void setSwitchUser(boolean switchUser) {
        this.switchUser = switchUser;
    }

    public boolean isUserCenter() {
        return userCenter;
    }

    public void setUserCenter(boolean userCenter) {
        this.userCenter = userCenter;
    }

    public boolean isServiceCenter() {
        return serviceCenter;
    }

    public void setServiceCenter(boolean serviceCenter) {
        this.serviceCenter = serviceCenter;
    }

    public boolean isExitDialog() {
        return exitDialog;
    }

    public void setExitDialog(boolean exitDialog) {
        this.exitDialog = exitDialog;
    }

    public boolean isFbShare() {
        return fbShare;
    }

    public void setFbShare(boolean fbShare) {
        this.fbShare = fbShare;
    }

    public boolean isFbInvite() {
        return fbInvite;
    }

    public void setFbInvite(boolean fbInvite) {
        this.fbInvite = fbInvite;
    }

    /**
     * Returns null when the asset fails and the reflective lookup also fails or yields null.
     * Because the constructor catches its own JSONException, the fallback runs only when opening,
     * reading or JSON-parsing the asset throws. A present but incomplete CYSdk.json gives a partly
     * filled object instead of the fallback.
     */
    public static SdkConfig newInstance(Context context) {
        SdkConfig sdkConfig = null;
        try {
            sdkConfig = new SdkConfig(
                    new JSONObject(inputStreamToString(context.getAssets().open("CYSdk.json"))));
        } catch (Exception e) {
        }
        //没有 CYSdk.json 时从 ParentApk 获取配置
        if (sdkConfig == null) {
            try {
                // The class is resolved by name at runtime. getMethod finds only a public
                // no-argument method, and invoke with a null target needs that method to be
                // static.
                Class<?> clz = Class.forName("com.ixraro.mgp.sdk.platform.channel.ParentApk");
                Method method = clz.getMethod("getSdkConfig");
                sdkConfig = (SdkConfig) method.invoke(null);
            } catch (Exception e) {
                // sdkConfig is still null here, so the caller receives null.
                return sdkConfig;
            }
            try {
                // If the reflected method returned null, this throws NullPointerException, which
                // is swallowed, and null is returned.
                sdkConfig.setParent(true);
            } catch (Exception e) {
            }
        }
        return sdkConfig;
    }
    /**
     * Reads to end of stream in 4096-byte chunks, closes the stream in finally, and decodes the
     * collected bytes as UTF-8 in one pass.
     */
    private static String inputStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        try {
            for (int n; (n = in.read(b, 0, 4096)) != -1; ) {
                out.write(b, 0, n);
            }
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), "utf-8");
    }
}
