/*
 * Covers JsonCallback.onError wrapped in ExceptedErrorHandler or LoginRedirectHandler, UserSession
 * surviving a simulated restart, and name matching in ActivityStack.finishByName. Activities built
 * here are entered in ActivityStack, which outlives each test, so the After method empties it. The
 * session is written by signInLocally and read back after restart() drops the preferences cache.
 */
package com.garmeria.vender.user.rules;

import android.app.Activity;

import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.entity.EmptyEntity;
import com.garmeria.vender.user.net.custom.handler.ExceptedErrorHandler;
import com.garmeria.vender.user.net.custom.handler.LoginRedirectHandler;
import com.garmeria.vender.user.testing.AppTestCase;
import com.garmeria.vender.user.ui.activity.AboutActivity;
import com.garmeria.vender.user.ui.activity.LoginActivity;
import com.garmeria.vender.user.ui.activity.RegisterActivity;
import com.garmeria.vender.user.util.ActivityStack;
import com.garmeria.vender.user.util.UserSession;
import com.garmeria.vender.user.vo.UserData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Error handlers the requests are wrapped in, the stored session, and ActivityStack. */
public class SessionRulesTest extends AppTestCase {
    @After
    public void clearStack() {
        ActivityStack.getInstance().getActivities().clear();
    }

    @Test
    public void exceptedErrorHandlerToastsOnlyUnlistedCodesWithAMessage() {
        // Code 11, given to the constructor, is excepted, so no toast is shown.
        new JsonCallback<EmptyEntity>(new ExceptedErrorHandler(11)).onError(11, "附近没有售货点", null);
        ExceptedErrorHandler added = new ExceptedErrorHandler();
        added.addExceptedErrorCode(15);
        JsonCallback<EmptyEntity> callback = new JsonCallback<>(added);
        callback.onError(15, "不支持一键取货", null);
        // An unlisted code with an empty message also shows nothing; the zero count covers all
        // three calls.
        callback.onError(2, "", null);
        assertEquals(0, ShadowToast.shownToastCount());
        callback.onError(2, "密码错误", null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void code14ClearsSessionAndOpensLoginOtherCodesDoNot() {
        signInLocally();
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The inner ExceptedErrorHandler lists no codes, so errors other than 14 still toast and
        // leave the session alone.
        JsonCallback<EmptyEntity> callback = new JsonCallback<>(new LoginRedirectHandler(new ExceptedErrorHandler(), host));
        callback.onError(5, "验证码错误", null);
        assertTrue(UserSession.isLoggedIn());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // Code 14 clears phone, token and user, starts LoginActivity from host and still toasts
        // the message.
        callback.onError(14, "登录已过期，请重新登录", null);
        assertFalse(UserSession.isLoggedIn());
        assertEquals("", UserSession.getPhone());
        assertEquals(0, UserSession.getUser().total_score);
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());

        signInLocally();
        // With a null host and a null message, code 14 still clears the session.
        new JsonCallback<EmptyEntity>(new LoginRedirectHandler(null)).onError(14, null, null);
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void sessionIsKeptAcrossARestart() throws Exception {
        signInLocally();
        restart();
        assertEquals("13800000001", UserSession.getPhone());
        assertEquals("token-1", UserSession.getToken());
        assertEquals(2000, UserSession.getUser().total_score);
        assertEquals("13800000009", UserSession.getUser().upline_id);

        UserSession.clear();
        restart();
        assertFalse(UserSession.isLoggedIn());
        assertEquals("", UserSession.getPhone());
        assertNull(UserSession.getUser().upline_id);
    }

    @Test
    public void finishByNameFinishesOnlyTheActivityOfThatClass() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Neither the simple name nor an empty string matches; only the full class name does.
        ActivityStack.getInstance().finishByName(LoginActivity.class.getSimpleName());
        ActivityStack.getInstance().finishByName("");
        assertFalse(login.isFinishing());
        ActivityStack.getInstance().finishByName(LoginActivity.class.getName());
        assertTrue(login.isFinishing());
        assertFalse(register.isFinishing());
        assertFalse(ActivityStack.getInstance().getActivities().contains(login));
        assertTrue(ActivityStack.getInstance().getActivities().contains(register));
    }

    /**
     * Fills phone, token, score and upline, so every field can be checked after restart.
     */
    private static void signInLocally() {
        UserData user = new UserData();
        user.total_score = 2000;
        user.upline_id = "13800000009";
        UserSession.setPhone("13800000001");
        UserSession.setToken("token-1");
        UserSession.setUser(user);
    }

    /** What a new process sees: the preferences are read again from their file. */
    private static void restart() throws ClassNotFoundException {
        // The cache is a private static field of ContextImpl, so it is set through
        // ReflectionHelpers; with it null, the next getSharedPreferences builds a fresh instance.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
    }
}
