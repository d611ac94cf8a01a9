/*
 * Defines the SDK result codes, each paired with a Chinese message and grouped by hundreds per
 * feature: pay 1xx, logout 2xx, login 3xx, init 4xx, exit 5xx, switch user 6xx, pay history 7xx,
 * goods 8xx, host and auth 11xx, share and invite 12xx, friends 13xx. parser turns a raw int back
 * into its constant. toString renders the code and message together.
 */
package com.ixraro.mgp.sdk.platform.api.code;

/**
 * 返回code码
 * 
 * 
 */
public enum ResultCode {
    /**
     * 支付
     */
    PAY_SUCCESS(100, "支付成功"), PAY_FAILED(101, "支付失败"), PAY_CANCEL(102, "支付取消"),

    /**
     * 注销
     */
    LOGOUT(200, "注销"),

    /**
     * 登录
     */
    LOGIN_SUCCESS(300, "登录成功"), LOGIN_FAILED(301, "登录失败"), LOGIN_CANCEL(302, "登录取消"),

    /**
     * 初始化
     */
    INIT_SUCCESS(400, "初始化成功"), INIT_FAILED(401, "初始化失败"),

    /**
     * 退出
     */
    EXIT_GAME(500, "确认退出游戏"), EXIT_GAME_DIALOG(501, "退出游戏，渠道无对话框"),

    /**
     * 切换用户
     */
    SWITCH_USER_SUCCESS(600, "切换用户成功"), SWITCH_USER_FAILED(601, "切换用户失败"),

    /**
     * 当前账号充值记录
     */
    PAY_HISTORY_SUCCESS(700, "获取充值记录成功"), PAY_HISTORY_FAILED(701, "获取充值记录失败"),

    /**
     * 当前账号商品列表
     */
    GOODS_SUCCESS(800, "获取商品列表成功"), GOODS_FAILED(801, "获取商品列表失败"),

    /**
     * 网关获取
     */
    HOST_SUCCESS(1101, "获取网关成功"), HOST_FAILED(1102, "获取网关失败"),
    /**
     * AUTH_SUCCESS sits in the 11xx host block instead of having its own hundred.
     */
    AUTH_SUCCESS(1103, "实名认证请求"),

    /**
     * 分享
     */
    SHARE_CANCEL(1201, "分享取消"), SHARE_FAILED(1202, "分享失败"), SHARE_SUCCESS(1203, "分享成功"),
    /**
     * 邀请
     */
    INVITE_SUCCESS(1204, "邀请成功"), INVITE_FAILED(1205, "邀请失败"), INVITE_CANCEL(1206, "邀请取消"),
    /**
     * 分享大图
     */
    SHAREPICTURE_CANCEL(1207, "分享大图取消"), SHAREPICTURE_FAILED(1208, "分享大图失败"), SHAREPICTURE_SUCCESS(1209, "分享大图成功"),
    
    /**
     * 好友获取
     */
    GETFRIEND_SUCCESS(1300, "获取好友成功"), GETFRIEND_FAILED(1301, "获取好友失败"), GETFRIEND_CANCEL(1302, "获取好友取消");

    private final int code;

    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Maps an int to its constant through an explicit switch rather than a scan of values(), so a
     * new constant needs a matching case here or parser will not find it. Example: parser(1103)
     * returns AUTH_SUCCESS.
     */
    public static ResultCode parser(int code) {
        switch (code) {
            case 100:
                return PAY_SUCCESS;
            case 101:
                return PAY_FAILED;
            case 102:
                return PAY_CANCEL;

            case 200:
                return LOGOUT;

            case 300:
                return LOGIN_SUCCESS;
            case 301:
                return LOGIN_FAILED;
            case 302:
                return LOGIN_CANCEL;

            case 400:
                return INIT_SUCCESS;
            case 401:
                return INIT_FAILED;

            case 500:
                return EXIT_GAME;
            case 501:
                return EXIT_GAME_DIALOG;

            case 600:
                return SWITCH_USER_SUCCESS;
            case 601:
                return SWITCH_USER_FAILED;

            case 700:
                return PAY_HISTORY_SUCCESS;
            case 701:
                return PAY_HISTORY_FAILED;

            case 800:
                return GOODS_SUCCESS;
            case 801:
                return GOODS_FAILED;

            case 1101:
                return HOST_SUCCESS;
            case 1102:
                return HOST_FAILED;
            case 1103:
                return AUTH_SUCCESS;

            // The share block runs cancel, failed, success (1201 to 1203). Share picture follows
            // the same order at 1207 to 1209. Invite runs success, failed, cancel at 1204 to 1206.
            // Pay and login put success at the lowest code.
            case 1201:
                return SHARE_CANCEL;
            case 1202:
                return SHARE_FAILED;
            case 1203:
                return SHARE_SUCCESS;

            case 1204:
                return INVITE_SUCCESS;
            case 1205:
                return INVITE_FAILED;
            case 1206:
                return INVITE_CANCEL;

            case 1207:
                return SHAREPICTURE_CANCEL;
            case 1208:
                return SHAREPICTURE_FAILED;
            case 1209:
                return SHAREPICTURE_SUCCESS;

            case 1300:
                return GETFRIEND_SUCCESS;
            case 1301:
                return GETFRIEND_FAILED;
            case 1302:
                return GETFRIEND_CANCEL;

            // Unknown codes such as 900 or 4 yield null, so callers must check the result before
            // calling getCode or getMessage.
            default:
                return null;
        }
    }

    /**
     * For PAY_SUCCESS this produces Result{code=100, message='支付成功'}, and the enum constant's name
     * is not included.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Result{");
        builder.append("code=");
        builder.append(code);
        builder.append(", message='");
        builder.append(message);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
