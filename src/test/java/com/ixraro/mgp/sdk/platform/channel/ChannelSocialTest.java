/*
 * Checks the channel's social calls through PlatformGame: share, picture share, invites, friend
 * lists and the service center. Instead of reading log lines, it collects every JSON result
 * delivered to a GameBridge callback. Setup starts the gateway stub, builds the activity, installs
 * the callback and waits up to 10 s for init result 400. Each test then compares the code of the
 * last result after each call.
 */
package com.ixraro.mgp.sdk.platform.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.unity.GameBridge;
import com.tencent.tmgp.tstl.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelSocialTest {
    private final List<JSONObject> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void startSdk() throws Exception {
        GatewayServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every callback string must parse as JSON; anything else fails the test with the raw text
        // as the message.
        GameBridge.setCallback(r -> {
            try {
                results.add(new JSONObject(r));
            } catch (Exception e) {
                throw new AssertionError(r, e);
            }
        });
        GameBridge.initSDK();
        // Polls every 20 ms, idling the main looper so queued results arrive, until the last code
        // is 400 or 10 s pass.
        for (long end = System.currentTimeMillis() + 10000; lastCode() != 400 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(400, lastCode());
    }

    private int lastCode() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so pending results are delivered. With no results it returns 0, and a result
        // without state_code also gives 0.
        return results.isEmpty() ? 0 : results.get(results.size() - 1).optInt("state_code");
    }

    @Test
    public void shareAnswersPerChannel() {
        // Channel and expected code: fb, line and wechat answer 1203, while qq and null answer
        // 1202.
        String[][] cases = { { "fb", "1203" }, { "line", "1203" }, { "wechat", "1203" }, { "qq", "1202" }, { null, "1202" } };
        for (String[] c : cases) {
            PlatformGame.game().share(c[0], "I won", "Title", "http://127.0.0.1/p", "");
            // The channel name is the assertion message, so a failure shows which case broke.
            assertEquals(c[0], Integer.parseInt(c[1]), lastCode());
        }
    }

    @Test
    public void sharePictureOnFacebookOnly() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        PlatformGame.game().sharePicture("fb", bitmap);
        // Only fb answers 1209; line answers 1208.
        assertEquals(1209, lastCode());
        PlatformGame.game().sharePicture("line", bitmap);
        assertEquals(1208, lastCode());
    }

    @Test
    public void fbInviteSendsTheGamesMessage() {
        PlatformGame.game().fbInvite("Join me", "");
        assertEquals(1204, lastCode());
        // A message with no friend id answers 1204; an empty message with a friend id answers
        // 1205.
        PlatformGame.game().fbInvite("", "friend-1");
        assertEquals(1205, lastCode());
    }

    @Test
    public void getFriendsByType() {
        PlatformGame.game().getFriends("played", 3);
        assertEquals(1300, lastCode());
        // The count passed in is the number of friends returned: 3 here, 2 for inviteable.
        assertEquals(3, results.get(results.size() - 1).optJSONArray("data").length());
        PlatformGame.game().getFriends("inviteable", 2);
        assertEquals(1300, lastCode());
        assertEquals(2, results.get(results.size() - 1).optJSONArray("data").length());
        PlatformGame.game().getFriends("other", 2);
        assertEquals(1301, lastCode());
    }

    @Test
    public void serviceCenterOpensTheSettingsPage() {
        PlatformGame.game().serviceCenter();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:38284/cs", opened.getDataString());
    }
}
