/*
 * Prepares every screen test the same way. The backend replacement server is started once per
 * class, before any test runs. Each test then starts with the location, phone-state and storage
 * permissions granted, an empty cart and an empty activity stack. After each test, it waits until
 * the HTTP client's pool has no active requests and then drains the main looper.
 */
package com.garmeria.vender.user.testing;

import android.Manifest;
import android.app.Application;

import com.garmeria.vender.user.net.core.http.HttpHelper;
import com.garmeria.vender.user.util.ActivityStack;
import com.garmeria.vender.user.util.ShoppingCart;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the app as the manifest starts it, against the backend replacement
 * server, with the permissions the user would grant.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    @BeforeClass
    public static void startServer() {
        // ensureStarted returns at once when the server is already up, so every subclass can call
        // it.
        StubServerProcess.ensureStarted();
    }

    @Before
    public void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The cart is a process-wide singleton, so goods from an earlier test would otherwise
        // still be in it.
        ShoppingCart.getInstance().clear();
        // Robolectric drops the looper task that re-enables ButterKnife's click debouncing, and
        // never destroys the activities of an earlier test.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        ActivityStack.getInstance().getActivities().clear();
    }

    /** Lets the requests a test left running answer in that test, not in the next one. */
    @After
    public void awaitRequests() {
        // The cast means the client's pool is expected to be a ThreadPoolExecutor, whose active
        // count reaches 0 only when no request is still running.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpHelper.client.getThreadPool();
        Waits.until("requests answered", () -> pool.getActiveCount() == 0);
        // A finished request posts its answer to the main looper, and this last idle runs that
        // answer.
        shadowOf(getMainLooper()).idle();
    }
}
