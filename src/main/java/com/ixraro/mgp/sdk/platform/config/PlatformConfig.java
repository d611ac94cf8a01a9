/*
 * Gathers app and device settings when constructed: the launch mode and log flag from
 * ProviderConfig, the local IP, the app label and version from PackageManager, and a first Param
 * plus the static deviceId from the CYPlatform.json asset. A later initParam call loads the
 * SdkConfig, a second Param (which a plugin may supply) and the CYPlugin.json object. Until
 * initParam runs, getSdkConfig, getParam and getPluginParam return null. attemptUpdateIp can
 * replace the local IP with an address from NetCenter, and orientation and deviceId are static, so
 * every instance shares them.
 */
package com.ixraro.mgp.sdk.platform.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixraro.mgp.sdk.platform.api.code.Mode;
import com.ixraro.mgp.sdk.platform.bean.IP;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.plugin.AbstractReinforcePlugin;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.platform.utils.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformConfig {
    private final Context context;
    private final boolean log;
    private Mode mode;

    /**
     * Public and static, so it is shared across instances. Only the constructor writes it, and
     * only after the asset parses, so getDeviceId can return null or a value set by an earlier
     * instance.
     */
    public static String deviceId;
    /**
     * Parsed straight from the asset in the constructor; param, by contrast, is filled by
     * initParam and may come from the plugin instead.
     */
    private Param appkey_param;
    private String ip;

    /**
     * Static and true until configLandscape records an activity's requested orientation;
     * isLandscape on any instance reads this value.
     */
    private static boolean landscape = true;

    private boolean init = true;

    private final String appName;
    private final String appVersionName;
    private final int appVersionCode;

    private SdkConfig sdkConfig;
    private Param param;
    private JSONObject pluginParam;

    public PlatformConfig(Context context) {
        this.context = context;
        ProviderConfig providerConfig = new ProviderConfig(context);
        this.log = providerConfig.isLog();
        Log.d("PlatformGame", "Log = " + log);
        this.mode = providerConfig.getMode();
        // Starts as the device's local address; attemptUpdateIp overwrites it only when the
        // request succeeds.
        this.ip = NetWorkUtils.getLocalIpAddress(context);
        this.appName = getApplicationName(context);
        this.appVersionName = getAppVersionName(context);
        this.appVersionCode = getAppVersionCode(context);

        try {
            // The asset is opened twice: first to reject a blank file, then to parse it. A blank,
            // missing or invalid file leaves appkey_param null and deviceId unchanged.
            if (inputStreamToString(context.getAssets().open("CYPlatform.json")).trim().length()==0){
                PlatformLog.e("初始化 获取 CYPlatform.json 数据不存在");
                return;
            }

            appkey_param = new Param(
                    new JSONObject(inputStreamToString(context.getAssets().open("CYPlatform.json"))));
            // The device id is derived from the app key, so it is set only when the asset parsed
            // into a full Param.
            deviceId = SystemUtils.getLocalDeviceId(context,appkey_param.getAppKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean isInit() {
        return init;
    }
    public void initFailed() {
        init = false;
    }
    public Context getContext() {
        return context;
    }

    public JSONObject getPluginParam() {
        return pluginParam;
    }

    public boolean isLog() {
        return log;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getIp() {
        return ip;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Mode getMode() {
        return mode;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public Param getParam() {
        return param;
    }

    public Param getAppKParam() {return appkey_param;}

    private void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Only the two landscape constants count: a requested SCREEN_ORIENTATION_SENSOR_LANDSCAPE
     * gives true, while portrait, reverse landscape or unspecified give false. The result goes
     * into the static field, which changes isLandscape for every instance.
     */
    public static boolean configLandscape(Activity activity) {
        int orientation = activity.getRequestedOrientation();
        landscape = (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ||
                (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        return landscape;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public String getNetworkType() {
        return NetWorkUtils.getNetType(context);
    }

    /**
     * Call this before reading the SdkConfig, the second Param or the plugin JSON. With a plugin,
     * securityJson supplies the CYPlatform.json text; otherwise the raw asset is read. A missing
     * asset or key throws out of this method after sdkConfig is already assigned, and param and
     * pluginParam keep their earlier values.
     */
    public void initParam(AbstractReinforcePlugin plugin) throws IOException, JSONException {
        // Can be null when neither CYSdk.json nor the fallback class supplies a config.
        sdkConfig = SdkConfig.newInstance(context);

        param = new Param(new JSONObject(plugin != null ? plugin.securityJson("CYPlatform.json")
                : inputStreamToString(context.getAssets().open("CYPlatform.json"))));

        // Set first so that a missing or invalid CYPlugin.json leaves an empty object rather than
        // null.
        pluginParam = new JSONObject();
        try {
            pluginParam = new JSONObject(inputStreamToString(context.getAssets().open("CYPlugin.json")));
        } catch (Exception e) {
            Log.e("PlatformGame", "CYPlugin.json File Not Found");
        }
        // Printed only when the provider's log flag is on; Param.toString masks the secret.
        if (this.log) {
            PlatformLog.d(sdkConfig.toString());
            PlatformLog.d(param.toString());
        }
        PlatformLog.dd("初始化参数成功");

    }

    private static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    private static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Fallback used when the package lookup fails; getAppVersionCode falls back to 0 in the
        // same way.
        String versionName = "unKnow";
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    private static int getAppVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int versionCode = 0;
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }
    public void attemptUpdateIp() {
        PlatformLog.dd("初始化配置信息成功");
        // On success the stored ip becomes the address from IP.getCip. On failure only an error is
        // logged and the previous address is kept.
        NetCenter.getInstance().requestIp(new OnRequestListener<IP>() {
            @Override
            public void onSuccess(IP ip) {
                setIp(ip.getCip());
                PlatformLog.e("外网ip："+ ip.toString());
            }

            @Override
            public void onFailed(String error) {
                PlatformLog.e("请求外网ip失败："+error);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Reads to end of stream in 4096-byte chunks, closes it and decodes the whole buffer as UTF-8.
     * A 10000-byte file takes three reads: 4096, 4096, 1808.
     */
    public static String inputStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        try {
            for (int n; (n = in.read(b, 0, 4096)) != -1; ) {
                out.write(b, 0, n);
            }
        } finally {
            // Closed in finally so the stream is released even when a read throws; callers pass
            // freshly opened asset streams and never close them.
            in.close();
        }
        // Decoding once at the end, rather than per chunk, keeps a multibyte UTF-8 character that
        // straddles a 4096-byte boundary intact.
        return new String(out.toByteArray(), "utf-8");
    }
}
