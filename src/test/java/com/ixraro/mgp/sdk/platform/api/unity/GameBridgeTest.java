/*
 * Exercises the GameBridge entry points as Unity would call them, against the gateway and billing
 * stubs. Each JSON result is read back through Sdk and checked for its state_code and data. Every
 * test starts from init, which launches the activity and waits for the SDK init result 400. reset
 * then restarts the gateway and clears the paid flag, so a test that stopped the server or paid
 * leaves no trace. Results are read in call order, so each answering call needs its own result
 * read before the next one is checked.
 */
package com.ixraro.mgp.sdk.platform.api.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.Sdk;
import com.ixraro.mgp.sdk.platform.core.ChannelHandle;
import com.ixraro.mgp.sdk.security.CYSecurity;
import com.tencent.tmgp.tstl.MainActivity;

import googlePlayCustom.GoogleBillingPayment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    private Activity activity;

    @Before
    public void init() throws Exception {
        activity = Sdk.start().get();
        GameBridge.initSDK();
        // Awaiting the init result here also moves Sdk's mark past it, so each test's first read
        // gets its own call's result.
        assertEquals(400, Sdk.result().getInt("state_code"));
    }

    @After
    public void reset() {
        GoogleBillingPayment.setPaid(false);
        GatewayServer.start();
    }

    /**
     * Reads the next result and returns only its code.
     */
    private static int code() throws Exception {
        return Sdk.result().getInt("state_code");
    }

    @Test
    public void hostGoodsAndHistoryResults() throws Exception {
        GameBridge.getHost();
        JSONObject host = Sdk.result();
        // With the gateway up each query answers its success code. After stop the same calls
        // answer the paired failure codes: 1101 becomes 1102, 800 becomes 801 and 700 becomes 701.
        assertEquals(1101, host.getInt("state_code"));
        assertEquals(1, host.getJSONObject("data").getInt("status"));
        GameBridge.goodsData();
        JSONObject goods = Sdk.result();
        assertEquals(800, goods.getInt("state_code"));
        assertEquals("gem_60", goods.getJSONArray("data").getJSONObject(0).getString("goods_id"));
        assertEquals(4, goods.getJSONArray("data").length());
        // tokenVerify sets the user whose history payHistory asks for. User h1 has no orders yet,
        // so the list is empty.
        GameBridge.tokenVerify(true, "h1", "oid", "tk");
        GameBridge.payHistory(1, 10);
        JSONObject history = Sdk.result();
        assertEquals(700, history.getInt("state_code"));
        assertEquals(0, history.getJSONArray("data").length());

        GatewayServer.stop();
        GameBridge.getHost();
        assertEquals(1102, code());
        GameBridge.goodsData();
        assertEquals(801, code());
        GameBridge.payHistory(1, 10);
        assertEquals(701, code());
    }

    @Test
    public void payGoesOrderBillingVerify() throws Exception {
        GameBridge.tokenVerify(true, "p1", "oid", "tk");
        // Goods are loaded first because pay by goods id takes its price from this list; before
        // loading, pay fails with price 0.0, as payFailures shows.
        GameBridge.goodsData();
        assertEquals(800, code());
        GoogleBillingPayment.setPaid(true);
        GameBridge.pay("gem_60", "push-1", 10, 1);
        JSONObject paid = Sdk.result();
        assertEquals(100, paid.getInt("state_code"));
        // price comes from the goods entry gem_60, and uid from the earlier tokenVerify.
        assertEquals("6.0", paid.getJSONObject("data").getString("price"));
        assertEquals("p1", paid.getJSONObject("data").getString("uid"));
        GameBridge.payWilful("gem_any", 12.0, "push-2", 10, 1);
        JSONObject wilful = Sdk.result();
        assertEquals(100, wilful.getInt("state_code"));
        assertEquals("12.0", wilful.getJSONObject("data").getString("price"));
        // Paying by the id just used with payWilful succeeds with price 1.0, not the 12.0 passed
        // before.
        GameBridge.pay("gem_any", "push-2", 10, 1);
        assertEquals("1.0", Sdk.result().getJSONObject("data").getString("price"));
        GameBridge.pay("300 Gems", 300, "gem_300", "100001_gem_300", 30.0, "", "info", "push-3", 1, 100, 1);
        assertEquals(100, code());
        // With paid false the billing stub reports no payment, and the result is 102, still
        // carrying month_card's listed price.
        GoogleBillingPayment.setPaid(false);
        GameBridge.pay("month_card", "push-4", 10, 1);
        JSONObject cancelled = Sdk.result();
        assertEquals(102, cancelled.getInt("state_code"));
        assertEquals("25.0", cancelled.getJSONObject("data").getString("price"));

        GameBridge.payHistory(1, 10);
        JSONArray orders = Sdk.result().getJSONArray("data");
        // The five orders come newest first: the cancelled month_card order sits at index 0 with
        // status 0, and the first paid order at index 4 with status 1.
        assertEquals(5, orders.length());
        assertEquals(paid.getJSONObject("data").getString("order_id"), orders.getJSONObject(4).getString("order_id"));
        assertEquals("1", orders.getJSONObject(4).getString("status"));
        assertEquals("0", orders.getJSONObject(0).getString("status"));
    }

    @Test
    public void payFailures() throws Exception {
        // Before goodsData no price is known, so pay fails at once with price 0.0. payWilful fails
        // too but reports the price it was given.
        GameBridge.pay("gem_60", "", 0, 0);
        assertEquals("0.0", failedPrice());
        GameBridge.payWilful("gem_any", 5.0, "", 0, 0);
        assertEquals("5.0", failedPrice());
        GameBridge.goodsData();
        assertEquals(800, code());
        // An id missing from the loaded list also fails with 0.0. payWilful keeps its own 7.0 even
        // for a listed id whose price is 6.0.
        GameBridge.pay("no_such", "", 0, 0);
        assertEquals("0.0", failedPrice());
        GameBridge.payWilful("gem_60", 7.0, "", 0, 0);
        assertEquals("7.0", failedPrice());
        GameBridge.pay("gem_60", "", 0, 0); // no user yet: the gateway refuses the order
        JSONObject refused = Sdk.result();
        assertEquals(101, refused.getInt("state_code"));
        assertEquals("user_id required", refused.getJSONObject("data").getString("order_id"));
        GameBridge.tokenVerify(true, "f1", "oid", "tk");
        // A success report for an order id that was never created answers 101.
        ChannelHandle.getHandle().paySuccess("unknown-order", "100001_gem_60", 6.0);
        assertEquals(101, code());
    }

    /**
     * Checks the immediate-failure shape, code 101 with an empty order_id, and returns the price
     * so each caller can compare its own value.
     */
    private static String failedPrice() throws Exception {
        JSONObject r = Sdk.result();
        assertEquals(101, r.getInt("state_code"));
        assertEquals("", r.getJSONObject("data").getString("order_id"));
        return r.getJSONObject("data").getString("price");
    }

    @Test
    public void otherVerifyAsksTheGateway() throws Exception {
        // The record for cy-real is saved straight through the gateway. The request carries
        // headers that CYSecurity signs for this exact body, so otherVerify has a saved record to
        // find.
        String body = new JSONObject().put("user_id", "cy-real").put("name", "Li").put("idcard", "11010519491231002X")
                .put("token", "t").put("ip", "127.0.0.1").put("device_id", "d").toString();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:38284/gateway/cyou/user/culture/cy/save.json").openConnection();
        c.setDoOutput(true);
        for (Map.Entry<String, String> h : CYSecurity.getInstance().getHeader(body).entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        assertEquals(HttpURLConnection.HTTP_OK, c.getResponseCode());
        // The next result read must come from the third call, whose cyid trims to cy-real. So the
        // blank-cyid and empty-cysid calls are expected to send nothing before it.
        GameBridge.otherVerify("{\"cyid\":\" \",\"cysid\":\"s0\"}");
        GameBridge.otherVerify("{\"cyid\":\"cy-real\",\"cysid\":\"\"}");
        GameBridge.otherVerify("{\"cyid\":\" cy-real \",\"cysid\":\"s1\"}");
        JSONObject real = Sdk.result();
        assertEquals(1103, real.getInt("state_code"));
        assertTrue(real.getBoolean("data"));
        // An id with no saved record reports false.
        GameBridge.otherVerify("{\"cyid\":\"cy-new\",\"cysid\":\"s2\"}");
        assertFalse(Sdk.result().getBoolean("data"));
    }

    @Test
    public void apiAvailableFollowsSdkConfig() throws Exception {
        // Expected availability for api codes 0 to 8, indexed by code, as the SDK config sets
        // them.
        boolean[] expected = { false, true, false, true, false, true, true, true, false };
        for (int code = 0; code < expected.length; code++) {
            assertEquals("api " + code, expected[code], GameBridge.apiAvailable(code));
        }
        // After initFailed, an api that was available reports false. login and getHost then
        // neither show a dialog nor send any Unity line.
        Sdk.config().initFailed();
        assertFalse(GameBridge.apiAvailable(3));
        GameBridge.login();
        GameBridge.getHost();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList(), Sdk.rest());
    }

    @Test
    public void exitKillGameToastAndLaunch() throws Exception {
        // Exit opens the home screen instead of finishing the activity.
        GameBridge.exit();
        Sdk.rest();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        activity.onBackPressed(); // the back key asks the SDK exit and leaves the game open
        Sdk.rest();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());

        GameBridge.showToast("hello");
        Sdk.rest();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // Starts MainActivity again from the given activity.
        ChannelHandle.launchGameActivity(activity);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Unlike exit and the back key, killGame finishes the activity.
        GameBridge.killGame();
        Sdk.rest();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nullChannelResultFails() throws Exception {
        // A null channel result fails login with 301 and user switching with 601.
        ChannelHandle.getHandle().loginSuccess(null);
        assertEquals(301, code());
        ChannelHandle.getHandle().switchUserSuccess(null);
        assertEquals(601, code());
    }
}
