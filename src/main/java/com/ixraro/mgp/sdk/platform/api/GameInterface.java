package com.ixraro.mgp.sdk.platform.api;

import android.graphics.Bitmap;

import com.ixraro.mgp.sdk.platform.api.code.ApiCode;
import com.ixraro.mgp.sdk.platform.bean.Goods;

/**
 * Calls from the game into the platform. apiAvailable is the only method that returns a value, and
 * the callback given to initSDK is the only callback this interface accepts.
 */
public interface GameInterface {

    /**
     * 初始化
     * 
     * @param callback
     *            初始化回调
     */
    void initSDK(OnResultCallback callback);

    /**
     * 其他账号校验HMAC参数
     * 
     * @param hmacInfo
     *            其他账号hmac
     */
    void otherVerify(String hmacInfo);

    /**
     * 玩家等级变化
     * 
     * @param roleLevel
     */
    void roleUpgrade(int roleLevel);

    /**
     * 补单
     */
    void replaceOrder();

    /**
     * 角色创建
     * 
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param fight
     */
    void roleCreate(String roleId, String roleName, int roleLevel, long fight);

    /**
     * API 是否存在
     * 
     * @param apiCode
     * @return
     */
    boolean apiAvailable(int apiCode);

    /**
     * API 是否存在，在 ApiCode 中列出
     * 
     * @param apiCode
     *            Type of API Param
     * @return
     */
    boolean apiAvailable(ApiCode apiCode);

    /**
     * 支付记录
     * 
     * @param page
     * @param size
     */
    void payHistory(int page, int size);

    /**
     * 登录 使用CYSDK接入的话，调用此函数直接显示SDK自己的登录Dialog
     */
    void login();

    /**
     * token 校验
     * 
     * @param nOldNew
     *            nOldNew
     * @param uname
     *            uname
     * @param openId
     *            openId
     * @param accessToken
     *            accessToken
     */
    void tokenVerify(boolean nOldNew, String uname, String openId, String accessToken);

    /**
     * gameStarted
     * 
     * @param roleID
     *            角色ID
     * @param roleName
     *            角色名
     * @param level
     *            角色等级
     * @param serverID
     *            服务器ID
     * @param vipLevel
     *            VIP等级
     * @param leftGold
     *            剩余金币
     * @param recordTime
     */
    void gameStarted(String roleID, String roleName, int level, String serverID, int vipLevel, int leftGold, long recordTime);

    /**
     * 加入服务器 进入游戏调用
     * 
     * @param serverId
     *            服务器ID
     * @param serverName
     *            服务器名
     */
    void enterServer(int serverId, String serverName);

    /**
     * 本地支付
     * 
     * @param goods
     * @param type
     * @param code
     */
    void pay(Goods goods, int type, int code);

    /**
     * 约定支付
     * 
     * @param goodsName
     * @param orderNo
     * @param goodsCount
     * @param price
     * 
     */
    void pay(String goodsName, String orderNo, int goodsCount, int price);

    /**
     * cash is a double here, unlike the int price of the agreed pay overload.
     */
    void payWilful(String goodsID, double cash, String goodsName, int ratio, int type);
    
    /**
     * Returns nothing. ResultCode has GOODS_SUCCESS (800) and GOODS_FAILED (801) for the goods
     * list.
     */
    void goodsData();

    /**
     * 用户中心
     */
    void userCenter();

    /**
     * 玩家切换账号,接入CYSDK的游戏调用此函数显示登录功能
     */
    void switchUser();

    /**
     * 玩家主动登出,接入CYSDK的游戏调用此函数显示登录功能
     */
    void logout();

    /**
     * 玩家退出游戏
     */
    void exit();

    /**
     * 玩家客服
     */
    void serviceCenter();

    void gameEvent(String stage);

    void killGame();

    void fps(int fps);

    /**
     * Returns nothing. ResultCode has HOST_SUCCESS (1101) and HOST_FAILED (1102).
     */
    void getHost();

    void showToast(String msg);

    /**
     * ResultCode has the SHAREPICTURE_* codes 1207 to 1209 for picture sharing.
     */
    void sharePicture(String type, Bitmap bitmap);

    /**
     * ResultCode has SHARE_* codes 1201 to 1203. Their order is cancel, failed, success, not the
     * success-first order used by pay.
     */
    void share(String title, String content, String url, String picUrl, String type);

    /**
     * ResultCode has INVITE_* codes 1204 to 1206, in the order success, failed, cancel.
     */
    void fbInvite(String title, String message);

    /**
     * ResultCode has GETFRIEND_* codes 1300 to 1302.
     */
    void getFriends(String appRequestTitle, int page);
    
    void showBindingView();
    
    void payHistoryView();
    
    /**
     * Despite the "is" prefix, this returns void, so no boolean answer comes back from the call
     * itself.
     */
    void isAuthention();
}
