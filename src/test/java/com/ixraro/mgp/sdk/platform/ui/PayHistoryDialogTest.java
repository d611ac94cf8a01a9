/*
 * These tests drive the payment-history dialog end to end against the local gateway stub. Each
 * test creates real orders for a fresh user through NetCenter, opens the dialog through
 * GameBridge, and then polls the main looper until the list reaches an expected row count or a
 * view turns visible. setUp must start the gateway, build the host activity and verify a token for
 * the new uid before any order can be created or the dialog opened. The helpers resolve views by
 * resource name at runtime and unwrap the list's header adapter so that row counts leave out the
 * pull-down header. Drags are simulated with synthetic touch events.
 */
package com.ixraro.mgp.sdk.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.unity.GameBridge;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.ui.widget.MGPDropDownListView;
import com.tencent.tmgp.tstl.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class PayHistoryDialogTest {

    /**
     * A nanoTime suffix gives every test a user with no orders on the shared gateway. The
     * empty-view and net-error tests depend on that empty start.
     */
    private String uid;
    /**
     * Filled by createOrders with each id the server returns, so a row's order id can be checked
     * against the orders this test made.
     */
    private final List<String> orderIds = new ArrayList<>();

    @Before
    public void setUp() {
        GatewayServer.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        uid = "payhist" + System.nanoTime();
        GameBridge.tokenVerify(true, uid, "oid-" + uid, "token");
        // Runs the main-looper work posted by activity setup and token verification before a test
        // opens the dialog.
        idle();
    }

    @After
    public void tearDown() {
        // Starts the gateway again so that a test which stopped it does not leave the next test
        // without a server.
        GatewayServer.start();
    }

    @Test
    public void opensFullScreenWithTitleAndFirstPageOfOrders() {
        createOrders(12);
        PayHistoryDialog dialog = open();
        // Twelve orders but only ten rows: the first request returns one page, which leaves two
        // orders for the next page.
        waitFor(() -> rows(dialog) == 10);
        // Tests only the FLAG_FULLSCREEN bit of the window flags, whatever other flags are set.
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(string("mgp_payment_tv_payrecord"), text(dialog, "mgp_title_tv"));
        // A null convertView makes the wrapped adapter inflate and bind a fresh row for position
        // 0.
        View row = adapter(dialog).getView(0, null, list(dialog));
        assertTrue(orderIds.contains(((TextView) row.findViewById(id("mgp_order_id_tv"))).getText().toString()));
    }

    @Test
    public void scrollingToTheBottomAppendsTheNextPage() {
        createOrders(12);
        PayHistoryDialog dialog = open();
        waitFor(() -> rows(dialog) == 10);
        MGPDropDownListView lv = list(dialog);
        // Reaching the last row triggers the bottom load, which takes the count from 10 to 12 by
        // adding the remaining two orders.
        lv.smoothScrollToPosition(lv.getCount() - 1);
        waitFor(() -> rows(dialog) == 12);
    }

    @Test
    public void pullingDownReloadsTheFirstPage() {
        createOrders(1);
        PayHistoryDialog dialog = open();
        waitFor(() -> rows(dialog) == 1);
        // Each pass adds one order and then pulls. Expecting exactly n rows (2, then 3) shows that
        // the pull reloads the first page instead of appending to it.
        for (int n = 2; n <= 3; n++) {
            createOrders(1);
            // The drag starts near the top of the list and moves 295 pixels down, so it pulls the
            // header open.
            drag(list(dialog), 5, 300);
            int expected = n;
            waitFor(() -> rows(dialog) == expected);
            // The header closes and hands the idle state back, so the next pull works again.
            waitFor(() -> list(dialog).getChildAt(0).getHeight() == 0);
        }
    }

    @Test
    public void pullDuringABottomLoadKeepsThatPageAndClosesTheHeader() {
        createOrders(12);
        PayHistoryDialog dialog = open();
        waitFor(() -> rows(dialog) == 10);
        dialog.requestOrderList(2, false); // the bottom load, still in flight during the pull
        drag(list(dialog), 5, 300);
        // Twelve rows means the second page survived the pull's reload of the first page.
        waitFor(() -> rows(dialog) == 12);
        // A header height of zero means the header has closed again after the pull.
        waitFor(() -> list(dialog).getChildAt(0).getHeight() == 0);
    }

    @Test
    public void userWithoutOrdersSeesTheEmptyView() {
        PayHistoryDialog dialog = open();
        // No orders were created, so the fresh uid's list comes back empty and the empty view is
        // shown instead of the list.
        waitFor(() -> visible(dialog, "mgp_charge_empty_ll"));
        assertFalse(visible(dialog, "mgp_charge_recorder_lv"));
        assertFalse(visible(dialog, "mgp_charge_recorder_net_error"));
    }

    @Test
    public void serverDownShowsNetErrorAndRefreshRetries() {
        // The gateway is stopped before the dialog opens, so the very first page request fails.
        GatewayServer.stop();
        PayHistoryDialog dialog = open();
        waitFor(() -> visible(dialog, "mgp_charge_recorder_net_error"));
        assertFalse(visible(dialog, "mgp_charge_recorder_lv"));
        GatewayServer.start();
        createOrders(1);
        // The server is back and holds one order, so the refresh button's retry fills the list and
        // hides the error view.
        dialog.findViewById(id("mgp_net_error_refresh_btn")).performClick();
        waitFor(() -> rows(dialog) == 1);
        assertTrue(visible(dialog, "mgp_charge_recorder_lv"));
        assertFalse(visible(dialog, "mgp_charge_recorder_net_error"));
    }

    @Test
    public void backButtonClosesTheDialog() {
        PayHistoryDialog dialog = open();
        waitFor(() -> visible(dialog, "mgp_charge_empty_ll"));
        dialog.findViewById(id("mgp_title_left_ibtn")).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void parentPackageShowsToastInsteadOfDialog() throws Exception {
        // The private config field is read by reflection so the parent flag can be set on its SDK
        // config.
        Field field = PlatformGame.game().getClass().getDeclaredField("config");
        field.setAccessible(true);
        ((PlatformConfig) field.get(PlatformGame.game())).getSdkConfig().setParent(true);
        GameBridge.payHistoryView();
        idle();
        // Compares the toast text literally, character for character.
        assertEquals("母包暂时不支持查看充值历史记录", ShadowToast.getTextOfLatestToast());
        assertNull(find());
    }

    /**
     * All n requests are sent without waiting for each other, and the method then polls until
     * every one has succeeded. The counter is a one-element array so the anonymous listener can
     * change it, and any failure throws an AssertionError from the listener.
     */
    private void createOrders(int n) {
        final int[] done = {0};
        for (int i = 0; i < n; i++) {
            // The game uid ties each new order to this test's user, which is the user the dialog
            // later lists.
            NetCenter.getInstance().requestCreateOrder(new GameInfo().setGameUid(uid),
                    new Goods("60 Gems", 60, "gem_60", "100001_gem_60", 6.0), new OnRequestListener<String>() {
                        public void onSuccess(String orderId) { orderIds.add(orderId); done[0]++; }
                        public void onFailed(String reason) { throw new AssertionError(reason); }
                        public void onFinish() { }
                    });
        }
        waitFor(() -> done[0] == n);
    }

    private PayHistoryDialog open() {
        GameBridge.payHistoryView();
        idle();
        // The dialog is looked up among the shown dialogs, because GameBridge does not return it.
        PayHistoryDialog dialog = find();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Returns the first PayHistoryDialog among the shown dialogs, or null when none was shown.
     */
    private static PayHistoryDialog find() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PayHistoryDialog) return (PayHistoryDialog) d;
        }
        return null;
    }

    /**
     * Sends one down event, ten moves spaced 20 ms apart that each cover a tenth of the distance,
     * and one up event at 220 ms. For a drag from 5 to 300 the moves land at 34.5, 64.0 and so on
     * up to 300, always at x 50.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, toY, 0));
        idle();
    }

    private static MGPDropDownListView list(Dialog d) {
        return (MGPDropDownListView) d.findViewById(id("mgp_charge_recorder_lv"));
    }

    private static ListAdapter adapter(Dialog d) {
        // The list carries a header, so getAdapter returns a HeaderViewListAdapter. Unwrapping it
        // counts only the order rows.
        return ((HeaderViewListAdapter) list(d).getAdapter()).getWrappedAdapter();
    }

    private static int rows(Dialog d) {
        return adapter(d).getCount();
    }

    private static boolean visible(Dialog d, String name) {
        return d.findViewById(id(name)).getVisibility() == View.VISIBLE;
    }

    private static String text(Dialog d, String name) {
        return ((TextView) d.findViewById(id(name))).getText().toString();
    }

    private static int id(String name) {
        // getIdentifier returns 0 for an unknown name, so a misspelt id makes findViewById find no
        // view.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static String string(String name) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
    }

    private static void idle() {
        // Moves the main looper's clock 50 ms forward and runs every task due in that time, which
        // lets delayed header animations advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Checks the condition before each round. Each round idles the main looper and then sleeps 10
     * ms so that network threads can deliver, and the wait fails with "timed out" after 10 seconds
     * of wall time.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
