/*
 * Checks several helper libraries in a Robolectric runtime. The Laiwang channel is exercised
 * through a real Proxy and Stub pair in one process, with each argument crossing a Parcel. Other
 * tests cover Base64 encoding against the JDK encoder, RsaSigner output checked with the JDK
 * Signature API, AlipayResult parsing, and AnimationHelper factories driven by hand-timed
 * getTransformation calls.
 */
package com.garmeria.vender.user.jobs;

import android.os.Bundle;
import android.os.IInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import com.garmeria.vender.user.b.base64.AlipayResult;
import com.garmeria.vender.user.b.base64.Base64;
import com.garmeria.vender.user.b.base64.RsaSigner;
import com.garmeria.vender.user.util.AnimationHelper;
import com.laiwang.sdk.channel.IILWAPIChannel;
import com.laiwang.sdk.message.LWMessage;
import com.laiwang.sdk.openapi.IILWAPICallback;
import com.laiwang.sdk.openapi.LWAPIAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The Laiwang channel over a Binder transaction; Base64, RsaSigner, AlipayResult, AnimationHelper. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    /** The remote side: an implementation behind the stub, not found locally so Stub.asInterface builds the proxy. */
    static class Channel extends IILWAPIChannel.Stub {
        /**
         * Records each argument the stub received, in call order, so tests can compare what
         * crossed the parcel with what was sent.
         */
        final List<Object> got = new ArrayList<>();

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            // Returning null hides the local object, so asInterface builds a Proxy and every call
            // is marshalled through onTransact.
            return null;
        }

        @Override
        public int register(LWAPIAccount account, IILWAPICallback callback, int version, String appName) {
            // Arrays.asList accepts nulls, so a null account, callback or name is recorded as a
            // null entry.
            got.addAll(Arrays.asList(account, callback, version, appName));
            return 11;
        }

        @Override
        public int unregister(String me) {
            got.add(me);
            return 22;
        }

        @Override
        public int sendMessage(LWAPIAccount account, LWMessage message, int version) {
            got.addAll(Arrays.asList(account, message.title + "/" + message.content, version));
            // Changing the received copy checks the write-back: onTransact returns the account,
            // and the Proxy copies it into the caller's object.
            account.token = "renewed";
            return 33;
        }

        @Override
        public int sendMessage(LWAPIAccount account, Bundle bundle, int version) {
            got.addAll(Arrays.asList(account, bundle == null ? null : bundle.getString("k"), version));
            return 44;
        }
    }

    @Test
    public void laiwangCallsGoThroughProxyAndStub() throws Exception {
        Channel remote = new Channel();
        IILWAPIChannel proxy = IILWAPIChannel.Stub.asInterface(remote);
        assertNotSame(remote, proxy);
        // The Proxy's asBinder returns the wrapped stub itself.
        assertSame(remote, proxy.asBinder());

        LWAPIAccount account = new LWAPIAccount("app1", "tok");
        // An empty anonymous stub supplies a binder for the callback argument.
        IILWAPICallback callback = new IILWAPICallback.Stub() {
        };
        assertEquals(11, proxy.register(account, callback, 3, "vender"));
        LWAPIAccount sent = (LWAPIAccount) remote.got.get(0);
        // The account arrives as a new object made by its CREATOR, with the same field values.
        assertNotSame(account, sent);
        assertEquals("app1/tok", sent.appId + "/" + sent.token);
        // The callback comes back as the same instance, because in one process asInterface on its
        // binder returns the local stub.
        assertEquals(Arrays.asList(callback, 3, "vender"), remote.got.subList(1, 4));

        remote.got.clear();
        // Null arguments travel as a zero flag and a null binder and arrive as nulls.
        assertEquals(11, proxy.register(null, null, 4, null));
        assertEquals(Arrays.asList(null, null, 4, null), remote.got);

        remote.got.clear();
        assertEquals(22, proxy.unregister("me"));
        assertEquals(33, proxy.sendMessage(account, new LWMessage("t", "c"), 5));
        // Index 1 holds the account copy from sendMessage, so entries 0, 2 and 3 are the string,
        // the message text and the version.
        assertEquals(Arrays.asList("me", "t/c", 5), Arrays.asList(remote.got.get(0), remote.got.get(2), remote.got.get(3)));
        // The caller's own account now carries the token that the remote side set.
        assertEquals("renewed", account.token);

        remote.got.clear();
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        // With a null account the reply flag is 0, so nothing is read back and no null account is
        // touched.
        assertEquals(44, proxy.sendMessage(null, bundle, 6));
        assertEquals(Arrays.asList(null, "v", 6), remote.got);
    }

    @Test
    public void base64RoundTripAndRsaSignatureVerifies() throws Exception {
        // Seed 7 makes the bytes repeatable, and lengths 0 to 39 cover every remainder mod 3, so
        // every padding case is compared with the JDK encoder.
        Random random = new Random(7);
        for (int n = 0; n < 40; n++) {
            byte[] data = new byte[n];
            random.nextBytes(data);
            String encoded = Base64.encode(data);
            assertEquals(java.util.Base64.getEncoder().encodeToString(data), encoded);
            assertArrayEquals(data, Base64.decode(encoded));
        }
        // Spaces, carriage returns and line feeds inside the text are skipped during decoding.
        assertArrayEquals("Manis".getBytes(StandardCharsets.US_ASCII), Base64.decode("TWFu\n aXM=\r\n"));
        // These malformed inputs produce null rather than an exception or partial bytes.
        assertNull(Base64.decode("TWF"));
        assertNull(Base64.decode("TW\u00e9u"));
        assertNull(Base64.decode("TR=="));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String content = "partner=\"2088\"&subject=\"积分充值\"&total_fee=\"0.01\"";
        // The private key is given as its encoded form in Base64, and the signature returned is
        // also Base64.
        String sign = RsaSigner.sign(content, Base64.encode(pair.getPrivate().getEncoded()));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(pair.getPublic());
        // The verifier hashes the content as UTF-8, so the Chinese subject must be signed as the
        // same bytes.
        verifier.update(content.getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.decode(sign)));
        // A Base64 value that is not a usable key makes sign return null instead of throwing.
        assertNull(RsaSigner.sign(content, "bm90IGEga2V5"));
    }

    @Test
    public void alipayResultParsesFieldsInAnyOrder() {
        // Braces and semicolons inside a quoted value do not end the field, so the result keeps
        // them as written.
        AlipayResult paid = new AlipayResult("resultStatus={9000};memo={处理成功};result={success=\"true\"&sign=\"a}b;c\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("success=\"true\"&sign=\"a}b;c\"", paid.getResult());

        // Fields may appear in any order, and empty braces give an empty string, not null.
        AlipayResult unpaid = new AlipayResult("memo={用户中途取消};result={};resultStatus={6001}");
        assertEquals("6001", unpaid.getResultStatus());
        assertEquals("", unpaid.getResult());
        // A null input leaves the status null.
        assertNull(new AlipayResult(null).getResultStatus());
    }

    @Test
    public void animationFactoriesReportStartRepeatAndEnd() {
        final List<String> events = new ArrayList<>();
        AnimationHelper.AnimationCallback callback = new AnimationHelper.AnimationCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onRepeat() {
                events.add("repeat");
            }

            @Override
            public void onEnd() {
                events.add("end");
            }
        };
        Transformation t = new Transformation();
        Animation alpha = AnimationHelper.createDefaultAlphaAnimation(0f, 1f, callback);
        // With one repeat, the five sample times step through the start, the first run, the repeat
        // and the end, so the callback sees each event once.
        alpha.setRepeatCount(1);
        alpha.getTransformation(1000, t);
        alpha.getTransformation(1100, t);
        alpha.getTransformation(1300, t);
        alpha.getTransformation(1400, t);
        alpha.getTransformation(1600, t);
        assertEquals(Arrays.asList("start", "repeat", "end"), events);

        events.clear();
        RotateAnimation rotate = AnimationHelper.createDefaultTypedPivotRotateAnimation(0f, 90f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, callback);
        // A 100 by 100 view with the pivot at its centre (50,50): turning 90 degrees moves the
        // corner (0,0) to (100,0).
        rotate.initialize(100, 100, 400, 400);
        rotate.getTransformation(0, t);
        // Sampling at 0 and at DEFAULT_DURATION runs the rotation from start to end, giving one
        // start and one end event.
        rotate.getTransformation(AnimationHelper.DEFAULT_DURATION, t);
        float[] corner = {0f, 0f};
        t.getMatrix().mapPoints(corner);
        assertEquals(Arrays.asList("start", "end"), events);
        assertEquals(100f, corner[0], 0.01f);
        assertEquals(0f, corner[1], 0.01f);

        // A null callback must not throw when the animation starts or ends.
        Animation silent = AnimationHelper.createDefaultTranslateAnimation(0f, 10f, 0f, 0f, null);
        silent.getTransformation(0, t);
        silent.getTransformation(AnimationHelper.DEFAULT_DURATION, t);

        View spinner = new View(RuntimeEnvironment.getApplication());
        AnimationHelper.startSpinAnimation(spinner);
        assertEquals(Animation.INFINITE, spinner.getAnimation().getRepeatCount());
        // The spin repeats forever and uses the shared LINEAR interpolator instance, not a new
        // one.
        assertSame(AnimationHelper.LINEAR, spinner.getAnimation().getInterpolator());
    }
}
