/*
 * Helpers the screen tests build on, split between driving the Robolectric UI and preparing the
 * backend replacement. The UI side finds views by id, runs taps through to the main looper, and
 * reads list rows, dialogs and timer handlers directly. The server side runs from call to post,
 * which requires code 0, and then to signIn or signInFreshUser, which store the phone, token and
 * user in UserSession, the session the app itself reads.
 */
package com.garmeria.vender.user.testing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.util.EncryptUtils;
import com.garmeria.vender.user.util.UserSession;
import com.garmeria.vender.user.vo.Goods;
import com.garmeria.vender.user.vo.UserData;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Random;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: taps, typing, texts and dialogs on screen, and users made on the backend replacement. */
public final class Screens {
    private Screens() {
    }

    /** A tap as the user makes it: ButterKnife's click debouncing is static and let go by a posted task, so it is let go first. */
    public static void click(View view) {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // performClick answers false when the view has no click listener, so a tap that reaches
        // nothing fails the test here.
        assertTrue(view.performClick());
        // Idling runs whatever the click posted, such as a started activity or a shown dialog,
        // before the test looks again.
        shadowOf(getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        // A missing id gives a NullPointerException, and a view that is not a TextView gives a
        // ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of a view in the row the list's adapter makes for this position. */
    public static String row(ListView list, int position, int id) {
        // A null convertView makes the adapter build a fresh row, so this works even for positions
        // that are not laid out on screen.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** Starts the activity the intent names, which must be of this type. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The intent must name an explicit component, and a different class fails here before
        // anything is built; setup() then takes the activity through create, start and resume.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The latest dialog, which must be of this type and showing. */
    public static <T extends Dialog> T latestDialog(Class<T> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The failure message is the dialog's toString, or "null" when no dialog was ever shown.
        assertTrue(String.valueOf(d), type.isInstance(d) && d.isShowing());
        return type.cast(d);
    }

    /** The message of the latest dialog while it shows, else "". */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that is gone, hidden or has no R.id.text view gives "".
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.text);
        return t == null ? "" : t.getText().toString();
    }

    /** The handler of a screen's CountDownTimer field: it holds a message while the timer runs. */
    public static Handler timerHandler(Object owner, String timer) {
        // This makes two reflective reads, first the named field of owner and then that timer's
        // mHandler, so a renamed field fails only at runtime.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(owner, timer), "mHandler");
    }

    /** Waits while moving the main looper's clock, for the app's timers (1 s pick polling). */
    public static void untilWithClock(String what, BooleanSupplier condition) {
        Waits.until(what, () -> {
            // Each poll moves the looper clock 500 ms ahead, so a timer that fires every 1 s fires
            // on every second poll.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    public static Goods goods(String id, float price) {
        Goods goods = new Goods();
        goods.goodsid = id;
        goods.name = id;
        goods.price = price;
        return goods;
    }

    public static String freshPhone() {
        // %08d pads to eight digits, so the phone number is always 11 digits long; for example, 42
        // gives 13900000042.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** The last verification code the server made for this phone, or null. */
    public static String code(String phone) {
        try {
            return StubServerProcess.get("/stub/code?uid=" + phone);
        } catch (IOException e) {
            // HttpURLConnection also throws an IOException for an HTTP error status, so a server
            // that answers with an error gives null here too.
            return null;
        }
    }

    /** Posts a command to the backend replacement as the app does; answers the whole {code, msg, data}. */
    public static JSONObject call(String command, Object... keysAndValues) {
        JSONObject body = new JSONObject();
        // The arguments alternate between keys and values: an odd count runs past the array, and a
        // key that is not a String fails the cast.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        try {
            // setDoOutput(true) makes HttpURLConnection send a POST.
            HttpURLConnection c = (HttpURLConnection) new URL("https://app.service.example:5007/" + command).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                // The delimiter \A makes the whole body one token; an empty body makes next()
                // throw.
                return JSON.parseObject(in.useDelimiter("\\A").next());
            }
        } catch (IOException e) {
            // Turning the IOException into an AssertionError fails the test without adding checked
            // exceptions to every caller.
            throw new AssertionError(e);
        }
    }

    /** A command that must succeed (code 0); answers its data. */
    public static JSONObject post(String command, Object... keysAndValues) {
        JSONObject r = call(command, keysAndValues);
        assertEquals(command + ": " + r.getString("msg"), 0, r.getIntValue("code"));
        return r.getJSONObject("data");
    }

    /** Signs in through a login request of the test's own and stores the session as login does. */
    public static UserData signIn(String phone, String password) {
        JSONObject data = post("login", "uid", phone, "pass_word", EncryptUtils.encrypt(password));
        return store(phone, data.getString("token"), data);
    }

    /** Registers a new user (score 0) and stores its session; answers the phone. */
    public static String signInFreshUser() {
        signInFreshUser(0);
        return UserSession.getPhone();
    }

    /** Registers a new user, recharges it with yuan*100 score through /stub/pay, stores its session; answers the token. */
    public static String signInFreshUser(int yuan) {
        String phone = freshPhone();
        // The code must be requested first, because code(phone) reads back the last code the
        // server made for that phone.
        post("get_identifying_code", "uid", phone, "type", 1);
        // Unlike signIn, the password goes out here as typed, without EncryptUtils.
        JSONObject user = post("register", "uid", phone, "pass_word", "123456", "identifying_code", code(phone));
        String token = user.getString("token");
        if (yuan > 0) {
            String order = post("recharge_pre_create", "session", token, "pay_type", 1, "total_fee", yuan)
                    .getJSONObject("order_pay_info").getString("order_id");
            try {
                StubServerProcess.get("/stub/pay?order_id=" + order);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // The register answer is from before the recharge, so the user is fetched again to
            // store the new score.
            user = post("get_user_info", "session", token);
        }
        // The token from register is kept even when user was replaced by the get_user_info data.
        store(phone, token, user);
        return token;
    }

    private static UserData store(String phone, String token, JSONObject data) {
        UserData user = data.toJavaObject(UserData.class);
        UserSession.setPhone(phone);
        UserSession.setToken(token);
        UserSession.setUser(user);
        return user;
    }
}
