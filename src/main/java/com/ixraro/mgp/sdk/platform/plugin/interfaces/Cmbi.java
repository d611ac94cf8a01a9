package com.ixraro.mgp.sdk.platform.plugin.interfaces;

/**
 * 数据收集接口. Methods ending in Btn mark a button tap; the others mark the completed step.
 */
public interface Cmbi
{
    /**
     * 数据收集，sdk初始化
     */
    void startLog();


    /**
     * 注册，点击立即注册按钮
     */
    void registerBtnLog();

    /**
     * 注册
     * @param uid 通行证
     */
    void registerLog(String uid);


    /**
     * 数据收集，用户点击登录按钮
     */
    void loginBtnLog();
    /**
     * 登录数据收集
     * @param userId         用户id
     * @param logState       登录类型
     * @param userName       登录账号/昵称
     */
    void loginLog(String userId, int logState, String userName);

    /**
     * 数据收集，用户点击支付按钮
     */
    void payBtnLog(final int money, final String orderNo, final int status, final String ext);


}
