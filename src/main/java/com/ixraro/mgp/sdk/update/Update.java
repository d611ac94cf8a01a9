/*
 * Runs an in-app update prompt from one shared instance. start copies the given UpdateInfo into a
 * DownloadAppInfo, then initData compares it with the version and URL saved by UpdateSpUtil,
 * resets the saved canceled and completed flags when either differs, saves the new pair and reads
 * the flags back. change2UpdateDialog uses the update level and those flags to pick a dialog tag,
 * and changeDialogFragment builds and shows the matching dialog. start must run before the dialog
 * methods, since they read mContext, mAppInfo and main_pkg_size, which start sets.
 */
package com.ixraro.mgp.sdk.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.update.info.UpdateInfo;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateDownloadDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateForceNoticeDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateNetErrorDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateNoForceNoticeDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateWifiNoticeDialog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.update.utils.UpdateSpUtil;

/**
 *  功能:提供给用户(APP)调用的外观类 (Facade)
 */
public class Update {

    /**gongneng: 更新信息获取成功 */
    protected static final int GET_NEW_PACKAGE_INFO_SUCCESS = 0;
    /**gongneng: 更新信息获取失败 */
    protected static final int GET_NEW_PACKAGE_INFO_FAILURE = 1;

    public static final int ON_ANIMATION_END = 2;

    /**
     * Tag of the last dialog requested through changeDialogFragment; destroyUpdate reads it to
     * decide whether to pause the download dialog.
     */
    private String mCurrentTag;

    /** 备注: false=不立即更新,true=立即更新 */
    private boolean isDownloaded = false;
    /** gongneng:当前是否联网 */
    private boolean isNetConnected;
    /** gongneng:当前是否wifi联网 */
    private boolean isWifiConnected;
    /** 功能:false 3g未下载提示确认取消后下载 */
    private boolean isWillingDownloadWithoutWifi = false;
    /** 功能:false 默认开始没有取消下载 */
    private boolean isPreDownloadCanceled;
    /** gongneng:false 默认没有下载完更新包 */
    private boolean isDownloadedCompleted;

    /**
     * Package size taken from UpdateInfo in start and passed to the notice and download dialogs as
     * package_size.
     */
    private int main_pkg_size;
    /**
     * Copied from mAppInfo in change2UpdateDialog. Only 1 and 2 pick a dialog, and the net error
     * dialog gets true only when this is 2.
     */
    private int update_level;

    private Activity mContext;

    private DownloadAppInfo mAppInfo;

    private CYMGUpdateForceNoticeDialog mUpdateForceNoticeDialog;
    private CYMGUpdateNoForceNoticeDialog mUpdateNoForceDialog;
    private CYMGUpdateDownloadDialog mDownloadDialog;
    private CYMGUpdateNetErrorDialog mNetErrorDialog;
    private CYMGUpdateWifiNoticeDialog mWifiNoticeDialog;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, so JVM
     * class initialization creates it once.
     */
    private static class SingletonHolder {
        private static Update instance = new Update();

    }

    public static Update getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isWillingDownloadWithoutWifi() {
        return isWillingDownloadWithoutWifi;
    }
    public void setWillingDownloadWithoutWifi(boolean isWillingDownloadWithoutWifi) {
        this.isWillingDownloadWithoutWifi = isWillingDownloadWithoutWifi;
    }
    public boolean isNetConnected() {
        return isNetConnected;
    }
    public void setNetConnected(boolean isNetConnected) {
        this.isNetConnected = isNetConnected;
    }
    public boolean isWifiConnected() {
        return isWifiConnected;
    }
    public void setWifiConnected(boolean isWifiConnected) {
        this.isWifiConnected = isWifiConnected;
    }
    public boolean isDownloaded() {
        return isDownloaded;
    }
    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }
    /**
     * Saves the canceled flag only while isDownloaded is true; otherwise the call does nothing.
     */
    public void setDownloadCancled(boolean isCancel) {
        if(isDownloaded()) {
            UpdateSpUtil.setIsUpdateCanceled(mContext ,isCancel);
        }
    }

    protected void initData() {
        // 1.判断上次是否已下载了apk
        boolean isOldInfoChanged = false;
        // Both values come from the save at the end of an earlier call of this method. When either
        // is empty, as on a first run, the comparison is skipped and the saved flags stay as they
        // are.
        String oldAppVersion = UpdateSpUtil.getAppVersion(mContext);
        String oldAppDownLoadUrl = UpdateSpUtil.getAppDownLoadUrl(mContext);
            // 2.判断版本和下载地址
        if(!"".equals(oldAppVersion) && !"".equals(oldAppDownLoadUrl)) {
            Log.e("Update","update_info : old version/url =>"+oldAppVersion+"/"+oldAppDownLoadUrl);
            String newAppVersionService = mAppInfo.getApp_new_version();
            String newAppDownLoadUrlService = mAppInfo.getDownload_url();
            // 版本更新
            if(!oldAppVersion.equals(newAppVersionService) || !oldAppDownLoadUrl.equals(newAppDownLoadUrlService)) {
                Log.e("Update","update_info_change : new version/url =>"+newAppVersionService+"/"+newAppDownLoadUrlService);
                isOldInfoChanged = true;
            }
            else{
                Log.e("Update","update_info_no_change!");
            }
        }
        // 3.更新过apk后，数据归零
        if(isOldInfoChanged) {
            // Example: saved version a, new version b and the same URL, so both flags are reset to
            // false. For levels 1 and 2, change2UpdateDialog then picks a notice dialog instead of
            // the download dialog.
            UpdateSpUtil.setIsDownloadCompleted(mContext ,false);
            UpdateSpUtil.setIsUpdateCanceled(mContext ,false);
        }
        // 4.记录最新的apk，
        UpdateSpUtil.setAppVersion(mContext,mAppInfo.getApp_new_version());
        UpdateSpUtil.setAppDownLoadUrl(mContext, mAppInfo.getDownload_url());

        // These reads come after the reset above, so they see its result.
        this.isPreDownloadCanceled = UpdateSpUtil.isUpdateCanceled(mContext);
        this.isDownloadedCompleted = UpdateSpUtil.isDownloadCompleted(mContext);
        change2UpdateDialog();
    }

    /**
     * 功能: 根据更新级别, 更新状态 切换到对应的更新弹窗提示
     */
    public void change2UpdateDialog() {
        update_level = mAppInfo.getUpdate_level();
        // Level 0 shows nothing, and any value other than 1 or 2 also falls through without a
        // dialog.
        if(update_level == 0) {
            return;
        }

        if(update_level == 1) {
            // Example: level 1, not canceled and not completed, goes to the non-forced notice. If
            // either flag is true, the download dialog opens directly. Level 2 follows the same
            // rule with the forced notice.
            if(isPreDownloadCanceled || isDownloadedCompleted) {
                changeDialogFragment("CYMGUpdateDownloadDialogFragment");
            } else {
                changeDialogFragment("CYMGUpdateNoForceNoticeDialogFragment");
            }

        } else if(update_level == 2) {
            if(isPreDownloadCanceled || isDownloadedCompleted) {
                changeDialogFragment("CYMGUpdateDownloadDialogFragment");
            } else {
                changeDialogFragment("CYMGUpdateForceNoticeDialogFragment");
            }
        }
    }

    /**
     * 功能:根据标记显示对应的更新弹窗。
     * @param tag 标记
     */
    public void changeDialogFragment(String tag) {
        mCurrentTag = tag;

        // Each branch builds a new dialog on every call, so isShowing is checked on that new
        // object. An unknown tag only updates mCurrentTag.
        if(mCurrentTag.equals("CYMGUpdateDownloadDialogFragment")) {
            Log.i("Update","change to CYMGUpdateDownloadDialogFragment");
            Bundle bundle = new Bundle();
            bundle.putSerializable("DownloadAppInfo", mAppInfo);
            bundle.putInt("package_size",main_pkg_size);
            bundle.putBoolean("isPreDownloadCanceled", isPreDownloadCanceled);
            mDownloadDialog = new CYMGUpdateDownloadDialog(mContext ,bundle);
            if(!mDownloadDialog.isShowing()) {
                mDownloadDialog.show();
            }
        }
        else if(mCurrentTag.equals("CYMGUpdateForceNoticeDialogFragment")) {
            Log.i("Update","change to CYMGUpdateForceNoticeDialogFragment");
            Bundle bundle = new Bundle();
            bundle.putSerializable("DownloadAppInfo", mAppInfo);
            bundle.putInt("package_size",main_pkg_size);
            mUpdateForceNoticeDialog = new CYMGUpdateForceNoticeDialog(mContext ,bundle);
            if(!mUpdateForceNoticeDialog.isShowing()) {
                mUpdateForceNoticeDialog.show();
            }
        }
        else if(mCurrentTag.equals("CYMGUpdateNetErrorDialogFragment")) {
            Log.i("Update","change to CYMGUpdateNetErrorDialogFragment");
            // This is the value change2UpdateDialog last stored; it stays 0 if that method has not
            // run.
            mNetErrorDialog = new CYMGUpdateNetErrorDialog(mContext , update_level == 2);
            if(!mNetErrorDialog.isShowing()) {
                mNetErrorDialog.show();
            }
        }
        else if(mCurrentTag.equals("CYMGUpdateNoForceNoticeDialogFragment")){
            Log.i("Update","change to CYMGUpdateNoForceNoticeDialogFragment");
            Bundle bundle = new Bundle();
            bundle.putSerializable("DownloadAppInfo", mAppInfo);
            bundle.putInt("package_size",main_pkg_size);
            mUpdateNoForceDialog = new CYMGUpdateNoForceNoticeDialog(mContext ,bundle);
            if(!mUpdateNoForceDialog.isShowing()) {
                mUpdateNoForceDialog.show();
            }
        }
        else if(mCurrentTag.equals("CYMGUpdateWifiNoticeDialogFragment")){
            Log.i("Update","change to CYMGUpdateWifiNoticeDialogFragment");
            // Unlike the other notices, this bundle carries only the app info, without
            // package_size.
            Bundle bundle = new Bundle();
            bundle.putSerializable("DownloadAppInfo", mAppInfo);
            mWifiNoticeDialog = new CYMGUpdateWifiNoticeDialog(mContext ,bundle);
            if(!mWifiNoticeDialog.isShowing()) {
                mWifiNoticeDialog.show();
            }
        }
    }

    public void destroyUpdate() {
        // Only the download dialog is paused; other open dialogs are left as they are.
        if("CYMGUpdateDownloadDialogFragment".equals(mCurrentTag)) {
            if(mDownloadDialog != null) {
                mDownloadDialog.onPuase();
            }
        }
    }

    /**
     * mContext must be an Activity, or the cast below throws ClassCastException; every dialog is
     * built on it.
     */
    public void start(Context mContext, UpdateInfo mUpdateInfo) {
        Log.i("Update","开始更新下载！");
        // 1.传递mContext
        this.mContext = (Activity) mContext;
        // 2.初始化资源
        ResourcesUtil.init(mContext);
        // 3.获取下载信息
        mAppInfo = new DownloadAppInfo();
        mAppInfo.setDownload_url(mUpdateInfo.getDownload_url());
        mAppInfo.setUpdate_level(mUpdateInfo.getUpdate_level());
        mAppInfo.setApp_new_version(mUpdateInfo.getApp_new_version());
        mAppInfo.setUpdate_title(mUpdateInfo.getUpdate_title());
        mAppInfo.setUpdate_description(mUpdateInfo.getUpdate_description());
        // Kept in a field rather than on mAppInfo, and added to each dialog bundle separately.
        main_pkg_size = mUpdateInfo.getPackage_size();
        // 4.初始化数据(启动更新界面)
        initData();
    }
}
