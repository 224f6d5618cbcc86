package com.torritor.h5.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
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
    public void noNotchOnAPlainDevice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(DisplayCutoutDemo.hasNotchInOppo(activity));
        assertFalse(DisplayCutoutDemo.hasNotchInVivo(activity));
        assertFalse(DisplayCutoutDemo.hasNotchInHuawei(activity));
        View content = activity.findViewById(android.R.id.content);
        assertFalse(DisplayCutoutDemo.hasNotchNormal(content, true));
        assertFalse(DisplayCutoutDemo.hasNotchNormal(content, false));
    }

    @Test
    public void fullScreenModesSetFlagsAndCutoutMode() {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        new DisplayCutoutDemo(first).openFullScreenModel();
        int flags = first.getWindow().getDecorView().getSystemUiVisibility();
        int wanted = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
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
