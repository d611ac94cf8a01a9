/*
 * Checks NetCenter requests against the gateway stub. It covers real-name saving, cache clearing,
 * cancelling by tag and by label, failure messages for bad input or a bad sign, and a server that
 * is down. Each request reports to an L listener, whose await idles the main looper until
 * onFinish. It then checks that every callback came on the main thread, with finish last. The
 * gateway is restarted and its update values reset after each test, so stopping it in one test
 * doesn't affect the next.
 */
package com.ixraro.mgp.sdk.platform.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixraro.mgp.sdk.platform.bean.CyAuth;
import com.ixraro.mgp.sdk.platform.bean.CyAuthSave;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.bean.GoodsList;
import com.ixraro.mgp.sdk.platform.bean.OtherCyAuth;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.security.CYSecurity;
import com.ixraro.mgp.sdk.volley.Volley;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubs.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class NetCenterTest {
    private final NetCenter net = NetCenter.getInstance();
    /**
     * The clock makes the user id unique, so records saved by one test don't show up in another's
     * lookups.
     */
    private final String uid = "net" + System.nanoTime();

    @Before
    public void setUp() {
        GatewayServer.start();
    }

    @After
    public void tearDown() {
        GatewayServer.start();
        GatewayServer.setUpdate(0, null);
    }

    @Test
    public void realNameIsSavedAndThenReported() throws Exception {
        // A new user starts with isReal 0 and reads 1 once name and id card are saved.
        assertEquals(0, otherCyAuth().getIsReal());
        CyAuth auth = new CyAuth();
        set(auth, "name", "Zhang San");
        set(auth, "idcard", "11010519491231002X");
        set(auth, "user_id", uid);
        L<CyAuthSave> save = new L<>();
        net.saveCyAuthInfo(true, auth, save);
        assertNotNull(save.await().result);
        assertEquals(1, otherCyAuth().getIsReal());

        L<CyAuthSave> code = new L<>();
        net.requestPhoneCode("dev", "127.0.0.1", "13800138000", code);
        assertNotNull(code.await().result);
    }

    @Test
    public void clearCacheEmptiesTheCacheUnlessCancelledByTag() {
        Volley.getRequestQueue().getCache().put("http://127.0.0.1/x", "body", 60000);
        boolean[] ran = new boolean[2];
        // The first clear is cancelled by tag before it runs, so only the second callback fires,
        // and the second clear still empties the entry.
        net.clearCache("first", () -> ran[0] = true);
        net.cancelAllByTag("first");
        net.clearCache("second", () -> ran[1] = true);
        await(() -> ran[1]);
        assertFalse(ran[0]);
        assertNull(Volley.getRequestQueue().getCache().get("http://127.0.0.1/x"));
    }

    @Test
    public void cancelledByLabelGetsNoCallback() throws Exception {
        L<GoodsList> cancelled = new L<>();
        net.goodsList(cancelled);
        Thread.sleep(500); // answered; its delivery waits for the main looper
        // Cancelling by label after the answer arrived still stops its delivery, so the first
        // listener never gets a result or onFinish.
        net.cancelAllByLabel("PRODUCT_LIST");
        L<GoodsList> after = new L<>();
        net.goodsList(after);
        // The request after the cancel is delivered normally, and waiting for it gives the
        // cancelled one time to show it stays silent.
        after.await();
        assertFalse(cancelled.finished);
        assertNull(cancelled.result);
    }

    @Test
    public void badSignAndBadRequestsGiveTheClientMessage() {
        // With no user the gateway refuses the order, and its message becomes the failure text.
        L<String> noUser = createOrder(null, 6.0);
        assertEquals("user_id required", noUser.await().failure);
        assertNull(noUser.result);

        L<CyAuthSave> badPhone = new L<>();
        net.requestPhoneCode("dev", "127.0.0.1", "12", badPhone);
        // Here the failure is the whole JSON body holding client_message, not the bare message.
        assertEquals("{\"client_message\":\"invalid phone number\"}", badPhone.await().failure);

        // A wrong secret makes the gateway answer sign error. finally restores the usual values so
        // later requests are signed correctly.
        CYSecurity.getInstance().init("100001", "not-the-secret", "4001001", "4001", false);
        try {
            L<GoodsList> l = new L<>();
            net.goodsList(l);
            assertEquals("sign error", l.await().failure);
        } finally {
            CYSecurity.getInstance().init("100001", "9fa83de3236bbda6", "4001001", "4001", false);
        }
    }

    @Test
    public void orderSignedForAnotherChannelIsRejected() {
        // Only the last argument differs from the usual init. The order answer then fails to
        // parse, and the failure names ParseError.
        CYSecurity.getInstance().init("100001", "9fa83de3236bbda6", "4001001", "4002", false);
        try {
            L<String> l = createOrder(uid, 6.0);
            assertTrue(l.await().failure.contains("ParseError"));
            assertNull(l.result);
        } finally {
            CYSecurity.getInstance().init("100001", "9fa83de3236bbda6", "4001001", "4001", false);
        }
    }

    @Test
    public void unreachableServerFails() {
        GatewayServer.stop();
        L<String> l = new L<>();
        net.requestHost(l);
        // The failure text, which must name ConnectException, doubles as the assertion message.
        assertTrue(l.await().failure, l.failure.contains("ConnectException"));
        assertNull(l.result);
    }

    private L<String> createOrder(String user, double price) {
        L<String> l = new L<>();
        // GameInfo carries only the user id; a null user leaves it unset for the gateway to
        // refuse.
        net.requestCreateOrder(new GameInfo().setGameUid(user), new Goods("Gem", 1, "gem", "reg", price), l);
        return l;
    }

    private OtherCyAuth otherCyAuth() {
        L<OtherCyAuth> l = new L<>();
        net.requestOtherCyAuth("127.0.0.1", "dev", uid, "channel", l);
        return l.await().result;
    }

    private static void set(Object o, String field, String value) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    /**
     * Polls every 10 ms for up to 10 s, idling the main looper so posted callbacks run. A final
     * check fails with timed out.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Records what the listener got; each callback must come on the main thread. */
    private static class L<T> implements OnRequestListener<T> {
        T result;
        String failure;
        boolean finished;
        /**
         * Starts true and is ANDed with each callback's check. A callback off the main thread, or
         * a success or failure after finish, leaves it false.
         */
        boolean onMain = true;

        public void onSuccess(T r) {
            result = r;
            onMain &= Looper.myLooper() == Looper.getMainLooper() && !finished;
        }

        public void onFailed(String message) {
            failure = message;
            onMain &= Looper.myLooper() == Looper.getMainLooper() && !finished;
        }

        public void onFinish() {
            finished = true;
            onMain &= Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * Waits only for onFinish, so result and failure hold whatever came before it, or null if
         * nothing did.
         */
        L<T> await() {
            NetCenterTest.await(() -> finished);
            assertTrue("callbacks on the main thread, finish last", onMain);
            return this;
        }
    }
}
