/*
 * Sends a form POST through Networking, then hands the raw reply to onResponse and splits the
 * parsed JSON into onSuccess or onFail. Every call first runs the registered Node hook, then picks
 * a path by LogCatDebug.isTestMode(). The debug path blocks the calling thread on a latch until
 * the reply arrives. The production path returns at once and, on an empty reply, shows a reconnect
 * box whose action repeats the whole call. The Node set by add is the only state shared between
 * calls.
 */
package com.syvinia.api;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import generalClass.AsyncNetworking;
import generalClass.GameSDK;
import generalClass.LogCatDebug;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class Api {

    public interface Action {
        void perform();
    }

    public interface Node {
        void before();
    }

    public interface CallBack {
        void onResponse(String rtn);
        void onSuccess(String status,String msg, String transNo);
        void onFail(String status, String msg);
    }

    /**
     * Single hook run before each request; add replaces any earlier one.
     */
    private Node node;

    public void add(Node node){
        this.node = node;
    }

    /**
     * Any exception from the hook is swallowed, including the NullPointerException when add was
     * never called, so the request still goes ahead.
     */
    private void beforeCall(){
        try {
            node.before();
        } catch (Exception e) {
        }

    }

    public void call(String url, HashMap<String, String> postParam, final CallBack apiCallback){
        call(url,null,postParam,apiCallback);
    }

    /**
     * Target URL comes from the syvinia.api.url system property, falling back to the fixed landing
     * address when the property is unset.
     */
    public void call(Context context,HashMap<String, String> postParam, final CallBack apiCallback){
        call(System.getProperty("syvinia.api.url", "https://sdk.provider.example/service/game/V2/landing.php"),context, postParam,apiCallback);
    }

    public void call(String urlString, Context context,HashMap<String, String> postParam, final CallBack apiCallback){
        System.out.println("callApi");
        // The same 15000 ms value is passed to Networking for both the connect and the read
        // timeout.
        int timeOut = 15000;
        Api.this.beforeCall();

        if(LogCatDebug.isTestMode()) {
            debug(urlString, postParam,timeOut,  apiCallback);
        }else{
            production(context, urlString, postParam,timeOut, apiCallback);
        }

    }

    /**
     * Does not return until the callback counts the latch down, so every CallBack method this
     * request triggers has run by then; an interrupted wait is ignored.
     */
    public void debug(String urlString, HashMap<String, String> postParam, int timeOut,final CallBack apiCallback){
        final CountDownLatch lock = new CountDownLatch(1);

        Networking net = new Networking();
        net.execute(urlString, postParam,timeOut, new Networking.Callback() {
            @Override
            public void onResponse(String rtn) {
                System.out.println("rtn : " + rtn);
                apiCallback.onResponse(rtn);

                try {
                    JSONObject json = new JSONObject(rtn);

                    String status = json.getString("status");
                    String msg = json.getString("msg");
                    // transNo is optional; a missing key leaves it empty rather than failing the
                    // parse.
                    String transNo = "";

                    try {
                        transNo = json.getString("transNo");
                    } catch (Exception e) {
                    }

                    // Only the string "1" counts as success; any other status, e.g. "0", goes to
                    // onFail with the server's msg.
                    if ("1".equals(status)) {
                        apiCallback.onSuccess(status,msg,transNo);
                    }else{
                        apiCallback.onFail(status,msg);
                    }

                }catch (Exception e) {
                    // Reached when the reply is not JSON or lacks status or msg, after onResponse
                    // has already received the raw text.
                    apiCallback.onFail("-1000","network error");
                }

                // Both parse outcomes end here, so the await below is always released once a reply
                // is delivered.
                lock.countDown();
            }
        });

        System.out.println("end");

        try {
            lock.await();
        }catch (Exception e){}

    }

    /**
     * Returns as soon as the task is started; all results arrive later through apiCallback.
     */
    public void production(final Context context, final String urlString, final HashMap<String, String> postParam,int timeOut, final CallBack apiCallback){
        Networking net = new Networking();
        net.execute(urlString, postParam, timeOut,new Networking.Callback() {
            @Override
            public void onResponse(String rtn) {
                System.out.println("rtn : " + rtn);
                // Networking yields an empty string for non-200 replies and for exceptions, so
                // this covers both, and no CallBack method runs in that case.
                if(rtn == null || "".equals(rtn)) {
                    //error
                    Layout.renderReConnectBox(context, new Api.Action() {
                        @Override
                        public void perform() {
                            // Retry goes back through call, so the Node hook and the test-mode
                            // check run again with the same parameters.
                            call(urlString, context, postParam, apiCallback);
                        }
                    });
                    return;
                }

                apiCallback.onResponse(rtn);

                try {
                    JSONObject json = new JSONObject(rtn);

                    String status = json.getString("status");
                    String msg = json.getString("msg");
                    String transNo = "";
                    try {
                        transNo = json.getString("transNo");
                    } catch (Exception e) {
                    }

                    if ("1".equals(status)) {
                        apiCallback.onSuccess(status, msg, transNo);
                    } else {
                        apiCallback.onFail(status, msg);
                    }

                    // Layout receives every parsed reply, success or not, after the CallBack has
                    // run.
                    Layout.showErrorMessage(context,status,msg);

                }catch (Exception e) {
                    // Uses -1001, distinguishing production parse failures from the debug path's
                    // -1000.
                    apiCallback.onFail("-1001","network error");
                }


            }
        });

        System.out.println("end");
    }

    /**
     * Shows a non-cancelable "connection failed, reconnect or exit" dialog whose one button
     * resends through gameSDK, passing the callback only when one is given; the dialog takes its
     * context from GameSDK.getInstance().
     */
    private void renderReConnectBox(final GameSDK gameSDK, final AsyncNetworking.CallBack callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(GameSDK.getInstance().getContext());
        builder.setTitle("連線失敗");
        builder.setMessage("請重新連線或退出");
        builder.setCancelable(false);

        builder.setPositiveButton(
                "連線",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(callback == null)
                            gameSDK.sendToAsync();
                        else
                            gameSDK.sendToAsync(callback);
                    }
                });

        builder.show();
    }
}
