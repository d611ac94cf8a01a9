/*
 * Checks that HoverButton adds one window view, an ImageView showing the app's ic_launcher
 * drawable, to the activity's window manager. disMiss then removes that view and logs
 * "onIconDestroyed()" under DEBUG_MSG.
 */
package overlap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tencent.tmgp.tstl.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class HoverButtonTest {

    @Test
    public void showsAndRemovesTheLauncherIcon() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        // Counted first so views added by the activity's own setup don't affect the check.
        int before = wm.getViews().size();
        HoverButton hover = new HoverButton();
        hover.initHoverButton(activity);
        List<View> views = wm.getViews();
        assertEquals(before + 1, views.size());
        // The hover icon is the view most recently added, so it is last in the list.
        ImageView icon = (ImageView) views.get(views.size() - 1);
        assertEquals(activity.getResources().getIdentifier("ic_launcher", "drawable", activity.getPackageName()),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        hover.disMiss();
        assertEquals(before, wm.getViews().size());
        assertTrue(ShadowLog.getLogsForTag("DEBUG_MSG").stream().anyMatch(l -> l.msg.equals("onIconDestroyed()")));
    }
}
