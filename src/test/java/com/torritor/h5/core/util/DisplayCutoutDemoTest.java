/*
 * Tests DisplayCutoutDemo on a plain Application, so the program's own Application setup does not
 * run. The first test gives a detached view hand-built window insets with a cutout on the top edge
 * only. It checks that hasNotchNormal's result depends on its boolean argument. The second test
 * checks the system UI flags and the cutout layout mode that the two full-screen methods put on an
 * activity's window.
 */
package com.torritor.h5.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisplayCutoutDemoTest {

    @Test
    public void aTopCutoutIsANotchOnTopOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cutout has a safe inset of 80 px at the top and 0 on the other sides. Its bounding
        // rectangle spans x 400 to 680 and is 80 px tall, and the left, right and bottom
        // rectangles are null, so only the top edge carries a cutout.
        WindowInsets insets = new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null))
                .build();
        // The view is never attached to a window, so getRootWindowInsets is overridden to hand it
        // the built insets directly.
        View view = new View(activity) {
            @Override
            public WindowInsets getRootWindowInsets() {
                return insets;
            }
        };
        // The same insets give true when the flag is false and false when it is true, so the flag
        // decides whether a top-only cutout counts.
        assertTrue(DisplayCutoutDemo.hasNotchNormal(view, false));
        assertFalse(DisplayCutoutDemo.hasNotchNormal(view, true));
    }

    @Test
    public void fullScreenModesSetFlagsAndCutoutMode() {
        // Only create() is run here, not the full setup. This checks openFullScreenModel on a
        // window that has not yet resumed, while the resume variant below gets a fully set-up
        // activity.
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        new DisplayCutoutDemo(first).openFullScreenModel();
        int flags = first.getWindow().getDecorView().getSystemUiVisibility();
        int wanted = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Masking with wanted checks that the three bits are set and ignores any other flags the
        // decor view already carries.
        assertEquals(wanted, flags & wanted);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                first.getWindow().getAttributes().layoutInDisplayCutoutMode);

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        new DisplayCutoutDemo(second).openFullScreenModelResume();
        int resumed = second.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((resumed & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0);
        assertTrue((resumed & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                second.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }
}
