/*
 * These tests cover Api's posts to the channel API stub server. start builds the activity, passes
 * it to GameSDK, starts ChannelApiServer and sets a purchase flow (product gem_60, 60 points,
 * transaction T-9, role r1 on server s1), which SdkApi turns into the posted forms. The callback
 * records "success status transNo" or "fail status msg". waitFor idles the main looper until that
 * many results exist and any caller thread has ended. The app's debuggable flag selects test mode
 * or production mode.
 */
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
import generalClass.MgoConfig;
import googlePlayBilling.Purchase;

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

    /**
     * Adds under the list's lock, because results can come from another thread while the test is
     * polling.
     */
    private void add(String r) { synchronized (results) { results.add(r); } }

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameSDK.getInstance().setContext(activity);
        url = ChannelApiServer.start();
        GoogleProduct product = new GoogleProduct();
        product.setId(new String[] {"gem_60"});
        product.setGamepoint(60);
        product.setTransactionNumber("T-9");
        GameInfo info = new GameInfo();
        info.setRoleId("r1");
        info.setServerId("s1");
        GameSDK.getInstance().setPurchaseFlow(product, info);
    }

    /**
     * A null signature signs the purchase JSON with MgoConfig.sign. Any other value is used as the
     * signature as given, so "forged" fails the server's signature check.
     */
    private static void purchase(String signature) throws Exception {
        String json = "{\"orderId\":\"GPA.1\",\"purchaseState\":\"0\"}";
        GameSDK.getInstance().setPurchase(new Purchase(json, signature == null ? MgoConfig.sign(json) : signature));
    }

    private void waitFor(int count, Thread caller) throws Exception {
        // Gives up after 1000 rounds of about 10 ms each, then asserts the exact count, so extra
        // results fail the test just as missing ones do.
        for (int i = 0; i < 1000 && (results.size() < count || (caller != null && caller.isAlive())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, results.size());
    }

    @Test
    public void testModePostsSignedTransInfoAndRefusesAChangedForm() throws Exception {
        // Setting the debuggable flag selects test mode.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        int before = ChannelApiServer.requests().size();
        HashMap<String, String> changed = SdkApi.getTransInfo(activity);
        // The gamepoint is changed after the form was built, and the server answers "bad validate"
        // to this changed form.
        changed.put("gamepoint", "6000");
        // Test mode waits for its answer, which arrives on the main looper: call it off the main thread.
        Thread caller = new Thread(() -> {
            new Api().call(url, SdkApi.getTransInfo(activity), callBack);
            new Api().call(url, changed, callBack);
        });
        caller.start();
        waitFor(2, caller);
        assertEquals("success 1 T-9", results.get(0));
        assertEquals("fail 0 bad validate", results.get(1));
        // The first call's form is the first request recorded after the snapshot, and it must
        // carry interface 18 and the product id.
        Map<String, String> posted = ChannelApiServer.requests().get(before);
        assertEquals("18", posted.get("interface"));
        assertEquals("gem_60", posted.get("productId"));
    }

    @Test
    public void productionAnswersShowsErrorsAndReconnects() throws Exception {
        // Clearing the debuggable flag selects production mode.
        activity.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        purchase(null);
        new Api().call(url, activity, SdkApi.getFinishTransInfo(activity, "P-5"), callBack);
        waitFor(1, null);
        assertEquals("success 1 T-9", results.get(0));
        // The finish call sends the platform order id inside the JSON in its extra field.
        assertTrue(ChannelApiServer.requests().get(ChannelApiServer.requests().size() - 1).get("extra").contains("\"platformOrderId\":\"P-5\""));
        purchase("forged");
        new Api().call(url, activity, SdkApi.getFinishTransInfo(activity, "P-5"), callBack);
        waitFor(2, null);
        assertEquals("fail 0 bad signature", results.get(1));
        // A production failure also shows its message as a toast.
        assertEquals("bad signature", ShadowToast.getTextOfLatestToast());

        // An empty reply: the reconnect box, whose button calls the same URL again, not the landing one.
        System.setProperty("syvinia.api.url", "http://127.0.0.1:1/landing.php");
        final int[] calls = {0};
        Api api = new Api();
        // The added listener counts calls; the assertion at the end expects two, one for the first
        // call and one for the retry.
        api.add(() -> calls[0]++);
        api.call(url, activity, new HashMap<String, String>(), callBack);
        for (int i = 0; i < 1000 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        // An empty reply adds no callback result, so the count stays at two.
        assertEquals(2, results.size());
        int posted = ChannelApiServer.requests().size();
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 1000 && ShadowAlertDialog.getLatestAlertDialog() == box; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Cleared before the assertions so a failing assertion cannot leave the property set.
        System.clearProperty("syvinia.api.url");
        assertEquals(2, calls[0]);
        // Exactly one more request reached the stub, so the retry posted to the same URL and not
        // to the landing address.
        assertEquals(posted + 1, ChannelApiServer.requests().size());
        assertNotSame(box, ShadowAlertDialog.getLatestAlertDialog());
    }
}
