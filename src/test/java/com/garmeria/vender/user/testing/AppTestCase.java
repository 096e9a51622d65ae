package com.garmeria.vender.user.testing;

import android.Manifest;
import android.app.Application;

import com.garmeria.vender.user.util.ActivityStack;
import com.garmeria.vender.user.util.ShoppingCart;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the app as the manifest starts it, against the backend replacement
 * server, with the permissions the user would grant.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    @BeforeClass
    public static void startServer() {
        StubServerProcess.ensureStarted();
    }

    @Before
    public void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShoppingCart.getInstance().clear();
        // Robolectric drops the looper task that re-enables ButterKnife's click debouncing, and
        // never destroys the activities of an earlier test.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        ActivityStack.getInstance().getActivities().clear();
    }
}
