/*
 * These tests cover the API facade that the game calls and the Unity messages it sends back, using
 * the Sdk test harness. Every test first starts Sdk and calls API.Init, then waits for the
 * init-success and channel-id messages. Sdk.await takes a message prefix and hands back the
 * payload that follows it, and the tests parse that payload as JSON where the API sends JSON.
 * Sdk.rest returns the pending messages as a list, and Sdk.record captures plugin calls. Sign-in
 * goes through an AlertDialog with a text field, which the tests fill in and confirm or cancel.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.Sdk;
import com.ixraro.mgp.sdk.platform.api.unity.GameBridge;
import com.ixraro.mgp.sdk.platform.core.ChannelHandle;

import googlePlayCustom.GoogleBillingPayment;

import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import stubs.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class APITest {

    @Before
    public void init() throws Exception {
        Sdk.start();
        API.Init();
        // State code 400 means init succeeded.
        assertEquals(400, new JSONObject(Sdk.await("SDKCallB.InitSuccess: ")).getInt("state_code"));
        assertEquals("4001001", Sdk.await("SDKCallB.GetCmbiChannelId: "));
    }

    @After
    public void reset() {
        GoogleBillingPayment.setPaid(false);
        GatewayServer.start();
    }

    @Test
    public void initFailsWhenGatewayIsDown() throws Exception {
        GatewayServer.stop();
        API.Init();
        // With the gateway down, init reports state code 401.
        assertEquals(401, new JSONObject(Sdk.await("SDKCallB.InitFailure: ")).getInt("state_code"));
    }

    /**
     * Idles the main looper so the sign-in box is shown, then returns the latest alert dialog.
     */
    private static AlertDialog signIn() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Types the name into the dialog's EditText and confirms it, then parses the login callback.
     * The prefix spelling is kept exactly as the API sends it.
     */
    private static JSONObject signIn(String name) throws Exception {
        AlertDialog d = signIn();
        ((EditText) shadowOf(d).getView()).setText(name);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return new JSONObject(Sdk.await("SDKCallB.LoginCallBcakFromAndroid: "));
    }

    @Test
    public void loginSwitchUserAndCancel() throws Exception {
        API.Login();
        JSONObject login = signIn("alice");
        assertEquals(300, login.getInt("state_code"));
        JSONObject data = login.getJSONObject("data");
        String oid = data.getString("oid");
        // The userid is the oid with "17000" in front.
        assertEquals("17000" + oid, data.getString("userid"));
        assertEquals("4001", data.getString("channel_id"));
        assertEquals("10001", data.getString("opcode"));
        assertEquals("mgo", data.getString("source"));
        // validateInfo is Base64 text holding DES/ECB/PKCS5 ciphertext of a JSON object.
        // Decrypting it shows which fields are signed.
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("9f3c2a7d".getBytes("UTF-8"))));
        JSONObject info = new JSONObject(new String(des.doFinal(Base64.getDecoder().decode(data.getString("validateInfo"))), "UTF-8"));
        assertEquals(oid, info.getString("uid"));
        assertEquals("100001", info.getString("appid"));
        assertEquals(Sdk.config().getDeviceId(), info.getString("deviceid"));
        assertEquals("1.0.0", info.getString("sdkversion"));
        assertEquals("android", info.getString("system"));
        assertEquals("4001001", info.getString("gamechannel"));
        assertFalse(info.getString("token").isEmpty());
        // channel_id, opcode and source appear only in the plain data, never inside the encrypted
        // info.
        assertFalse(info.has("channel_id") || info.has("opcode") || info.has("source"));

        API.SwitchUser();
        JSONObject other = signIn("bob");
        // A switched user reports state code 600 and gets a different oid.
        assertEquals(600, other.getInt("state_code"));
        assertNotEquals(oid, other.getJSONObject("data").getString("oid"));

        API.Login();
        // The negative button cancels sign-in, which reports state code 302.
        signIn().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(302, new JSONObject(Sdk.await("SDKCallB.CancelLogin: ")).getInt("state_code"));
    }

    @Test
    public void gameCallsFillGameInfoAndReachPlugins() throws Exception {
        Sdk.Recorder r = Sdk.record();
        API.TokenVerifyBack("u9", "tk9", 12);
        Sdk.rest();
        API.BeginGameBack("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"5\",\"partyName\":\"Guild\","
                + "\"balance\":\"300\",\"viplevel\":\"2\",\"roleCreateTime\":\"1700000000\"}");
        Sdk.rest();
        GameBridge.roleCreate("r2", "Mage", 1, 1700000100L);
        Sdk.rest();
        GameBridge.roleUpgrade(6);
        PlatformGame.game().tokenVerify(false, "x", "y", "z");
        GameBridge.replaceOrder();
        Sdk.rest();
        GameBridge.gameEvent("tutorial");
        GameBridge.fps(30);
        // tokenVerify is recorded with a trailing space, and TokenVerifyBack's third argument
        // becomes enterServer 12. The direct tokenVerify(false, "x", "y", "z") reaches the plugins
        // with the stored u9 and tk9 rather than its own arguments.
        assertEquals(Arrays.asList("tokenVerify true u9 tk9 ", "enterServer 12 ",
                "gameStarted r1 Hero 5 Guild 300 2 1700000000", "roleCreate r2 Mage 1 1700000100", "roleUpgrade 6",
                "tokenVerify false u9 tk9 ", "replaceOrder", "gameEvent tutorial", "fps 30"), r.calls);
    }

    @Test
    public void payGoodsReportsEachOutcome() throws Exception {
        String goods = "{\"goods_name\":\"60 Gems\",\"goods_num\":\"60\",\"goods_id\":\"gem_60\","
                + "\"goods_register_id\":\"100001_gem_60\",\"goods_register_price\":\"6.00\",\"goods_desc\":\"d\"}";
        API.Pay(goods, "info");
        // Paying before any token verification fails with state code 101.
        assertEquals(101, new JSONObject(Sdk.await("SDKCallB.PayFail: ")).getInt("state_code"));
        API.TokenVerifyBack("a1", "tk", 1);
        API.Pay(goods, "info");
        // With a verified user but no payment made, billing reports a cancel with state code 102.
        assertEquals(102, new JSONObject(Sdk.await("SDKCallB.PayCancel: ")).getInt("state_code"));
        GoogleBillingPayment.setPaid(true);
        API.Pay(goods, "info");
        JSONObject paid = new JSONObject(Sdk.await("SDKCallB.PaySuccess: "));
        assertEquals(100, paid.getInt("state_code"));
        // A paid purchase reports state code 100, and the "6.00" price comes back as "6.0".
        assertEquals("6.0", paid.getJSONObject("data").getString("price"));
    }

    @Test
    public void channelResultsMapToUnityMessages() throws Exception {
        ChannelHandle h = ChannelHandle.getHandle();
        h.shareSuccess();
        h.shareCancel();
        h.shareFailed();
        h.sharePictureSuccess();
        h.sharePictureCancel();
        h.sharePictureFailed();
        h.inviteSuccess();
        h.inviteCancel();
        h.inviteFailed();
        h.getFriendsSuccess(new JSONArray("[{\"id\":\"f1\"}]"));
        h.getFriendsFailed();
        h.loginFailed();
        h.logout();
        h.exitShowGameDialog();
        String s = "SDKCallB.ShareCallBack: ", i = "SDKCallB.FB_InviteCallBack: ";
        // Share and picture share both map success, cancel and failure to 0, 1 and 7 on
        // ShareCallBack, and invite uses the same codes on FB_InviteCallBack. The expected list
        // has no entries for getFriendsFailed, loginFailed, logout or exitShowGameDialog.
        assertEquals(Arrays.asList(s + 0, s + 1, s + 7, s + 0, s + 1, s + 7, i + 0, i + 1, i + 7,
                "SDKCallB.FlatFormFriendsDataBackFromAdroid: {\"state_code\":1300,\"message\":\"获取好友成功\",\"data\":[{\"id\":\"f1\"}]}"),
                Sdk.rest());
        h.exitGame();
        Sdk.rest();
        // exitGame ends by killing the current process, which the shadow records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
