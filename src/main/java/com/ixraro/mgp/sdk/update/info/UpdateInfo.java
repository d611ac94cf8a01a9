/*
 * A plain bean for an update answer: download address, level, new version, title, description and
 * package size. Each field has a getter and setter with no checks, and unset fields stay null or
 * 0. The download dialog multiplies a package_size from its bundle by 1024, matching the KB unit
 * here; for example, 2048 KB becomes 2,097,152 bytes.
 */
package com.ixraro.mgp.sdk.update.info;

/**
 * 服务器返回的版本更新信息
 */
public class UpdateInfo {
    private String download_url;
    private int update_level;
    private String app_new_version;
    private String update_title;
    private String update_description;
    /** 安装包大小, KB */
    private int package_size;

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getUpdate_level() {
        return update_level;
    }

    public void setUpdate_level(int update_level) {
        this.update_level = update_level;
    }

    public String getApp_new_version() {
        return app_new_version;
    }

    public void setApp_new_version(String app_new_version) {
        this.app_new_version = app_new_version;
    }

    public String getUpdate_title() {
        return update_title;
    }

    public void setUpdate_title(String update_title) {
        this.update_title = update_title;
    }

    public String getUpdate_description() {
        return update_description;
    }

    public void setUpdate_description(String update_description) {
        this.update_description = update_description;
    }

    public int getPackage_size() {
        return package_size;
    }

    public void setPackage_size(int package_size) {
        this.package_size = package_size;
    }
}
