/*
 * Sends all of the platform's gateway requests through one shared instance, and initialize must
 * run before any of them. Each request method builds its parameters and wraps them in a
 * BeanRequest whose callback parses the response. That callback forwards success, failure and
 * finish to the caller's OnRequestListener. It also attaches headers from CYSecurity that are
 * computed over the same string that is sent. Every method returns whatever Volley's execute gives
 * back, unchanged, and takes its URL from HOST.gateway using the stored PlatformConfig.
 */
package com.ixraro.mgp.sdk.platform.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.ixraro.mgp.sdk.platform.bean.CyAuth;
import com.ixraro.mgp.sdk.platform.bean.CyAuthSave;
import com.ixraro.mgp.sdk.platform.bean.ErrorResult;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.bean.GoodsList;
import com.ixraro.mgp.sdk.platform.bean.IP;
import com.ixraro.mgp.sdk.platform.bean.OtherCyAuth;
import com.ixraro.mgp.sdk.platform.config.Param;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.security.CYSecurity;
import com.ixraro.mgp.sdk.security.utils.SignUtils;
import com.ixraro.mgp.sdk.update.info.UpdateInfo;
import com.ixraro.mgp.sdk.volley.Volley;
import com.ixraro.mgp.sdk.volley.error.ParseError;
import com.ixraro.mgp.sdk.volley.interfaces.RequestHeaders;
import com.ixraro.mgp.sdk.volley.interfaces.callback.OnNetworkCallBack;
import com.ixraro.mgp.sdk.volley.param.UrlParam;
import com.ixraro.mgp.sdk.volley.request.BeanRequest;
import com.ixraro.mgp.sdk.volley.request.ClearCacheRequest;
import com.ixraro.mgp.sdk.volley.retry.DefaultRetryPolicy;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有网络请求
 */

public class NetCenter {

    /**
     * The singleton is created eagerly, but mConfig stays null until initialize. Any request
     * method called earlier fails with a NullPointerException, either on mConfig directly or
     * inside HOST.gateway.
     */
    private final static NetCenter NET_CENTER = new NetCenter();
    private PlatformConfig mConfig;


    private NetCenter() {
    }

    public static NetCenter getInstance() {
        return NET_CENTER;
    }

    /**
     * Call this once before any request. Volley is given the application context rather than cx
     * itself, so passing an Activity here does not tie the shared queue to it. The config's log
     * flag drives both network and security logging.
     */
    public void initialize(Context cx, PlatformConfig platformConfig) {
        mConfig = platformConfig;
        Param param = platformConfig.getParam();
        Volley.getInstance().configNetwork(platformConfig.isLog(), "Platform Network");
        Volley.getInstance().initialize(cx.getApplicationContext());

        // The app key, secret and both channel ids are handed to CYSecurity here. The getHeader
        // calls made by every request below depend on this having run.
        CYSecurity.getInstance().init(
                param.getAppKey(),
                param.getAppSecret(),
                param.getCmbiChannelId(),
                param.getChannelId(),
                platformConfig.isLog()
        );
    }

    public void clearCache(Object label, Runnable complete) {
        // The ClearCacheRequest works on the shared queue's cache and receives complete. It is
        // tagged with label and queued like any other request.
        ClearCacheRequest clearCacheRequest = new ClearCacheRequest(Volley.getRequestQueue().getCache(), complete);
        clearCacheRequest.setTag(label);
        Volley.getInstance().execute(clearCacheRequest);
    }

    public long serverDate() {
        return Volley.getInstance().serverDate();
    }

    /**
     * cancel request which has given tag
     *
     * @param tag
     */
    public void cancelAllByTag(final Object tag) {
        Volley.getInstance().cancelAllByTag(tag);
    }

    /**
     * cancel request which has given label
     *
     * @param label
     */
    public void cancelAllByLabel(final Object label) {
        Volley.getInstance().cancelAllByLabel(label);
    }

    /**
     * 商品列表
     */
    public Object goodsList(final OnRequestListener<GoodsList> requestListener) {
        // This is a GET with no query parameters, so the signing header below is built from an
        // empty string.
        BeanRequest<GoodsList> request = new BeanRequest<>(HOST.gateway(mConfig, HOST.PRODUCT_LIST), "PRODUCT_LIST", new OnNetworkCallBack<GoodsList>() {
            @Override
            public GoodsList onResultParser(Object requestId, String response) throws Exception {
                try {
                    // Any failure while turning the body into a GoodsList, including malformed
                    // JSON, is rethrown as a ParseError. A bad body is therefore reported as a
                    // parse failure rather than as an arbitrary exception.
                    return new GoodsList(GoodsList.toJsonBean(response));
                } catch (Exception e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object requestId, GoodsList result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object requestId, int errorCode, String errorDescription) {
                // A 400 response is expected to carry a JSON ErrorResult, and its client_message
                // is what the caller receives. If that body is not valid JSON, the raw description
                // is passed on instead. Every other error code passes the description through
                // unchanged. The order, history, host and update requests follow the same pattern.
                if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(errorDescription);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(errorDescription);
                    }
                    return;
                }
                requestListener.onFailed(errorDescription);
            }

            @Override
            public void onHandleFinish(Object requestId) {
                requestListener.onFinish();
            }
        });
        // The header is signed over the same string that is sent, which is empty here. The
        // requests with a body pass params.toString(), so their signature covers exactly the
        // posted JSON.
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object tag) {
                return CYSecurity.getInstance().getHeader("");
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 请求订单号
     */
    public Object requestCreateOrder(
            final GameInfo gameInfo,
            final Goods goods,
            final OnRequestListener<String> requestListener) {
        // params is final because the header callback reads it later. A JSONException while
        // filling it is only logged, so the request is still posted with whatever keys were added
        // before the failure.
        final JSONObject params = new JSONObject();
        final String uid = gameInfo.getGameUid();
        final String accountId = gameInfo.getAccountId();
        // 明超的渠道
        final String cmbi = mConfig.getParam().getCmbiChannelId();
        final String deviceId = mConfig.getDeviceId();
        try {
            // 没有 accountId 时 account_id 使用 uid
            params.put("account_id", accountId == null? uid : accountId);
            params.put("user_id", uid);
            params.put("goods_id", goods.getGoodsId());
            params.put("goods_register_id", goods.getGoodsRegisterId());
            params.put("goods_number", goods.getGoodsNumber());
            // goods_price goes out as the string form of the goods price rather than as a JSON
            // number.
            params.put("goods_price", String.valueOf(goods.getGoodsPrice()));
            params.put("push_info", goods.getPushInfo());
            // game_channel carries the cmbi channel id. The response signature check below uses
            // the other channel id from the config.
            params.put("game_channel", cmbi);
            // role_id is left out entirely when the game has no role id, while group_id is always
            // written, even if null.
            if (gameInfo.getRoleId() != null)
                params.put("role_id", gameInfo.getRoleId());
            params.put("group_id", gameInfo.getServerId());
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        // 1: POST
        BeanRequest<String> request = new BeanRequest<>(1, HOST.gateway(mConfig, HOST.CREATE_ORDER_FROM_SERVER), "CREATE_ORDER_FROM_SERVER", new OnNetworkCallBack<String>() {
            @Override
            public String onResultParser(Object requestId, String response) throws Exception {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String orderId = jsonObject.getString("order_id");
                    String orderSign = jsonObject.getString("orderSign");
                    // userId is the uid captured from gameInfo when the request was built, not a
                    // value read from the response.
                    String userId = uid;
                    String channelId = mConfig.getParam().getChannelId();

                    // The expected signature is the MD5 of the first ten characters of
                    // MD5(userId|orderId|channelId). For uid "42", order_id "A1" and channel id
                    // "7", the input is "42|A1|7". Its digest is cut to ten characters and hashed
                    // again, and the response's orderSign must equal that second digest.
                    String singTmp = userId + "|" + orderId + "|" + channelId;
                    String outSign = SignUtils.stringToMD5(singTmp);
                    // If stringToMD5 returns an empty value, the comparison is against "", so only
                    // an empty orderSign would pass. Any mismatch throws, and the order id never
                    // reaches onSuccess.
                    if (!orderSign.equals(!TextUtils.isEmpty(outSign) ? SignUtils.stringToMD5(outSign.substring(0, 10)) : "")) {
                        throw new ParseError();
                    }
                    return orderId;
                } catch (Exception e) {
                    // A missing order_id or orderSign, a signature mismatch, or a digest shorter
                    // than ten characters (where substring throws) all end here. Each is rethrown
                    // as a ParseError that wraps the cause.
                    throw new ParseError(e);
                }
            }

            @Override
            public void onHandleResult(Object requestId, String result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object requestId, int errorCode, String errorDescription) {
                if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(errorDescription);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(errorDescription);
                    }
                    return;
                }
                requestListener.onFailed(errorDescription);
            }

            @Override
            public void onHandleFinish(Object requestId) {
                requestListener.onFinish();
            }
        });
        // The POST body and the header signature both read this same params object, through
        // toString in the header callback. The signed text therefore matches the body that is
        // sent.
        request.setRequestBody(params);
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object tag) {
                return CYSecurity.getInstance().getHeader(params.toString());
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 验证订单
     */
    public Object requestVerifyOrder(
            final String uid,
            final String orderId,
            final String registerGoodsId,
            final double goodsPrice,
            final OnRequestListener<Boolean> requestListener) {
        final String userId = uid;
        final String token = orderId;
        // The price enters the receipt as String.valueOf of the double, so a price of 6 becomes
        // "6.0" inside the receipt JSON.
        final String price = String.valueOf(goodsPrice);
        final String deviceId = mConfig.getDeviceId();
        // receipt 为订单号、价格和商品id组成的 JSON 的 Base64
        String receipt = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", token);
            jsonObject.put("goodsPrice", price);
            jsonObject.put("goodsRegisterId", registerGoodsId);
            // NO_WRAP keeps the Base64 text on a single line with no line breaks inside the JSON
            // body. If building the receipt fails, it stays null and the request is still sent.
            receipt = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        final JSONObject params = new JSONObject();
        try {
            // account_id and user_id both carry uid here. Order creation, by contrast, can send a
            // separate account id.
            params.put("account_id", userId);
            params.put("user_id", userId);
            params.put("goods_register_id", registerGoodsId);
            params.put("receipt", receipt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BeanRequest<Boolean> request = new BeanRequest<>(1, HOST.gateway(mConfig, HOST.VERIFY_ORDER), "VERIFY_ORDER", new OnNetworkCallBack<Boolean>() {
            @Override
            public Boolean onResultParser(Object requestId, String response) throws Exception {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A well-formed response whose message is absent, or anything other than
                    // "success", is delivered as false through onSuccess, not onFailed, so callers
                    // must check the Boolean. Only unparsable JSON becomes a ParseError.
                    return jsonObject.has("message") && jsonObject.getString("message").equals("success");
                } catch (Exception e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object requestId, Boolean result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object requestId, int errorCode, String errorDescription) {
                if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(errorDescription);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(errorDescription);
                    }
                    return;
                }
                requestListener.onFailed(errorDescription);
            }

            @Override
            public void onHandleFinish(Object requestId) {
                requestListener.onFinish();
            }
        });
        request.setRequestBody(params);
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object tag) {
                return CYSecurity.getInstance().getHeader(params.toString());
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 请求支付历史订单
     */
    public Object requestBuyHistory(
            final GameInfo gameInfo,
            final int page,
            final int size,
            final OnRequestListener<String> requestListener) {
        UrlParam urlParam = new UrlParam();
        urlParam.put("user_id", gameInfo.getGameUid());
        urlParam.put("page_no", String.valueOf(page));
        urlParam.put("page_size", String.valueOf(size));
        // status is always sent as an empty string. page and size go out as decimal strings, so
        // page 2 and size 20 give page_no=2 and page_size=20.
        urlParam.put("status", "");
        // The url(false) form is the string that gets signed, and the url(true) form is appended
        // after "?" in the request URL. Both come from the same UrlParam, so they hold the same
        // pairs.
        final String paramsUrl = urlParam.url(false);
        final String requestUrl = HOST.gateway(mConfig, HOST.ORDER_LIST) + "?" + urlParam.url(true);
        // No onResultParser is overridden here or in requestHost, so the String passed on comes
        // from BeanRequest's own handling of the body. String.valueOf turns a null result into the
        // text "null".
        BeanRequest<String> request = new BeanRequest<>(requestUrl, "ORDER_LIST", new OnNetworkCallBack<String>() {
            @Override
            public void onHandleResult(Object requestId, String result) {
                requestListener.onSuccess(String.valueOf(result));
            }

            @Override
            public void onHandleError(Object requestId, int errorCode, String errorDescription) {
                if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(errorDescription);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(errorDescription);
                    }
                    return;
                }
                requestListener.onFailed(errorDescription);
            }

            @Override
            public void onHandleFinish(Object requestId) {
                requestListener.onFinish();
            }
        });

        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object tag) {
                return CYSecurity.getInstance().getHeader(paramsUrl);
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 请求 HOST 地址
     */
    public Object requestHost(final OnRequestListener<String> requestListener) {
        // param
        UrlParam urlParam = new UrlParam();
        urlParam.put("app_version", mConfig.getAppVersionName());
        // time is the device's local clock at the moment the request is built, formatted as
        // fourteen digits from year down to second in the default locale.
        urlParam.put("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        urlParam.put("os", "android");
        // request
        final String requestUrl = HOST.gateway(mConfig, HOST.GEI_HOST) + "?" + urlParam.url(true);
        // As in the order history request, the header is signed over the url(false) form of the
        // same parameters that go into the URL.
        final String paramsUrl = urlParam.url(false);
        BeanRequest<String> request = new BeanRequest<>(requestUrl, "GEI_HOST", new OnNetworkCallBack<String>() {
            @Override
            public void onHandleResult(Object requestId, String result) {
                requestListener.onSuccess(String.valueOf(result));
            }

            @Override
            public void onHandleError(Object requestId, int errorCode, String errorDescription) {
                if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(errorDescription);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(errorDescription);
                    }
                    return;
                }
                requestListener.onFailed(errorDescription);
            }

            @Override
            public void onHandleFinish(Object requestId) {
                requestListener.onFinish();
            }
        });
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object tag) {
                return CYSecurity.getInstance().getHeader(paramsUrl);
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 请求版本更新信息
     */
    public Object requestUpdate(final OnRequestListener<UpdateInfo> requestListener) {
        UrlParam urlParam = new UrlParam();
        urlParam.put("app_version", mConfig.getAppVersionName());
        // Only app_version is sent, and the header is signed over its url(false) form.
        final String paramsUrl = urlParam.url(false);
        // request
        final String requestUrl = HOST.gateway(mConfig, HOST.UPDATE) + "?" + urlParam.url(true);
        System.out.println("update url:" + requestUrl);
        BeanRequest<UpdateInfo> request = new BeanRequest<>(requestUrl, "UPDATE", new OnNetworkCallBack<UpdateInfo>() {
            @Override
            public UpdateInfo onResultParser(Object requestId, String response) throws Exception {
                UpdateInfo updateInfo = new UpdateInfo();
                try {
                    // All six fields are required. A missing key, or an update_level or
                    // package_size that cannot be read as an int, throws. The whole response is
                    // then rejected as a ParseError rather than returning a partly filled
                    // UpdateInfo.
                    JSONObject jsonObject = new JSONObject(response);
                    String downloadUrl = jsonObject.getString("download_url");
                    int updateLevel = jsonObject.getInt("update_level");
                    String appNewVersion = jsonObject.getString("app_new_version");
                    String updateTitle = jsonObject.getString("update_title");
                    String updateDescription = jsonObject.getString("update_description");
                    int packageSize = jsonObject.getInt("package_size");
                    updateInfo.setDownload_url(downloadUrl);
                    updateInfo.setUpdate_level(updateLevel);
                    updateInfo.setApp_new_version(appNewVersion);
                    updateInfo.setUpdate_title(updateTitle);
                    updateInfo.setUpdate_description(updateDescription);
                    updateInfo.setPackage_size(packageSize);
                    return updateInfo;
                } catch (Exception e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object requestId, UpdateInfo result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object requestId, int errorCode, String errorDescription) {
                if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        ErrorResult errorResult = ErrorResult.toJson(errorDescription);
                        requestListener.onFailed(errorResult.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(errorDescription);
                    }
                    return;
                }
                requestListener.onFailed(errorDescription);
            }

            @Override
            public void onHandleFinish(Object requestId) {
                requestListener.onFinish();
            }
        });
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object tag) {
                return CYSecurity.getInstance().getHeader(paramsUrl);
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 请求 IP 信息
     */
    public Object requestIp(final OnRequestListener<IP> requestListener) {
        // request
        final String requestUrl = "http://pv.sohu.com/cityjson?ie=utf-8";
        // This request goes to a fixed external address, not the gateway. It carries no signing
        // headers and does not read mConfig, so it is the only request here that works before
        // initialize.
        BeanRequest<IP> request = new BeanRequest<>(requestUrl, "IP", new OnNetworkCallBack<IP>() {
            @Override
            public IP onResultParser(Object requestId, String response) throws Exception {
                try {
                    // The body has text before the JSON object, so everything before the first "{"
                    // is dropped. If there is no "{", indexOf returns -1, substring throws, and
                    // the catch turns that into a ParseError.
                    response = response.substring(response.indexOf("{"));
                    JSONObject jsonObject = new JSONObject(response);
                    String ip = jsonObject.getString("cip");
                    String id = jsonObject.getString("cid");
                    String name = jsonObject.getString("cname");
                    return new IP(ip, id, name);
                } catch (Exception e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object requestId, IP result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object requestId, int errorCode, String errorDescription) {
                // Errors are passed through raw here, with no ErrorResult unwrapping, as in the
                // three real-name requests below.
                requestListener.onFailed(errorDescription);
            }

            @Override
            public void onHandleFinish(Object requestId) {
                requestListener.onFinish();
            }
        });
        // The arguments follow Volley's DefaultRetryPolicy order: a 5000 ms initial timeout, at
        // most one retry, and a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));

        return Volley.getInstance().execute(request);
    }

    /**
     * 获取实名制信息
     */
    public Object requestOtherCyAuth(final String ip, final String device_id, final String user_id, final String login_channel, final OnRequestListener<OtherCyAuth> requestListener) {

        // ip, user_id and device_id form the JSON POST body, which is also the string the header
        // signature is computed over. A failure while filling it is only printed, and the request
        // still goes out.
        final JSONObject params = new JSONObject();
        try {
            params.put("ip", ip);
            params.put("user_id", user_id);
            params.put("device_id", device_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = HOST.gateway(mConfig, HOST.CHENGYOU_AUTHENTION_CULTURE_GET);
        BeanRequest<OtherCyAuth> request = new BeanRequest<>(1, url, "OtherCyAuth", new OnNetworkCallBack<OtherCyAuth>() {
            @Override
            public OtherCyAuth onResultParser(Object requestId, String response) throws Exception {
                try {
                    // Parsing is delegated to OtherCyAuth.toJson, and any exception it throws is
                    // reported as a ParseError.
                    return OtherCyAuth.toJson(response);
                } catch (Exception e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object requestId, OtherCyAuth result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object requestId, int errorCode, String errorDescription) {
                requestListener.onFailed(errorDescription);
            }

            @Override
            public void onHandleFinish(Object requestId) {
                requestListener.onFinish();
            }
        });

        request.setRequestBody(params);
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object tag) {
                return CYSecurity.getInstance().getHeader(params.toString());
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 保存实名制信息
     */
    public Object saveCyAuthInfo(boolean isOtherCy, CyAuth auth, final OnRequestListener<CyAuthSave> requestListener) {
        // params is final because the header callback reads it at send time, so body and signature
        // always come from this one object.
        final JSONObject params = new JSONObject();
        try {
            // isOtherCy decides which credentials are sent: true sends name and idcard, false
            // sends phone and code. token, ip, user_id and device_id are written in both cases.
            if (isOtherCy) {
                params.put("name", auth.getName());
                params.put("idcard", auth.getIdcard());
            } else {
                params.put("phone", auth.getPhone());
                params.put("code", auth.getCode());
            }
            params.put("token", auth.getToken());
            params.put("ip", auth.getIp());
            params.put("user_id", auth.getUser_id());
            params.put("device_id", auth.getDevice_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = HOST.gateway(mConfig, HOST.CHENGYOU_AUTHENTION_CULTURE_SAVE);
        BeanRequest<CyAuthSave> request = new BeanRequest<>(1, url, "CyAuthSave", new OnNetworkCallBack<CyAuthSave>() {
            @Override
            public CyAuthSave onResultParser(Object requestId, String response) throws Exception {
                try {
                    return CyAuthSave.toJson(response);
                } catch (Exception e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object requestId, CyAuthSave result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object requestId, int errorCode, String errorDescription) {
                // Unlike the gateway order requests, a 400 body is not unwrapped into an
                // ErrorResult here. The caller receives the raw description.
                requestListener.onFailed(errorDescription);
            }

            @Override
            public void onHandleFinish(Object requestId) {
                requestListener.onFinish();
            }
        });
        request.setRequestBody(params);
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object tag) {
                return CYSecurity.getInstance().getHeader(params.toString());
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 请求验证码
     */
    public Object requestPhoneCode(String device_id, String ip, String phone, final OnRequestListener<CyAuthSave> requestListener) {

        // Posts ip, phone and device_id and parses the reply with the same CyAuthSave parser as
        // saveCyAuthInfo, so both report their outcome through the same type.
        final JSONObject params = new JSONObject();
        try {
            params.put("ip", ip);
            params.put("phone", phone);
            params.put("device_id", device_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = HOST.gateway(mConfig, HOST.CHENGYOU_AUTHENTION_CULTURE_REQUEST_CODE);
        BeanRequest<CyAuthSave> request = new BeanRequest<>(1, url, "CyAuthRequestCode", new OnNetworkCallBack<CyAuthSave>() {
            @Override
            public CyAuthSave onResultParser(Object requestId, String response) throws Exception {
                try {
                    return CyAuthSave.toJson(response);
                } catch (Exception e) {
                    throw new ParseError();
                }
            }

            @Override
            public void onHandleResult(Object requestId, CyAuthSave result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object requestId, int errorCode, String errorDescription) {
                // As with the other real-name requests, every error code passes its raw
                // description straight to onFailed.
                requestListener.onFailed(errorDescription);
            }

            @Override
            public void onHandleFinish(Object requestId) {
                requestListener.onFinish();
            }
        });
        request.setRequestBody(params);
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object tag) {
                return CYSecurity.getInstance().getHeader(params.toString());
            }
        });
        return Volley.getInstance().execute(request);
    }

}
