/*
 * Forwards a game's SDK calls to a plugin dispatcher and a network layer, running most of them on
 * the Android main thread. Each public method checks the calling thread and either acts at once or
 * posts the work to this handler, whose looper is the main one. initSDK must come first, because
 * init builds the channel handle that later network results are reported through. Most methods
 * return early through isInitFailed when the configuration is missing or not initialised. Role,
 * server, token and balance calls write into the shared gameInfo before dispatching, so the
 * dispatcher and order requests see current values, and goodsData fills the goods caches that pay
 * and payWilful look items up in.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraro.mgp.sdk.platform.api.GameInterface;
import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.platform.api.code.ApiCode;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.bean.GoodsList;
import com.ixraro.mgp.sdk.platform.bean.OtherCyAuth;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.ui.PayHistoryDialog;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.update.Update;
import com.ixraro.mgp.sdk.update.info.UpdateInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Because this object is a Handler on the main looper, it is also the queue that calls from worker
 * threads are posted to.
 */
public class GameImpl extends Handler implements GameInterface {

    private final Application application;

    /**
     * Shared session record, filled in piece by piece by tokenVerify, enterServer, gameStarted,
     * roleCreate, roleUpgrade and pay. It is passed to the order and history requests and to the
     * history dialog.
     */
    private final GameInfo gameInfo;
    /**
     * May be null. init and isInitFailed both test for that, and isInitFailed also requires
     * config.isInit() to be true.
     */
    private final PlatformConfig config;
    /**
     * Supplies the activity, the channel and the per-feature calls that most methods end in.
     */
    private final PluginDispatcher dispatcher;

    /**
     * Holds only goods whose type is 3, keyed by goods ID. payWilful looks items up here, so an ID
     * cached only in normalGoodsMap is rejected there.
     */
    private final Map<String, Goods> wilfulGoodsMap = new HashMap<>();
    /**
     * Holds every goods item from the last successful goodsData response, keyed by goods ID and
     * including the type 3 items. Both maps are cleared and refilled together, and a repeated ID
     * keeps the later item.
     */
    private final Map<String, Goods> normalGoodsMap = new HashMap<>();

    //渠道处理
    private ChannelHandle mChannelHandle;

    /**
     * config may be null here. Nothing is checked until initSDK or the isInitFailed guards run.
     */
    public GameImpl(Application application, PlatformConfig config, GameInfo gameInfo, PluginDispatcher dispatcher) {
        super(Looper.getMainLooper());//绑定在主线程的handler
        this.application = application;
        this.config = config;
        this.gameInfo = gameInfo;
        this.dispatcher = dispatcher;
    }

    /**
     * Unlike most entry points, initialisation has no isInitFailed guard. It is the call that
     * creates the channel handle, and it does so even when config is null so that the failure can
     * be reported.
     */
    @Override
    public void initSDK(final OnResultCallback onInitSDKLinster) {
        PlatformLog.dd("initSDK() -> Start");
        // Thread id 1 is taken to be the main thread. From any other thread the work is posted to
        // this main-looper handler, so it runs later and the method returns, and logs completion,
        // before the work has happened. The same test and post appear in almost every method
        // below.
        if (Thread.currentThread().getId() == 1) {
            init(onInitSDKLinster);
        } else {
            PlatformLog.d("initSDK(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    init(onInitSDKLinster);
                }
            });
        }
    }

    /**
     * The channel handle is built before the config check because initFailed is reported through
     * it. With a valid config, init requests update information and initialises the channel SDK
     * only inside the success callback, so it returns before initialisation finishes. The outcome
     * arrives through the handle built from onInitSDKLinster.
     */
    private void init(final OnResultCallback onInitSDKLinster) {
        //渠道处理-初始化回调
        mChannelHandle = ChannelHandle.getHandle().init(config, gameInfo, dispatcher.getCmbiPlugin(), onInitSDKLinster);
        if (config == null) {
            PlatformLog.ee("SDK初始化失败：Config为NULL");
            mChannelHandle.initFailed();
        } else {
            NetCenter.getInstance().requestUpdate(new OnRequestListener<UpdateInfo>() {

                @Override
                public void onSuccess(UpdateInfo response) {
                    try {
                        // The updater is started with the dispatcher's activity before the level
                        // test, so update handling begins for every level. Any exception from the
                        // updater or from channel init becomes initFailed.
                        Update.getInstance().start(dispatcher.getActivity(), response);
                        // 更新级别为2时不继续初始化渠道
                        if (2 != response.getUpdate_level()) {
                            // For level 2 neither the channel's initSDK nor initFailed is called,
                            // so this path reports no init result through the handle.
                            dispatcher.getChannel().initSDK(mChannelHandle);
                        }
                    } catch (Exception e) {
                        PlatformLog.ee(e);
                        PlatformLog.ee("SDK初始化失败");
                        //渠道处理-初始化失败
                        mChannelHandle.initFailed();
                    }
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onFailed(String message) {
                    System.out.println("------update failed:" + message);
                    PlatformLog.ee("UPDATE", message);
                    //渠道处理-初始化失败
                    mChannelHandle.initFailed();
                }
            });
        }

        // Logged as soon as the update request is issued, well before its asynchronous outcome.
        PlatformLog.dd("initSDK() -> Complete");
    }

    @Override
    public void login() {
        // When the config check fails, this returns with only a log line and no callback to the
        // game.
        if (isInitFailed("login")) return;
        PlatformLog.dd("login() -> Start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.login();
        } else {
            PlatformLog.d("login(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.login();
                }
            });
        }

        PlatformLog.dd("login() -> Complete");
    }

    /**
     * showBindingView and isAuthention skip the isInitFailed guard that login has and go straight
     * to the dispatcher.
     */
    @Override
    public void showBindingView() {

        PlatformLog.dd("authention() -> Start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.showBindingView();
        } else {
            PlatformLog.d("login(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.showBindingView();
                }
            });
        }
        PlatformLog.dd("authention() -> Complete");

    }

    @Override
    public void isAuthention() {

        PlatformLog.dd("isAuthention() -> Start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.isAuthention();
        } else {
            PlatformLog.d("isAuthention(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.isAuthention();
                }
            });
        }
        PlatformLog.dd("isAuthention() -> Complete");

    }

    /**
     * Expects extraData to be a JSON object with string fields cyid and cysid. A missing key,
     * invalid JSON or any other exception in the body is caught and only printed, so no check runs
     * and no callback happens.
     */
    @Override
    public void otherVerify(String extraData) {
        try {
            PlatformLog.dd("sendBindingInfo() -> Start");
            JSONObject msg = new JSONObject(extraData);
            final String cyid = msg.getString("cyid").trim();
            final String cytoken = msg.getString("cysid").trim();
            // The device ID and local IP are read on the calling thread before the emptiness
            // checks, then captured for the posted check.
            final String deviceId = config.getDeviceId();
            final String ip = NetWorkUtils.getLocalIpAddress(dispatcher.getActivity());

            // The values were trimmed, so an ID of only spaces counts as empty and stops here
            // without any callback.
            if (cyid.length() == 0) {
                PlatformLog.d("cyid 为空不予进行实名认证判断");
                return;
            }
            if (cytoken.length() == 0) {
                PlatformLog.d("cytoken 为空不予进行实名认证判断");
                return;
            }

            if (Thread.currentThread().getId() == 1) {
                otherIsAuth(ip, deviceId, cyid, cytoken);
            } else {
                PlatformLog.d("sendBindingInfo(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        otherIsAuth(ip, deviceId, cyid, cytoken);
                    }
                });
            }
            PlatformLog.dd("sendBindingInfo() -> Complete");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Asks the server whether the account is verified and maps isReal to a boolean for the
     * dispatcher: 1 gives true and 0 gives false. Any other value, like a request failure, is only
     * logged, so the dispatcher hears nothing.
     */
    public void otherIsAuth(String ip, String deviceId, final String cyid, final String cytoken) {
        NetCenter.getInstance().requestOtherCyAuth(ip, deviceId, cyid, cytoken, new OnRequestListener<OtherCyAuth>() {
            @Override
            public void onSuccess(OtherCyAuth response) {
                if (response.getIsReal() == 1) {
                    PlatformLog.d("此账号第三方橙柚认证已绑定");
                    dispatcher.otherVerify(true,cyid, cytoken);
                } else if (response.getIsReal() == 0) {
                    dispatcher.otherVerify(false,cyid, cytoken);
                } else {
                    PlatformLog.d("获取是否实名认证异常");
                }
            }

            @Override
            public void onFailed(String message) {

                PlatformLog.d("是否实名认证失败" + message);
            }

            @Override
            public void onFinish() {

                PlatformLog.d("判断是否实名认证结束");

            }
        });
    }

    @Override
    public void tokenVerify(final boolean isSuccess, String gameUid, String channelOid, String token) {
        if (isInitFailed("tokenVerify")) return;
        if (isSuccess) {
            // Identity fields are overwritten only on success. On failure the earlier values stay,
            // and the failure is still forwarded to the dispatcher.
            gameInfo.setGameUid(gameUid)
                    .setChannelOid(channelOid)
                    .setToken(token);
        }

        PlatformLog.dd("tokenVerify() -> Start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.tokenVerify(isSuccess);
        } else {
            PlatformLog.d("tokenVerify(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.tokenVerify(isSuccess);
                }
            });
        }

        PlatformLog.dd("tokenVerify() -> Complete");
    }

    @Override
    public void enterServer(int serverId, String serverName) {
        // The server is stored on the calling thread before dispatching, so the dispatcher's
        // enterServer reads the new server even when the call itself is posted.
        if (isInitFailed("loginSuccess")) return;
        gameInfo.setServerId(serverId)
                .setServerName(serverName);

        PlatformLog.dd("loginSuccess() -> Start");

        if (Thread.currentThread().getId() == 1) {
            dispatcher.enterServer();
        } else {
            PlatformLog.d("enterServer(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.enterServer();
                }
            });
        }
        PlatformLog.dd("loginSuccess() -> Complete");
    }

    @Override
    public void gameStarted(String roleId, String roleName, int roleLevel, String partyName, int coinCount, int vipLevel, long createTime) {
        if (isInitFailed("gameStarted")) return;
        // Every role field plus balance and VIP level is refreshed at once, so nothing left over
        // from a previous role survives this call.
        gameInfo.setRoleId(roleId)
                .setRoleName(roleName)
                .setRoleLevel(roleLevel)
                .setPartyName(partyName)
                .setBalance(coinCount)
                .setVipLevel(vipLevel)
                .setRoleCreateTime(createTime);

        PlatformLog.dd("gameStarted() -> Start");

        if (Thread.currentThread().getId() == 1) {
            dispatcher.gameStarted();
        } else {
            PlatformLog.d("gameStarted(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.gameStarted();
                }
            });
        }
        PlatformLog.dd("gameStarted() -> Complete");
    }

    /**
     * Asks for host data and reports through the channel handle. The body is parsed as JSON and
     * status 1 or -1 counts as success, so {"status":-1} reaches hostSuccess. {"status":0}, an
     * empty body, a body without status, or a parse error all reach hostFailed.
     */
    @Override
    public void getHost() {
        if (isInitFailed("getHost")) return;
        PlatformLog.dd("getHost() -> start");
        NetCenter.getInstance().requestHost(new OnRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        final int status = new JSONObject(response).getInt("status");
                        if (status == 1 || status == -1) {
                            // The body is parsed a second time here, and the handle gets the whole
                            // response object, not just the status.
                            mChannelHandle.hostSuccess(new JSONObject(response));
                        } else {
                            mChannelHandle.hostFailed();
                        }
                    } else {
                        mChannelHandle.hostFailed();
                    }
                } catch (Exception e) {
                    PlatformLog.e(e);
                    mChannelHandle.hostFailed();
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailed(String message) {
                PlatformLog.e(message);
                mChannelHandle.hostFailed();
            }
        });

        PlatformLog.dd("getHost() -> Complete");
    }

    /**
     * Caches the server's goods list and then hands the handle that list as a JSON array. A failed
     * request leaves both caches as they were, because they are only cleared on success.
     */
    @Override
    public void goodsData() {
        if (isInitFailed("goodsData")) return;
        PlatformLog.dd("goodsData() -> start");
        NetCenter.getInstance().goodsList(new OnRequestListener<GoodsList>() {
            @Override
            public void onSuccess(GoodsList response) {
                //商品列表缓存在SDK内部，之后pay的时候请传入此商品ID
                normalGoodsMap.clear();
                // Both caches are emptied before refilling, so goods dropped from the server list
                // can no longer be bought by ID.
                wilfulGoodsMap.clear();
                for (final Goods goods : response.getData()) {
                    normalGoodsMap.put(goods.getGoodsId(), goods);
                    // 类型3为任意购商品
                    if (3 == goods.getType()) {
                        wilfulGoodsMap.put(goods.getGoodsId(), goods);
                    }
                }
                // This is called only after both caches are filled, so a pay call made from the
                // handle's callback finds the new goods.
                mChannelHandle.goodsDataSuccess(response.toJsonArray());
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailed(String message) {
                PlatformLog.ee(message);
                mChannelHandle.goodsDataFailed();
            }
        });
        PlatformLog.dd("goodsData() -> Complete");
    }

    /**
     * Unlike gameStarted, only the role identity, level and creation time change here. Party,
     * balance and VIP level keep their earlier values.
     */
    @Override
    public void roleCreate(String roleId, String roleName, int roleLevel, long createTime) {
        if (isInitFailed("roleCreate")) return;
        PlatformLog.dd("roleCreate() -> start");
        gameInfo.setRoleId(roleId)
                .setRoleName(roleName)
                .setRoleLevel(roleLevel)
                .setRoleCreateTime(createTime);

        if (Thread.currentThread().getId() == 1) {
            dispatcher.roleCreate();
        } else {
            PlatformLog.d("roleCreate(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.roleCreate();
                }
            });
        }

        PlatformLog.dd("roleCreate() -> Complete");
    }

    @Override
    public void roleUpgrade(int newLevel) {
        if (isInitFailed("roleUpgrade")) return;
        PlatformLog.dd("roleUpgrade() -> start");
        // Only the level changes. The dispatcher reads the rest of the role from gameInfo as
        // gameStarted or roleCreate left it.
        gameInfo.setRoleLevel(newLevel);
        if (Thread.currentThread().getId() == 1) {
            dispatcher.roleUpgrade();
        } else {
            PlatformLog.d("roleUpgrade(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.roleUpgrade();
                }
            });
        }

        PlatformLog.dd("roleUpgrade() -> Complete");
    }

    @Override
    public void replaceOrder() {
        if (isInitFailed("replaceOrder")) return;
        PlatformLog.dd("replaceOrder() -> start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.replaceOrder();
        } else {
            PlatformLog.d("replaceOrder(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.replaceOrder();
                }
            });
        }
        PlatformLog.dd("replaceOrder() -> Complete");
    }

    /**
     * Translates the raw code into the matching ApiCode for the seven codes listed and asks the
     * channel. Any other code returns false, and only that path writes the completion log.
     */
    @Override
    public boolean apiAvailable(int apiCode) {
        if (isInitFailed("apiAvailable")) return false;
        PlatformLog.dd("apiAvailable() -> start");

        if (ApiCode.USER_CENTER.getCode() == apiCode) {
            return dispatcher.getChannel().apiAvailable(ApiCode.USER_CENTER);
        } else if (ApiCode.EXIT.getCode() == apiCode) {
            return dispatcher.getChannel().apiAvailable(ApiCode.EXIT);
        } else if (ApiCode.LOGOUT.getCode() == apiCode) {
            return dispatcher.getChannel().apiAvailable(ApiCode.LOGOUT);
        } else if (ApiCode.SERVICE_CENTER.getCode() == apiCode) {
            return dispatcher.getChannel().apiAvailable(ApiCode.SERVICE_CENTER);
        } else if (ApiCode.SWITCH_USER.getCode() == apiCode) {
            return dispatcher.getChannel().apiAvailable(ApiCode.SWITCH_USER);
        } else if (ApiCode.FB_SHARE.getCode() == apiCode) {
            return dispatcher.getChannel().apiAvailable(ApiCode.FB_SHARE);
        } else if (ApiCode.FB_INVITE.getCode() == apiCode) {
            return dispatcher.getChannel().apiAvailable(ApiCode.FB_INVITE);
        }

        PlatformLog.dd("apiAvailable() -> Complete");
        return false;
    }

    @Override
    public boolean apiAvailable(ApiCode apiCode) {
        // Delegates through the integer code, so both overloads share the init guard and the
        // fallback of false.
        return apiAvailable(apiCode.getCode());
    }

    /**
     * Fetches one page of purchase history for the session in gameInfo, passing index and
     * pagecount through unchanged. The raw response string goes to the handle, and any failure
     * gives payHistoryFailed without a message.
     */
    @Override
    public void payHistory(int index, int pagecount) {

        if (isInitFailed("payHistory")) return;
        PlatformLog.d("payHistory() -> start");


        NetCenter.getInstance().requestBuyHistory(gameInfo, index, pagecount, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String buyHistory) {
                mChannelHandle.payHistorySuccess(buyHistory);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailed(String message) {
                mChannelHandle.payHistoryFailed();
            }
        });

        PlatformLog.d("payHistory() -> Complete");

    }

    @Override
    public void payHistoryView() {
        if (isInitFailed("payHistoryView")) return;
        PlatformLog.d("payHistoryView() -> start");
        if (Thread.currentThread().getId() == 1) {
            // A parent package shows a toast instead of the dialog. The main-thread branch and the
            // posted branch repeat this same choice.
            if (config.getSdkConfig().isParent()) {
                Toast.makeText(application, "母包暂时不支持查看充值历史记录", Toast.LENGTH_SHORT).show();
            } else {
                new PayHistoryDialog(dispatcher.getChannel().getActivity(), gameInfo).show();
            }
        } else {
            PlatformLog.d("payHistoryView(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    if (config.getSdkConfig().isParent()) {
                        Toast.makeText(application, "母包暂时不支持查看充值历史记录", Toast.LENGTH_SHORT).show();
                    } else {
                        new PayHistoryDialog(dispatcher.getChannel().getActivity(), gameInfo).show();
                    }
                }
            });
        }

        PlatformLog.d("payHistoryView() -> finish");
    }

    /**
     * Lets the player pay a free amount for a type 3 item. The cached item fixes the unit price,
     * and the number bought is the amount divided by it, truncated, so paying 25 at unit price 10
     * gives 2. No isInitFailed check happens here, but the final pay call makes one.
     */
    @Override
    public void payWilful(String goodsId, double payPrice, String pushInfo, int balance, int vipLevel) {
        PlatformLog.d("payWilful() -> start");
        // An empty cache, for example before goodsData has succeeded, fails with an empty message
        // and the requested amount.
        if (wilfulGoodsMap.isEmpty()) {
            PlatformLog.ee("任意购商品不存在");
            mChannelHandle.payFailed("", payPrice);
            return;
        }
        Goods goodsData = wilfulGoodsMap.get(goodsId);
        if (goodsData == null) {
            PlatformLog.ee("该商品ID不是任意购商品");
            mChannelHandle.payFailed("", payPrice);
            return;
        }
        // The integer cast truncates toward zero, so any amount below one unit price gives 0.
        int coins = (int) (payPrice / goodsData.getGoodsPrice());
        // The order is a copy, so the cached unit price and number stay for later purchases: after
        // paying 30 at unit price 10, paying 60 gives 60 / 10 = 6.
        Goods order = new Goods(goodsData.getGoodsName(), coins, goodsData.getGoodsId(),
                goodsData.getGoodsRegisterId(), payPrice)
                .setGoodsIcon(goodsData.getGoodsIcon())
                .setGoodsDescribe(goodsData.getGoodsDescribe())
                .setType(goodsData.getType())
                .setPushInfo(pushInfo);

        // Goes through the guarded overload, which stores balance and VIP level and handles the
        // thread switch.
        pay(order, balance, vipLevel);


        PlatformLog.d("payWilful() -> finish");
    }

    /**
     * Unlike payWilful, failures here report price 0, and no init check runs until the inner pay
     * call. The cached item itself is passed on, not a copy.
     */
    @Override
    public void pay(String goodsId, String pushInfo, int balance, int vipLevel) {

        if (normalGoodsMap.isEmpty()) {
            PlatformLog.ee("商品不存在");
            mChannelHandle.payFailed("", 0);
            return;
        }
        Goods goodsData = normalGoodsMap.get(goodsId);
        if (goodsData == null) {
            PlatformLog.ee("商品ID不存在");
            mChannelHandle.payFailed("", 0);
            return;
        }
        // The push info is written onto the cached item. It stays there until the next pay for the
        // same ID replaces it or goodsData refills the cache.
        goodsData.setPushInfo(pushInfo);

        pay(goodsData, balance, vipLevel);



    }

    /**
     * Balance and VIP level are stored before the thread check, so the order request made on the
     * main thread reads them from gameInfo.
     */
    @Override
    public void pay(final Goods goodsData, int balance, int vipLevel) {
        if (isInitFailed("pay")) return;
        gameInfo.setBalance(balance).setVipLevel(vipLevel);
        PlatformLog.dd("pay() -> start:" + goodsData.toString());
        if (Thread.currentThread().getId() == 1) {
            pay(goodsData);
        } else {
            PlatformLog.d("pay(),this is work thread,post to main thread");

            post(new Runnable() {
                @Override
                public void run() {
                    pay(goodsData);
                }
            });
        }

        PlatformLog.dd("pay() -> Complete");

    }

    /**
     * Creates a server order for the item from the current gameInfo. The response string and the
     * item go to the dispatcher to start the channel payment, while a failure reports the server
     * message and the item's price.
     */
    public void pay(final Goods goodsData) {
        NetCenter.getInstance().requestCreateOrder(gameInfo, goodsData, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                dispatcher.pay(response, goodsData);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailed(String message) {
                mChannelHandle.payFailed(message, goodsData.getGoodsPrice());
            }
        });
    }


    /**
     * Logout and switchUser only forward to the dispatcher. gameInfo keeps the previous session's
     * values until the next login flow writes new ones.
     */
    @Override
    public void logout() {
        if (isInitFailed("logout")) return;
        PlatformLog.dd("logout() -> start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.logout();
        } else {
            PlatformLog.d("logout(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.logout();
                }

            });
        }

        PlatformLog.dd("logout() -> Complete");

    }

    @Override
    public void exit() {
        if (isInitFailed("exit")) return;

        PlatformLog.dd("exit() -> start");
        if (Thread.currentThread().getId() == 1) {
            // Uses the channel's own exit flow when it supports EXIT; otherwise it asks the
            // channel handle to show the game's exit dialog. apiAvailable runs the init check
            // again.
            if (apiAvailable(ApiCode.EXIT.getCode())) {
                dispatcher.exit();
            } else {
                dispatcher.getChannel().getHandle().exitShowGameDialog();
            }

        } else {
            PlatformLog.d("exit(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    if (apiAvailable(ApiCode.EXIT.getCode())) {
                        dispatcher.exit();
                    } else {
                        dispatcher.getChannel().getHandle().exitShowGameDialog();
                    }
                }
            });
        }

        PlatformLog.dd("exit() -> Complete");

    }

    @Override
    public void userCenter() {
        if (isInitFailed("userCenter")) return;

        PlatformLog.dd("userCenter() -> start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.userCenter();
        } else {
            PlatformLog.d("userCenter(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {

                    dispatcher.userCenter();
                }

            });
        }

        PlatformLog.dd("userCenter() -> Complete");

    }

    @Override
    public void switchUser() {
        if (isInitFailed("switchUser")) return;

        PlatformLog.dd("switchUser() -> start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.switchUser();
        } else {
            PlatformLog.d("switchUser(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {

                    dispatcher.switchUser();
                }

            });
        }
        PlatformLog.dd("switchUser() -> Complete");

    }

    @Override
    public void serviceCenter() {
        if (isInitFailed("serviceCenter")) return;

        PlatformLog.dd("serviceCenter() -> start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.serviceCenter();
        } else {
            PlatformLog.d("serviceCenter(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.serviceCenter();
                }

            });
        }

        PlatformLog.dd("serviceCenter() -> Complete");
    }

    /**
     * There is no init check and no thread switch here: the event ID goes to the dispatcher on the
     * caller's thread.
     */
    @Override
    public void gameEvent(String eventId) {
        PlatformLog.dd("gameEvent() -> start");
        PlatformLog.d("eventId:" + eventId);

        dispatcher.gameEventLog(eventId);

        PlatformLog.dd("gameEvent() -> Complete");

    }

    /**
     * Like gameEvent, the frame rate is forwarded on the caller's thread without the init guard.
     */
    @Override
    public void fps(int fps) {
        PlatformLog.dd("fps() -> " + fps);
        dispatcher.fps(fps);
    }

    /**
     * Runs without the init check, so the game can be killed even when configuration failed.
     */
    @Override
    public void killGame() {
        PlatformLog.dd("killGame() -> start");

        if (Thread.currentThread().getId() == 1) {
            dispatcher.killGame();
        } else {
            PlatformLog.d("killGame(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.killGame();
                }
            });
        }

        PlatformLog.dd("killGame() -> Complete");

    }


    /**
     * Toasts need a looper thread, so calls from other threads are posted. The application context
     * is used, so no activity is needed.
     */
    @Override
    public void showToast(final String msg) {
        if (Thread.currentThread().getId() == 1) {
            Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
        } else {
            PlatformLog.d("showToast(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Share parameters reach the dispatcher unchanged. This layer does not check the platform name
     * or the URLs.
     */
    @Override
    public void share(String sharePlatform, String content, String title, String shareUrl, String imageUrl) {
        if (isInitFailed("Share")) return;

        PlatformLog.dd("Share() -> Start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.share(sharePlatform, content, title, shareUrl, imageUrl);
        } else {
            PlatformLog.d("Share(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.share(sharePlatform, content, title, shareUrl, imageUrl);
                }
            });
        }
        PlatformLog.dd("Share() -> Complete");
    }

    /**
     * ids is passed on as a single string and is not parsed here.
     */
    @Override
    public void fbInvite(String content, String ids) {
        if (isInitFailed("fbInvite")) return;

        PlatformLog.dd("fbInvite(message, ids) -> Start");

        if (Thread.currentThread().getId() == 1) {
            dispatcher.fbInvite(content, ids);
        } else {
            PlatformLog.d("fbInvite(message, ids),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.fbInvite(content, ids);
                }
            });
        }

        PlatformLog.dd("fbInvite(message, ids) -> Complete");

    }

    /**
     * 获取好友列表
     */
    @Override
    public void getFriends(final String type, final int number) {

        // type and number are passed through unchanged, and no range check is made on number.
        if (isInitFailed("getFriends")) return;

        PlatformLog.dd("getFriends() -> Start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.getFriends(type, number);
        } else {
            PlatformLog.d("getFriends(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.getFriends(type, number);
                }
            });
        }
        PlatformLog.dd("getFriends() -> Complete");

    }

    /**
     * The bitmap is handed on by reference, and the posted runnable holds it until it runs on the
     * main thread.
     */
    @Override
    public void sharePicture(final String sharePlatform, final Bitmap bitmap) {
        if (isInitFailed("sharePicture")) return;

        PlatformLog.dd("sharePicture() -> Start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.sharePicture(sharePlatform, bitmap);
        } else {
            PlatformLog.d("sharePicture(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.sharePicture(sharePlatform, bitmap);
                }
            });
        }
        PlatformLog.dd("sharePicture() -> Complete");

    }

    /**
     * Shared guard for most entry points. It returns true when config is null or reports it is not
     * initialised, with a log naming the caller. Callers then return without any callback, and
     * apiAvailable returns false.
     */
    private boolean isInitFailed(String methodName) {

        if (config == null || !config.isInit()) {
            PlatformLog.dd(methodName + "():，参数配置初始化失败，请检查配置文件");
            return true;
        }
        return false;
    }


}
