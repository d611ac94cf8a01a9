/*
 * Connects a Unity game to a platform SDK. Static methods called from Unity forward login,
 * payment, sharing, invites, friend queries and role data to PlatformGame.game(), parsing JSON
 * argument strings where needed. Results come back asynchronously through one callback object,
 * which this class hands to the SDK only in Init. That callback reads a state_code from the result
 * JSON and relays most outcomes to the Unity object named by SDKMgr through UnitySendMessage,
 * using the message-name constants as the method names.
 */
package com.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.platform.api.code.ResultCode;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class API {

    //接收消息名
    public static final String INITSUCC = "InitSuccess";
    public static final String INITFAIL = "InitFailure";
    /**
     * Each of these constants is passed as the method name in UnitySendMessage, so its spelling
     * has to match the receiving method on the Unity side exactly, as written.
     */
    public static final String LOGINCALLBACK = "LoginCallBcakFromAndroid";
    public static final String PAYSUCCESS = "PaySuccess";
    public static final String PAYFAIL = "PayFail";
    public static final String PAYCANCEL = "PayCancel";
    public static final String SHARECALLBACK = "ShareCallBack";
    public static final String CANCELLOGIN = "CancelLogin";
    public static final String FB_INVITECALLBACK = "FB_InviteCallBack";
    public static final String PLATFRIENDSBACK = "FlatFormFriendsDataBackFromAdroid";
    public static final String CMBI_CHANNELID = "GetCmbiChannelId";

    /**
     * Set to true by the callback once every entry of a GOODS_SUCCESS list has been read; nothing
     * in this class ever sets it back to false.
     */
    private static boolean HasGoodsData;

    //准备
    public static void Init() {
        Log.i("java_unity", "Init: ");
        // The static callback is handed to the SDK here and nowhere else in this class, so this is
        // where the asynchronous result path to Unity is set up.
        PlatformGame.game().initSDK(callback);
    }

    public static void Login() {
        Log.i("java_unity", "Login: ");
        PlatformGame.game().login();
    }

    public static void SwitchUser() {
        Log.i("java_unity", "SwitchUser: ");
        PlatformGame.game().switchUser();
    }

    public static void Exit() {
        Log.i("unity", "Exit: ");
        PlatformGame.game().exit();
    }

    public static void Share(String title, String desc, String imageUrl, String redirectUrl, String imagePath) {
        Log.i("unity", "Share: ");
        PlatformGame.game().share(title, desc, imageUrl, redirectUrl, imagePath);
    }

    public static void UserCenter() {
        Log.i("unity", "UserCenter: ");
        PlatformGame.game().userCenter();
    }

    public static void ServiceCenter() {
        Log.i("unity", "ServiceCenter: ");
        PlatformGame.game().serviceCenter();
    }

    public static void FbInvite(String title, String msg, String friendIds) {
        Log.i("unity", "FbInvite: title=" + title + " msg=" + msg + " pIds=" + friendIds);
        // The title argument only appears in the log line; the SDK call receives just the message
        // and the friend ids string.
        PlatformGame.game().fbInvite(msg, friendIds);
    }

    public static void Pay(String json, String info) {
        // Every field is read with getString, so a missing key throws JSONException, which is
        // printed, and no payment starts. Number parsing throws NumberFormatException instead,
        // which this catch does not handle, so it propagates to the caller.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String goods_name = jsonObject.getString("goods_name");
            String goods_num = jsonObject.getString("goods_num");
            String goods_id = jsonObject.getString("goods_id");
            String goods_register_id = jsonObject.getString("goods_register_id");
            String goods_register_price = jsonObject.getString("goods_register_price");
            String goods_desc = jsonObject.getString("goods_desc");
            // The quantity and price arrive as text and are parsed here. For example,
            // "goods_num":"1" and "goods_register_price":"0.99" give a Goods with quantity 1 and
            // price 0.99.
            Goods goods = new Goods(goods_name, Integer.parseInt(goods_num), goods_id, goods_register_id, Double.parseDouble(goods_register_price));
            goods.setGoodsDescribe(goods_desc);
            // The caller's second argument is attached unchanged as push info on the order.
            goods.setPushInfo(info);
            Log.i("unity", "pay goods: " + json);
            PlatformGame.game().pay(goods, 100, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void TokenVerifyBack(String userId, String token, int serverId) {
        // The token is replaced by *** in the log, so only the user and server ids appear in log
        // output.
        Log.i("unity", "TokenVerifyBack: " + userId + ",***," + serverId);
        // Token verification is reported before enterServer, so the SDK sees the verified user
        // before the server choice.
        PlatformGame.game().tokenVerify(true, userId, token, "");
        PlatformGame.game().enterServer(serverId, "");
    }

    public static void BeginGameBack(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String roleid = jsonObject.getString("roleId");
            String rolename = jsonObject.getString("roleName");
            // The numeric fields are read as text and then parsed. Bad digits throw
            // NumberFormatException, which the JSONException handler does not catch.
            int roleLevel = Integer.parseInt(jsonObject.getString("roleLevel"));
            String partyname = jsonObject.getString("partyName");
            int yuanBaoCount = Integer.parseInt(jsonObject.getString("balance"));
            int vipLevel = Integer.parseInt(jsonObject.getString("viplevel"));
            long roleCreateTime = Long.parseLong(jsonObject.getString("roleCreateTime"));
            PlatformGame.game().gameStarted(roleid, rolename, roleLevel, partyname, yuanBaoCount, vipLevel, roleCreateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void GetFriends(int friendType, int count) {
        String type = "";
        // Only 0 and 1 are mapped. For example, friendType 2 leaves type as the empty string, and
        // that empty string is still passed to getFriends.
        switch (friendType) {
            case 0:
                type = "played";

                break;
            case 1:
                type = "inviteable";
                break;
        }
        Log.i("java_unity", "PlatformGame.game().getFriends->" + type + "," + count);
        PlatformGame.game().getFriends(type, count);
    }

    public static void ShareBigImage(byte[] b, int length) {

        // Only the first length bytes of b are decoded. decodeByteArray returns null when those
        // bytes are not a decodable image, and the result is passed on to sharePicture either way.
        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, length);
        Log.i("java_unity", "ShareBigImage->PlatformGame.game().sharePicture" + bitmap);
        PlatformGame.game().sharePicture("fb", bitmap);
    }

    /**
     * Name of the Unity GameObject that receives every callback message.
     */
    private static final String SDKMgr = "SDKCallB";

    public static void SendMessage(String param, String msg) {
        Log.i("Unity->", param + "  json->" + msg);
        // The param value names the method to call on the SDKMgr object, and msg is its single
        // string argument.
        UnityPlayer.UnitySendMessage(SDKMgr, param, msg);
    }


    private static final OnResultCallback callback = new OnResultCallback() {

        @Override
        public void onResult(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.getInt("state_code");
                // When the parse yields null, the result is dropped and Unity gets no message.
                ResultCode resultCode = ResultCode.parser(code);
                System.out.println("--------------code:" + resultCode);
                if (resultCode == null) {
                    return;
                }
                switch (resultCode) {

                    //登录状态
                    case LOGIN_SUCCESS:
                        Log.i("java_unity", "onResult: 登录成功");
                        Log.i("java_unity", json);
                        // The raw SDK JSON is forwarded unchanged, so Unity parses the login
                        // payload itself.
                        SendMessage(LOGINCALLBACK, json);
                        break;
                    // Login failure and logout are only logged, and no message is sent to Unity
                    // for either.
                    case LOGIN_FAILED:
                        Log.i("java_unity", "onResult: 登录失败");
                        break;
                    case LOGOUT:
                        Log.i("java_unity", "onResult: 注销成功");
                        break;
                    case SWITCH_USER_SUCCESS:
                        Log.i("java_unity", "onResult: 切换用户成功" + json);
                        // A successful user switch reuses the login message, so Unity handles it
                        // the same way as a fresh login.
                        SendMessage(LOGINCALLBACK, json);
                        break;
                    case LOGIN_CANCEL:
                        Log.i("java_unity", "onResult: 登录取消");
                        SendMessage(CANCELLOGIN, json);
                        break;

                    //支付状态
                    case PAY_SUCCESS:
                        Log.i("java_unity", "onResult: 支付成功" + json);
                        SendMessage(PAYSUCCESS, json);
                        break;
                    case PAY_FAILED:
                        Log.i("java_unity", "onResult: 支付失败" + json);
                        SendMessage(PAYFAIL, json);
                        break;
                    case PAY_CANCEL:
                        Log.i("java_unity", "onResult: 支付取消" + json);
                        SendMessage(PAYCANCEL, json);
                        break;

                    //SDK初始化状态
                    case INIT_SUCCESS:
                        Log.i("java_unity", "onResult: 初始化成功");
                        SendMessage(INITSUCC, json);
                        // After the init message, the channel id is sent as a separate second
                        // message, so Unity receives two calls for one INIT_SUCCESS.
                        String id = PlatformGame.config().cmbiChannelId();
                        SendMessage(CMBI_CHANNELID, id);
                        break;
                    case INIT_FAILED:
                        Log.i("java_unity", "onResult: 初始化失败");
                        SendMessage(INITFAIL, json);
                        break;
                    case EXIT_GAME:
                        // The process ends at once, and no message is sent to Unity first.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        break;

                    //获取的商品列表成功 保存
                    case GOODS_SUCCESS:
                        Log.i("java_unity", "onResult: 获取商品列表成功");
                        // Entries use the keys goods_number and goods_price, not the goods_num and
                        // goods_register_price keys that Pay reads. A missing key in any entry
                        // throws and leaves the handler, so HasGoodsData stays false.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject obj = jsonArray.getJSONObject(i);

                            String goods_id = obj.getString("goods_id");
                            String goods_register_id = obj.getString("goods_register_id");
                            String goods_name = obj.getString("goods_name");
                            int goods_num = obj.getInt("goods_number");
                            double goods_price = obj.getDouble("goods_price");
                            String goods_describe = obj.getString("goods_describe");
                            String goods_icon = obj.getString("goods_icon");
                            // Each parsed field is only logged; no entry is stored or sent to
                            // Unity.
                            int type = obj.getInt("type");

                            Log.i("java_unity", "goods_id->" + goods_id);
                            Log.i("java_unity", "goods_register_id->" + goods_register_id);
                            Log.i("java_unity", "goods_name->" + goods_name);
                            Log.i("java_unity", "goods_number->" + goods_num);
                            Log.i("java_unity", "goods_price->" + goods_price);
                            Log.i("java_unity", "goods_describe->" + goods_describe);
                            Log.i("java_unity", "goods_icon->" + goods_icon);
                            Log.i("java_unity", "type->" + type);
                        }
                        HasGoodsData = true;
                        break;
                    case GOODS_FAILED:
                        Log.i("java_unity", "onResult: 获取商品列表失败");
                        break;


                    //邀请好友
                    case INVITE_FAILED:
                        Log.i("java_unity", "邀请失败");
                        // Invite results use the same codes as sharing: "7" for failure, "1" for
                        // cancel and "0" for success.
                        SendMessage(FB_INVITECALLBACK, "7");
                        break;
                    case INVITE_CANCEL:
                        Log.i("java_unity", "邀请取消");
                        SendMessage(FB_INVITECALLBACK, "1");
                       break;
                    case INVITE_SUCCESS:
                        Log.i("java_unity", "邀请成功");
                        SendMessage(FB_INVITECALLBACK, "0");
                        break;


                    /*
                    分享
                    0  分享成功
                    1   分享取消
                    7   分享失败*/
                    case SHARE_CANCEL:
                        Log.i("java_unity", "分享取消");
                        SendMessage(SHARECALLBACK, "1");
                        break;
                    case SHARE_FAILED:
                        Log.i("java_unity", "分享失败");
                        SendMessage(SHARECALLBACK, "7");
                        break;
                    case SHARE_SUCCESS:
                        Log.i("java_unity", "分享成功");
                        SendMessage(SHARECALLBACK, "0");
                        break;


                    //获取好友
                    case GETFRIEND_CANCEL:
                        Log.i("java_unity", "获取好友取消");
                        break;
                    case GETFRIEND_FAILED:
                        Log.i("java_unity", "获取好友失败");
                        break;
                    case GETFRIEND_SUCCESS:
                        Log.i("java_unity", "获取好友成功->" + json);

                        // On success the whole SDK JSON, not only the friend list, is forwarded.
                        SendMessage(PLATFRIENDSBACK, json);
                        break;



                    //分享大图
                    case SHAREPICTURE_CANCEL:
                        Log.i("java_unity", "大图分享取消");
                        SendMessage(SHARECALLBACK, "1");
                        break;
                    case SHAREPICTURE_FAILED:
                        Log.i("java_unity", "大图分享失败");
                        SendMessage(SHARECALLBACK, "7");
                        break;
                    case SHAREPICTURE_SUCCESS:
                        Log.i("java_unity", "大图分享成功");
                        SendMessage(SHARECALLBACK, "0");

                        break;
                }

            } catch (JSONException e) {
                // Malformed JSON, or a missing state_code, is only printed here, and Unity
                // receives no message.
                e.printStackTrace();
            }
        }
    };
}
