/*
 * Checks that KeyboardShowHideListenerLayout treats a measured height more than 128 pixels taller
 * than the window's visible frame as the keyboard being shown, and treats anything else as hidden.
 */
package com.ixraro.mgp.sdk.platform.ui.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View.MeasureSpec;

import com.tencent.tmgp.tstl.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardShowHideListenerLayoutTest {

    @Test
    public void reportsShownAbove128PixelsAndHiddenOtherwise() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<Boolean> shown = new ArrayList<>();
        KeyboardShowHideListenerLayout layout = new KeyboardShowHideListenerLayout(activity);
        // Each report is appended in order, so the list holds one entry per measure pass in the
        // order they happened.
        layout.setKeyboardListener(shown::add);
        Rect visible = new Rect();
        // The bottom of the visible display frame is the baseline that both measured heights are
        // offset from.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        int width = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY);
        // Measuring 129 pixels above the baseline should report shown, and 128 above should report
        // hidden, so the threshold is strictly greater than 128.
        layout.measure(width, MeasureSpec.makeMeasureSpec(visible.bottom + 129, MeasureSpec.EXACTLY));
        layout.measure(width, MeasureSpec.makeMeasureSpec(visible.bottom + 128, MeasureSpec.EXACTLY));
        // Exactly two reports are expected: one for each measure.
        assertEquals(2, shown.size());
        assertTrue(shown.get(0));
        assertFalse(shown.get(1));
    }
}
