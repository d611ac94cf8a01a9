package com.syvinia.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.tencent.tmgp.tstl.MainActivity;

import SDKList.GoogleProduct;
import generalClass.GameInfo;
import generalClass.GameSDK;
import googlePlayBilling.Purchase;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.channelapi.ChannelApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private Activity activity;
    private String url;
    private final List<String> results = new ArrayList<>();

    private final Api.CallBack callBack = new Api.CallBack() {
        public void onResponse(String rtn) { }
        public void onSuccess(String status, String msg, String transNo) { add("success " + status + " " + transNo); }
        public void onFail(String status, String msg) { add("fail " + status + " " + msg); }
    };

    private void add(String r) { synchronized (results) { results.add(r); } }

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameSDK.getInstance().setContext(activity);
        url = ChannelApiServer.start();
    }

    private static HashMap<String, String> form(String transactionNumber) {
        HashMap<String, String> p = new HashMap<>();
        p.put("interface", "18");
        if (transactionNumber != null) p.put("transaction_number", transactionNumber);
        return p;
    }

    private void waitFor(int count, Thread caller) throws Exception {
        for (int i = 0; i < 1000 && (results.size() < count || (caller != null && caller.isAlive())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, results.size());
    }

    @Test
    public void testModePostsParamsAndAnswersFromStatus() throws Exception {
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        int before = ChannelApiServer.requests().size();
        // Test mode waits for its answer, which arrives on the main looper: call it off the main thread.
        Thread caller = new Thread(() -> {
            new Api().call(url, form("T-1"), callBack);
            new Api().call(url, form(null), callBack);
        });
        caller.start();
        waitFor(2, caller);
        assertEquals("success 1 T-1", results.get(0));
        assertEquals("fail 0 missing transaction_number", results.get(1));
        Map<String, String> posted = ChannelApiServer.requests().get(before);
        assertEquals("18", posted.get("interface"));
        assertEquals("T-1", posted.get("transaction_number"));
    }

    @Test
    public void productionAnswersShowsErrorsAndReconnects() throws Exception {
        activity.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        new Api().call(url, activity, form("T-2"), callBack);
        waitFor(1, null);
        assertEquals("success 1 T-2", results.get(0));
        new Api().call(url, activity, form(null), callBack);
        waitFor(2, null);
        assertEquals("fail 0 missing transaction_number", results.get(1));
        assertEquals("missing transaction_number", ShadowToast.getTextOfLatestToast());

        // An empty reply: the reconnect box, whose button calls the landing URL again.
        System.setProperty("syvinia.api.url", url);
        final int[] calls = {0};
        Api api = new Api();
        api.add(() -> calls[0]++);
        api.call(url, activity, new HashMap<String, String>(), callBack);
        for (int i = 0; i < 1000 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, results.size());
        int posted = ChannelApiServer.requests().size();
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 1000 && ShadowAlertDialog.getLatestAlertDialog() == box; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.clearProperty("syvinia.api.url");
        assertEquals(2, calls[0]);
        assertEquals(posted + 1, ChannelApiServer.requests().size());
        assertNotSame(box, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static String sign(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d)).substring(10, 26);
    }

    @Test
    public void transInfoAndFinishTransInfoAreSigned() throws Exception {
        GoogleProduct product = new GoogleProduct();
        product.setId(new String[] {"gem_60"});
        product.setGamepoint(60);
        product.setTransactionNumber("T-9");
        GameInfo info = new GameInfo();
        info.setRoleId("r1");
        info.setServerId("s1");
        GameSDK.getInstance().setPurchaseFlow(product, info);
        GameSDK.getInstance().setPurchase(new Purchase("{\"orderId\":\"GPA.1\",\"purchaseState\":\"0\"}", "sig"));

        HashMap<String, String> t = SdkApi.getTransInfo(activity);
        String[] transKeys = {"interface", "transaction_number", "token", "roleId", "userFrom", "gameserver",
                "productId", "amount", "gamepoint", "appDate", "extra"};
        StringBuilder s = new StringBuilder();
        for (String k : transKeys) s.append(t.get(k));
        assertEquals("T-9", t.get("transaction_number"));
        assertEquals(sign(s + "SIGN_KEY_PLACEHOLDER"), t.get("validate"));

        HashMap<String, String> f = SdkApi.getFinishTransInfo(activity, "P-5");
        String[] finishKeys = {"interface", "signature", "signedData", "token", "roleId", "userFrom", "gameserver",
                "productId", "amount", "gamepoint", "transaction_number", "invoice_number", "status", "appDate", "extra"};
        s = new StringBuilder();
        for (String k : finishKeys) s.append(f.get(k));
        assertEquals("GPA.1", f.get("invoice_number"));
        assertTrue(f.get("extra").contains("\"platformOrderId\":\"P-5\""));
        assertEquals(sign(s + "SIGN_KEY_PLACEHOLDER"), f.get("validate"));
    }
}
