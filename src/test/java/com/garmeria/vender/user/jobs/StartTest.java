/*
 * Drives one MainActivity start through Robolectric and checks the tab bar, the start image and
 * the toast shown on a first Back press. It then waits until a splash image path is stored in
 * SharedPrefs and its file exists. A second activity, built only after the first is torn down,
 * must show that stored image. The order matters: the save has to finish before the next start.
 */
package com.garmeria.vender.user.jobs;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.testing.AppTestCase;
import com.garmeria.vender.user.testing.Waits;
import com.garmeria.vender.user.ui.activity.MainActivity;
import com.garmeria.vender.user.util.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Start, four tabs, back asks once more, splash fetched, saved and shown at the next start. */
public class StartTest extends AppTestCase {
    @Test
    public void startShowsTabsAndStoresSplashForNextStart() {
        // setup() takes the activity through create, start and resume, so the tab views and the
        // start image exist for the lookups below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("我的", ((TextView) tabs.getChildTabViewAt(3).findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_start_image).getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        // The path is polled rather than read once, because it is stored some time after setup()
        // returns; an empty string means nothing has been saved yet.
        Waits.until("splash image saved", () -> !SharedPrefs.getString("ad_image_path").isEmpty());
        assertTrue(new File(SharedPrefs.getString("ad_image_path")).exists());
        // The first activity is fully torn down before the second is built, so the second start is
        // a fresh one that has to find the saved splash on its own.
        controller.pause().stop().destroy();

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, next.findViewById(R.id.ad_image).getVisibility());
    }
}
