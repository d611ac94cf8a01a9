/*
 * Exposes the SDK as static methods so callers without an object reference can drive it. Each
 * method looks up PlatformGame.game() at call time and forwards its arguments unchanged. The one
 * exception is the long pay overload, which first builds a Goods from its arguments. The only
 * state is the static result callback: setCallback stores it and initSDK is the only method that
 * reads it. initSDK therefore passes whatever value the field holds at that moment, which is null
 * before the first setCallback.
 */
package com.ixraro.mgp.sdk.platform.api.unity;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.platform.bean.Goods;

/**
 * Static bridge for Unity: holds the result callback and forwards each call
 * to the platform game interface.
 * 
 */
public class GameBridge {

    /**
     * Shared by all callers, and each setCallback replaces it. UnityActivity sets it in every
     * onCreate, so the most recently created Activity's callback is the one held.
     */
    private static OnResultCallback callback;

    public static void setCallback(OnResultCallback callback) {
        GameBridge.callback = callback;
    }

    // Game Method
    public static void initSDK() {
        // Passes the reference current at this moment. A later setCallback changes the field but
        // not the value already handed to initSDK.
        PlatformGame.game().initSDK(callback);
    }

    public static void login() {
        PlatformGame.game().login();
    }

    public static void tokenVerify(boolean isOldNew, String name, String openId, String token) {
        PlatformGame.game().tokenVerify(isOldNew, name, openId, token);
    }

    public static void enterServer(int serverId, String serverName) {
        PlatformGame.game().enterServer(serverId, serverName);
    }

    public static void gameStarted(String gameRoleId, String gameRoleName, int gameLevel, String serverId, int iVipLevel,
            int iLeftGold, long time) {
        PlatformGame.game().gameStarted(gameRoleId, gameRoleName, gameLevel, serverId, iVipLevel, iLeftGold, time);
    }

    public static void getHost() {
        PlatformGame.game().getHost();
    }

    public static void goodsData() {
        PlatformGame.game().goodsData();
    }

    public static void isAuthention() {
        PlatformGame.game().isAuthention();
    }
    
    public static void showBindingView() {
        PlatformGame.game().showBindingView();
    }

    /**
     * 其他验证
     * 
     * @param token
     */
    public static void otherVerify(String token) {
        PlatformGame.game().otherVerify(token);
    }

    /**
     * 角色创建
     * 
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param fight
     */
    public static void roleCreate(String roleId, String roleName, int roleLevel, long fight) {
        PlatformGame.game().roleCreate(roleId, roleName, roleLevel, fight);
    }

    /**
     * 玩家等级提升
     * 
     * @param roleLevel
     */
    public static void roleUpgrade(int roleLevel) {
        PlatformGame.game().roleUpgrade(roleLevel);
    }

    /**
     * 补单
     */
    public static void replaceOrder() {
        PlatformGame.game().replaceOrder();
    }

    /**
     * SDK 接口是否可用
     * 
     * @param apiCode
     *            需要查询的api的code码
     * @return true java接口存在, false java接口不存在
     */
    public static boolean apiAvailable(int apiCode) {
        // Takes the raw int form, matching ApiCode.getCode values such as 0 for LOGOUT, so a
        // caller can query without the enum type.
        return PlatformGame.game().apiAvailable(apiCode);
    }

    public static void payHistory(int page, int count) {
        PlatformGame.game().payHistory(page, count);
    }

    public static void payHistoryView() {
        PlatformGame.game().payHistoryView();
    }

    public static void payWilful(String goodsId, double cash, String goodsName, int ratio, int type) {
        PlatformGame.game().payWilful(goodsId, cash, goodsName, ratio, type);
    }

    /**
     * 支付
     * 
     * @param productName
     *            商品名
     * @param orderId
     *            订单号
     * @param count
     *            商品数量
     * @param amount
     *            商品金额
     * 
     */
    public static void pay(String productName, String orderId, int count, int amount) {
        // This form builds no Goods. It goes straight to the interface's agreed-payment overload
        // with name, order number, count and price.
        PlatformGame.game().pay(productName, orderId, count, amount);
    }
    
    /**
     * 由各项参数组装商品后支付
     */
    public static void pay(String gameItemId, int payType, String productName, String productDesc, double productPrice, String productIcon,
        String gameOrderInfo, String productExt, int productAmount, int payMode, int channel) {
        // The constructor takes the first five arguments, including productDesc. The chained
        // setters then fill the icon from productIcon, the describe field from gameOrderInfo, the
        // push info from productExt and the type from productAmount.
        Goods goods = new Goods(gameItemId, payType, productName, productDesc, productPrice);
        goods.setGoodsIcon(productIcon)
                .setGoodsDescribe(gameOrderInfo)
                .setPushInfo(productExt)
                .setType(productAmount);
        // payMode and channel become the type and code parameters of the interface's pay(Goods,
        // int, int).
        PlatformGame.game().pay(goods, payMode, channel);
    }
    
    public static void exit() {
        PlatformGame.game().exit();
    }

    public static void logout() {
        PlatformGame.game().logout();
    }

    public static void switchUser() {
        PlatformGame.game().switchUser();
    }

    public static void userCenter() {
        PlatformGame.game().userCenter();
    }

    public static void serviceCenter() {
        PlatformGame.game().serviceCenter();
    }

    public static void gameEvent(String stage) {
        PlatformGame.game().gameEvent(stage);
    }

    public static void killGame() {
        PlatformGame.game().killGame();
    }

    public static void fps(int fps) {
        PlatformGame.game().fps(fps);
    }

    public static void showToast(String msg) {
        PlatformGame.game().showToast(msg);
    }

}
