/*
 * Builds the configuration that every task reads: the identifiers passed to init, a first-launch
 * flag, the log directories and a DeviceInfo snapshot. The constructor reads the stored "active"
 * flag before writing true over it, so isActive reports whether an earlier construction had
 * already run. The log root goes on external storage when it is mounted, but the device ID file
 * always sits in the app's internal files dir. pathMbi must be assigned before getDeviceId runs,
 * which is why the paths are set before the DeviceInfo is built.
 */
package com.ixraro.mgp.sdk.cmbi.core;

import android.content.Context;
import android.os.Environment;

import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.storage.ShareConfig;
import com.ixraro.mgp.sdk.cmbi.utils.system.MbiSystemUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 获取对接所需要的相关信息
 */
public class MbiConfig extends ShareConfig {
    /**
     * 当前SDK使用的MBI版本号
     */
    public static final String MBI_VERSION = "v1.9";

    private final String appkey;
    private final String cmbiId;
    private final String gameVersionName;
    private final String sdkVersionName;
    private final boolean active;

    private final String pathMbi;
    private final File mbiParent;
    private final File mbiLogDir;

    private final DeviceInfo deviceInfo;

    /**
     * 构造对接配置类
     *
     * @param context        对应SDK的上下文
     * @param appkey         游戏的Appkey
     * @param cmbiId         CMBI的Id
     * @param gameVersionName 游戏的版本号，必须和配置文件中的“android:versionName”一致
     * @param sdkVersionName SDK版本号
     * @param deviceId       设备ID      。
     */
    public MbiConfig(Context context, String appkey, String cmbiId, String gameVersionName, String sdkVersionName, String deviceId) {
        super(context, "MbiConfig", Context.MODE_PRIVATE);
        this.appkey = appkey;
        this.cmbiId = cmbiId;
        this.gameVersionName = gameVersionName;
        this.sdkVersionName = sdkVersionName;
        // This read comes before the commit on the next line, so it sees what the store held
        // before this construction: false on the very first run, which is the only case where
        // StartTask writes the activation log.
        active = getBoolean("active", false);

        commitBoolean("active", true);
        File basedir;
        // The base dir is checked on each construction, so the log dir can move between external
        // and internal storage from one run to the next as the storage state changes.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            basedir = Environment.getExternalStorageDirectory();
        } else {
            basedir = context.getFilesDir();
        }
        // For example, appkey "abc" gives IxraRo/abc/MBI, with logs in IxraRo/abc/MBI/log
        // under the chosen base dir.
        pathMbi = "IxraRo" + File.separator + appkey + File.separator + "MBI";
        mbiParent = new File(basedir.getAbsolutePath(), pathMbi);
        mbiLogDir = new File(mbiParent, "log");
        // 获取手机相关配置信息
        deviceInfo = new DeviceInfo(context, getDeviceId(context, deviceId), MbiSystemUtils.getOperator(context), MbiSystemUtils.getProduct() + " " + MbiSystemUtils.getModel(),
                getResolution(context), MbiSystemUtils.getRootAhth() ? 1 : 0);
    }

    /**
     * 获取SD卡存储路径下的MBI根目录
     *
     * @return 目录位置
     */
    public File getMbiParent() {
        return mbiParent;
    }

    /**
     * 获取SD卡存储路径下的日志目录
     *
     * @return 目录位置
     */
    public File getMbiLogDir() {
        return mbiLogDir;
    }

    /**
     * 获取游戏的Appkey
     *
     * @return 游戏的Appkey
     */
    public String getAppkey() {
        return appkey;
    }

    /**
     * 获取CMBI的CmbiId
     *
     * @return CMBI的CmbiId
     */
    public String getCmbiId() {
        return cmbiId;
    }

    /**
     * 获取游戏的版本号
     *
     * @return 游戏的版本号
     */
    public String getGameVersionName() {
        return gameVersionName;
    }

    /**
     * 获取SDK的版本号
     *
     * @return SDK的版本号
     */
    public String getSdkVersionName() {
        return sdkVersionName;
    }

    /**
     * 获取手机设备各项信息
     *
     * @return 手机设备各项信息
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 游戏是否已经被激活（游戏是否曾经启动过）
     *
     * @return 激活状态
     */
    public boolean isActive() {
        return active;
    }

    /**
     * 获取设备ID：本地文件中已保存时读取保存的值，否则使用传入的值，并将结果写回本地文件（没有时写入空文件）。
     */
    private String getDeviceId(Context context, String deviceId) {
        // The device ID file always uses the internal files dir, whatever base dir was chosen
        // above, and it depends on pathMbi already being set.
        File dir = new File(context.getFilesDir(), pathMbi);
        File deviceFile = new File(dir, "deviceId");
        // A stored value wins over the argument: a file holding "A1" with an argument of "B2"
        // returns "A1". An empty file makes readLine return null, so the argument is kept.
        if (deviceFile.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(deviceFile));
                String line = br.readLine();
                br.close();
                if (line != null) {
                    deviceId = line;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (!deviceFile.getParentFile().exists()) {
                deviceFile.getParentFile().mkdirs();
            }
        }
        // The file is rewritten on every call, so the returned value is what the next run reads. A
        // null ID is stored as an empty file, which the next run treats as no stored value.
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(deviceFile));
            bw.write(deviceId == null ? "" : deviceId);
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MbiLog.d("DeviceId = " + deviceId);
        return deviceId;
    }

    /**
     * Puts the smaller side first so the result does not depend on orientation: a 1920 wide by
     * 1080 high screen gives "1080*1920".
     */
    private String getResolution(Context context) {
        int height = MbiSystemUtils.getScreenHeightSize(context);
        int width = MbiSystemUtils.getScreenWidthSize(context);
        if (width > height) {
            int temp = height;
            height = width;
            width = temp;
        }
        return width + "*" + height;
    }
}
