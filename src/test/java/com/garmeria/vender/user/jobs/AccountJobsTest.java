/*
 * Drives the account screens end to end through the app's backend and the static UserSession. It
 * types into fields, clicks buttons, waits on conditions with Waits.until, then checks the toasts,
 * the saved session, the finished activities and the intents started. Screens opened from another
 * screen are built from the intent that screen started, so their extras are carried over.
 * ActivityStack is a shared singleton and is emptied after each test.
 */
package com.garmeria.vender.user.jobs;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.testing.AppTestCase;
import com.garmeria.vender.user.testing.Waits;
import com.garmeria.vender.user.ui.activity.ConsumeRecordsActivity;
import com.garmeria.vender.user.ui.activity.LoginActivity;
import com.garmeria.vender.user.ui.activity.RegisterActivity;
import com.garmeria.vender.user.ui.activity.ResetPwdActivity;
import com.garmeria.vender.user.ui.activity.WebActivity;
import com.garmeria.vender.user.util.ActivityStack;
import com.garmeria.vender.user.util.UserSession;
import com.garmeria.vender.user.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Objects;

import static com.garmeria.vender.user.testing.Screens.click;
import static com.garmeria.vender.user.testing.Screens.code;
import static com.garmeria.vender.user.testing.Screens.freshPhone;
import static com.garmeria.vender.user.testing.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, find password, session expiry, WeChat registration. */
public class AccountJobsTest extends AppTestCase {
    @After
    public void clearStack() {
        // Activities built in one test would otherwise stay in the shared stack and could be
        // finished or counted by the next test.
        ActivityStack.getInstance().getActivities().clear();
    }

    @Test
    public void loginChecksInputThenSavesSessionAndBroadcasts() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A 10-digit phone is refused before any request is made; the toast text is the only
        // result.
        type(login, R.id.phoneEt, "1380000000");
        type(login, R.id.pwdEt, "654321");
        click(login.findViewById(R.id.loginBtn));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phoneEt, "13800000002");
        // Five characters is one under the 6 to 16 range, so this attempt is refused as well.
        type(login, R.id.pwdEt, "65432");
        click(login.findViewById(R.id.loginBtn));
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt creates a session.
        assertFalse(UserSession.isLoggedIn());

        type(login, R.id.pwdEt, "654321");
        click(login.findViewById(R.id.loginBtn));
        // Login goes through the backend asynchronously, so the test polls the session rather than
        // checking it right after the click.
        Waits.until("signed in", UserSession::isLoggedIn);
        assertEquals("13800000002", UserSession.getPhone());
        assertEquals("13800000001", UserSession.getUser().upline_id);
        assertTrue(login.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        // The app sends a broadcast with this action after login, and other screens can react to
        // it.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.garmeria.vender.user.ACTION_LOGIN_SUCCESS".equals(i.getAction())));
    }

    @Test
    public void registerWithCodeCountdownClosesLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.toRegisterBtn));
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // A fresh number is used so that the registration is never refused as a duplicate.
        String phone = freshPhone();
        type(reg, R.id.phoneEt, phone);
        click(reg.findViewById(R.id.getVeriCodeBtn));
        TextView waitTv = reg.findViewById(R.id.waitTv);
        Waits.until("code sent", () -> waitTv.getVisibility() == View.VISIBLE && code(phone) != null);
        assertEquals(View.GONE, reg.findViewById(R.id.getVeriCodeBtn).getVisibility());
        // The label reads 60 or 59, depending on whether one tick has passed before the check.
        assertTrue(waitTv.getText().toString().matches("(60|59)秒后重新获取"));
        // Sixty-one seconds is one past the 60-second countdown, so the button comes back and the
        // label hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.getVeriCodeBtn).getVisibility());
        assertEquals(View.GONE, waitTv.getVisibility());

        click(reg.findViewById(R.id.termsForUsageBtn));
        Intent terms = shadowOf(reg).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        // The terms link opens WebActivity with the page address in the url extra.
        assertEquals("http://api.portal.example/page/termsOfUse", terms.getStringExtra("url"));

        type(reg, R.id.veriCodeEt, code(phone));
        type(reg, R.id.pwdEt, "abcdef");
        click(reg.findViewById(R.id.registerBtn));
        Waits.until("registered", UserSession::isLoggedIn);
        assertEquals(phone, UserSession.getPhone());
        assertTrue(reg.isFinishing());
        // A successful registration also finishes the login screen that opened it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void findPasswordWithType2CodeSavesSession() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.findPwdBtn));
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("找回密码", ((TextView) reset.findViewById(R.id.tvTitle)).getText().toString());
        String phone = "13800000003";
        // The code stored before the request is kept, so the wait below detects a newly issued
        // code even when this number already had one; Objects.equals also handles a null earlier
        // code.
        String before = code(phone);
        type(reset, R.id.phoneEt, phone);
        click(reset.findViewById(R.id.getVeriCodeBtn));
        Waits.until("code sent", () -> !Objects.equals(before, code(phone)));
        type(reset, R.id.veriCodeEt, code(phone));
        type(reset, R.id.pwdEt, "abc12345");
        click(reset.findViewById(R.id.okBtn));
        Waits.until("password reset", UserSession::isLoggedIn);
        assertEquals(phone, UserSession.getPhone());
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void expiredSessionIsClearedAndLoginOpens() {
        // A phone and token are set by hand, so the app starts out signed in with a token the
        // backend refuses.
        UserSession.setPhone("13800000001");
        UserSession.setToken("expired-token");
        ConsumeRecordsActivity records = Robolectric.buildActivity(ConsumeRecordsActivity.class).setup().get();
        Waits.until("session cleared", () -> !UserSession.isLoggedIn());
        // After the session is cleared the phone reads as an empty string, not null.
        assertEquals("", UserSession.getPhone());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(records).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatRegistrationAndCallbackActivity() {
        // Registration runs with null arguments; the broadcast and the idle let the app's refresh
        // receiver run before the assertion.
        WXAPIFactory.createWXAPI(null, null).registerApp(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.getRegisteredAppId());
        // The callback activity stays open after setup instead of finishing straight away.
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
