/*
 * Pays a one-goods cart from the main screen's cart tab and buys score on RechargeActivity.
 * PayTask.setTestResultStatus and WXAPIFactory.setTestErrCode decide how the Alipay and WeChat SDK
 * classes answer. After a payment creates an order, a failed answer keeps the cart. A successful
 * answer leads the screen to poll the order status until a pay request to StubServerProcess marks
 * it paid; the details screen then opens and the cart empties. The tests read the pending order id
 * from the paying screen's orderId field. Pay type, cart and vender live in static ShoppingCart
 * state, which reset restores after each test.
 */
package com.garmeria.vender.user.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.testing.AppTestCase;
import com.garmeria.vender.user.testing.StubServerProcess;
import com.garmeria.vender.user.testing.Waits;
import com.garmeria.vender.user.ui.activity.ConsumeRecordsDetailsActivity;
import com.garmeria.vender.user.ui.activity.LoginActivity;
import com.garmeria.vender.user.ui.activity.MainActivity;
import com.garmeria.vender.user.ui.activity.RechargeActivity;
import com.garmeria.vender.user.util.AppState;
import com.garmeria.vender.user.util.ShoppingCart;
import com.garmeria.vender.user.util.UserSession;
import com.garmeria.vender.user.view.DialogSelector;
import com.garmeria.vender.user.vo.Goods;
import com.garmeria.vender.user.vo.Order;
import com.garmeria.vender.user.vo.Vender;
import com.garmeria.vender.user.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import static android.os.Looper.getMainLooper;
import static com.garmeria.vender.user.testing.Screens.click;
import static com.garmeria.vender.user.testing.Screens.dialogText;
import static com.garmeria.vender.user.testing.Screens.latestDialog;
import static com.garmeria.vender.user.testing.Screens.open;
import static com.garmeria.vender.user.testing.Screens.post;
import static com.garmeria.vender.user.testing.Screens.signInFreshUser;
import static com.garmeria.vender.user.testing.Screens.timerHandler;
import static com.garmeria.vender.user.testing.Screens.untilWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay an order from the cart tab; recharge. */
public class PayJobsTest extends AppTestCase {
    /**
     * Set by cartTab and read by detailsOrder, so every test that checks details must call cartTab
     * first.
     */
    private ActivityController<MainActivity> main;

    /**
     * PayTask, WXAPIFactory and ShoppingCart hold these values statically, so without this reset
     * one test's pay answer, pay type or vender would carry into the next.
     */
    @After
    public void reset() {
        PayTask.setTestResultStatus(null);
        WXAPIFactory.setTestErrCode(null);
        ShoppingCart.setPayType(1);
        ShoppingCart.getInstance().setVender(null);
    }

    /** The cart tab of a started app (located, so the vender is chosen after) holding one g101 (3.0) of vender 1001. */
    private View cartTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Waits.until("located", () -> AppState.getLocation().latitude != 0);
        // The pay type is set again here because a test may change it before calling cartTab; 1 is
        // the Alipay path.
        ShoppingCart.setPayType(1);
        Vender vender = new Vender();
        vender.id = 1001;
        ShoppingCart.getInstance().setVender(vender);
        Goods cola = new Goods();
        cola.goodsid = "g101";
        cola.price = 3.0F;
        ShoppingCart.getInstance().addGoods(cola);
        ((TabWidget) main.get().findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        return main.get().getSupportFragmentManager().findFragmentByTag("f3").getView();
    }

    /** Waits until the status poll (get_order_status) got an unpaid answer and its timer runs. */
    private static void awaitStatusTimer(Object owner, String timer) {
        // Checking for message what 1, instead of sleeping a fixed time, keeps the test from
        // racing the first poll.
        Handler h = timerHandler(owner, timer);
        Waits.until(timer + " restarted", () -> h.hasMessages(1));
    }

    /**
     * getNextStartedActivity consumes the intent, so a later call sees only activities started
     * after this one.
     */
    private Order detailsOrder() {
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ConsumeRecordsDetailsActivity.class.getName(), next.getComponent().getClassName());
        return JSON.parseObject(next.getStringExtra("order"), Order.class);
    }

    @Test
    public void signedOutGoesToLoginThenAllScoreOrderIsConfirmedPaidAndShown() throws IOException {
        // The user is signed out first, so paying must send them to LoginActivity before anything
        // is ordered.
        UserSession.clear();
        View cart = cartTab();
        click(cart.findViewById(R.id.goPay));
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        // The fresh user gets 5 × 100 = 500 score; the cart tab is paused and resumed so it reads
        // the new session.
        String token = signInFreshUser(5);
        main.pause().resume();
        ((EditText) cart.findViewById(R.id.useScore)).setText("300");
        assertEquals("￥0.0", ((TextView) cart.findViewById(R.id.payPrice)).getText().toString());
        click(cart.findViewById(R.id.goPay));
        Dialog confirm = latestDialog(Dialog.class);
        assertEquals("本次将使用300积分支付，确定支付吗？", dialogText());
        confirm.findViewById(R.id.ok).performClick();

        Waits.until("order details", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Order order = detailsOrder();
        assertEquals(3, order.pay_type);
        assertEquals("g101", order.goods_info.get(0).goods_info.goodsid);
        assertEquals(0, ShoppingCart.getInstance().getGoodsList().size());
        // 500 − 300 = 200 on the server; the session copy matches it only after its reload.
        assertEquals(200, post("get_user_info", "session", token).getIntValue("total_score"));
        Waits.until("user reloaded", () -> UserSession.getUser().total_score == 200);
    }

    @Test
    public void alipayUnpaidFailsThenPaidResultIsPolledUntilPaid() throws IOException {
        // With no score, the whole 3.0 goes through pay type 1, whose test answer is still null
        // and so counts as a failure that keeps the cart.
        signInFreshUser(0);
        View cart = cartTab();
        click(cart.findViewById(R.id.goPay));
        Waits.until("pay failure toast", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShoppingCart.getInstance().getGoodsList().size());

        // Status 9000 makes the SDK answer success, after which the order status is polled until
        // the server reports it paid.
        PayTask.setTestResultStatus("9000");
        click(cart.findViewById(R.id.goPay));
        Object fragment = main.get().getSupportFragmentManager().findFragmentByTag("f3");
        awaitStatusTimer(fragment, "statusTimer");
        // The user stops waiting for the result: the polling ends with the dialog; a new payment polls again.
        Dialog sync = ShadowDialog.getLatestDialog();
        // Back closes the sync dialog; idling runs the dismiss handling, which must drop the
        // queued poll.
        sync.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertFalse(sync.isShowing());
        assertFalse(timerHandler(fragment, "statusTimer").hasMessages(1));
        // Paying again shows the same dialog instance again and restarts the poll.
        click(cart.findViewById(R.id.goPay));
        awaitStatusTimer(fragment, "statusTimer");
        assertTrue(sync.isShowing());
        // The pay request names the order the fragment is polling for; the next poll then sees it
        // paid and opens its details.
        String orderId = ReflectionHelpers.getField(fragment, "orderId");
        assertEquals("ok", StubServerProcess.get("/stub/pay?order_id=" + orderId));
        untilWithClock("paid order details", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Order order = detailsOrder();
        assertEquals(orderId, order.orderid);
        assertEquals(1, order.pay_type);
        assertEquals(0, ShoppingCart.getInstance().getGoodsList().size());
    }

    /** WeChat's answer to the payment request, which it starts the app's WXPayEntryActivity with; that activity handles it and closes. */
    private static void answerWeChat(Activity payer) {
        // answerWeChat consumes the started intent, so the checks after it see only activities
        // started later.
        Waits.until("WeChat's answer", () -> shadowOf(payer).peekNextStartedActivity() != null);
        assertTrue(open(WXPayEntryActivity.class, shadowOf(payer).getNextStartedActivity()).isFinishing());
    }

    @Test
    public void weChatUnpaidToastsThenPaidAnswerSyncsStatusAndShowsDetails() throws IOException {
        signInFreshUser(0);
        View cart = cartTab();
        // Pay type 2 selects WeChat for this cart; the error code is still null here, which ends
        // in the failure toast.
        ShoppingCart.setPayType(2);
        click(cart.findViewById(R.id.goPay));
        answerWeChat(main.get());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Resuming after a failed answer must neither start the details screen nor clear the cart.
        main.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ShoppingCart.getInstance().getGoodsList().size());
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // Error code 0 makes the answer a success; the prepay id built from the order id ties the
        // request to the fragment's pending order.
        WXAPIFactory.setTestErrCode(0);
        click(cart.findViewById(R.id.goPay));
        answerWeChat(main.get());
        String orderId = ReflectionHelpers.getField(main.get().getSupportFragmentManager().findFragmentByTag("f3"), "orderId");
        assertEquals("wx" + orderId, WXAPIFactory.getLastPayReq().prepayId);
        assertEquals("Sign=WXPay", WXAPIFactory.getLastPayReq().packageValue);
        assertEquals("ok", StubServerProcess.get("/stub/pay?order_id=" + orderId));
        // The resume after the answer checks the status, which the pay request has already made
        // paid, so the details open.
        main.pause().resume();
        Waits.until("paid order details", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Order order = detailsOrder();
        assertEquals(orderId, order.orderid);
        assertEquals(2, order.pay_type);
        assertEquals(0, ShoppingCart.getInstance().getGoodsList().size());
    }

    @Test
    public void weChatRechargePaidShowsSuccess() throws IOException {
        // Recharge starts from zero score, so the dialog's total equals what the card adds, 1000,
        // without any card being tapped.
        signInFreshUser(0);
        ShoppingCart.setPayType(2);
        WXAPIFactory.setTestErrCode(0);
        ActivityController<RechargeActivity> recharge = Robolectric.buildActivity(RechargeActivity.class).setup();
        click(recharge.get().findViewById(R.id.rechargeBtn));
        answerWeChat(recharge.get());
        StubServerProcess.get("/stub/pay?order_id=" + ReflectionHelpers.getField(recharge.get(), "orderId"));
        // Resuming after WeChat's answer queries the recharge status and shows the success dialog.
        recharge.pause().resume();
        Waits.until("success dialog", () -> dialogText().startsWith("本次充值"));
        assertEquals("本次充值1000积分，您当前共有1000积分", dialogText());
    }

    @Test
    public void rechargeCardsPayTypeUnpaidThenPaidShowsSuccess() throws IOException {
        signInFreshUser(0);
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Card 6 sells 10000 score for 100.0, the same 100 score per unit of money as the cart
        // uses.
        View card6 = activity.findViewById(R.id.card6);
        assertEquals("10000积分", ((TextView) card6.findViewById(R.id.score)).getText().toString());
        assertEquals("售价100.0元", ((TextView) card6.findViewById(R.id.money)).getText().toString());

        TextView payType = activity.findViewById(R.id.payTypeDesc);
        click(payType);
        // Item 0 of the pay type selector sets WeChat, type 2, and item 1 switches back to type 1;
        // the label and the static pay type change together.
        latestDialog(DialogSelector.class).getListView().performItemClick(null, 0, 0);
        assertEquals("支付方式：微信支付 更改", payType.getText().toString());
        assertEquals(2, ShoppingCart.getPayType());
        click(payType);
        latestDialog(DialogSelector.class).getListView().performItemClick(null, 1, 0);
        assertEquals(1, ShoppingCart.getPayType());

        // Card 1 is worth 500 score, as the success dialog below shows.
        activity.findViewById(R.id.card1).performClick();
        click(activity.findViewById(R.id.rechargeBtn));
        Waits.until("pay failure toast", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        PayTask.setTestResultStatus("9000");
        click(activity.findViewById(R.id.rechargeBtn));
        // RechargeActivity polls on its countDownTimer field instead of statusTimer.
        awaitStatusTimer(activity, "countDownTimer");
        StubServerProcess.get("/stub/pay?order_id=" + ReflectionHelpers.getField(activity, "orderId"));
        untilWithClock("success dialog", () -> dialogText().startsWith("本次充值"));
        assertEquals("本次充值500积分，您当前共有500积分", dialogText());
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // Confirming the dialog finishes the screen, and the session user is then reloaded with
        // 500.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
        Waits.until("user reloaded", () -> UserSession.getUser().total_score == 500);
    }
}
