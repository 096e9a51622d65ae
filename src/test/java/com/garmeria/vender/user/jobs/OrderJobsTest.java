/*
 * Drives the order screens end to end against the server reached through Screens.post and
 * Screens.call. scoreOrder creates paid orders for a freshly signed-in user. The tests then open
 * ConsumeRecordsActivity or ConsumeRecordsDetailsActivity and check what the user sees. The
 * details helpers pass the order as a JSON string extra and read rows back from the adapter of
 * R.id.list. tapPick goes through a row's pick button and then its confirm dialog. The pick
 * polling timer is reached through timerHandler, and waits that depend on that polling use
 * untilWithClock.
 */
package com.garmeria.vender.user.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.testing.AppTestCase;
import com.garmeria.vender.user.testing.Waits;
import com.garmeria.vender.user.ui.activity.ConsumeRecordsActivity;
import com.garmeria.vender.user.ui.activity.ConsumeRecordsDetailsActivity;
import com.garmeria.vender.user.util.UserSession;
import com.garmeria.vender.user.view.DialogRedPackge;
import com.garmeria.vender.user.vo.Order;
import com.garmeria.vender.user.vo.OrderGoods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static com.garmeria.vender.user.testing.Screens.call;
import static com.garmeria.vender.user.testing.Screens.click;
import static com.garmeria.vender.user.testing.Screens.dialogText;
import static com.garmeria.vender.user.testing.Screens.latestDialog;
import static com.garmeria.vender.user.testing.Screens.post;
import static com.garmeria.vender.user.testing.Screens.signInFreshUser;
import static com.garmeria.vender.user.testing.Screens.timerHandler;
import static com.garmeria.vender.user.testing.Screens.untilWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consume records paging; order details: pick with polling, red packet, code 15, refund, grouping. */
public class OrderJobsTest extends AppTestCase {
    /**
     * The pick code the details screen treats as already picked: rows carrying it are grouped per
     * goods with a count, as the grouping test asserts.
     */
    private static final String PICKED = "0000000000";

    /** A paid all-score order (pay type 3) of num goods at one vender; answers its order_info. */
    static JSONObject scoreOrder(String token, int vender, String goodsId, double price, int num) {
        // One goods line; the score sent is price times count times 100, so 2.0 × 1 gives 200 and
        // 3.0 × 3 gives 900, enough to pay the whole order with pay type 3. Math.round keeps a
        // product such as 899.9999 from being cut down to 899 by the int cast.
        JSONArray goods = new JSONArray();
        goods.add(new JSONObject().fluentPut("goodsid", goodsId).fluentPut("goods_num", num).fluentPut("price", price));
        return post("order_pre_handle", "session", token, "point_info", new JSONObject().fluentPut("id", vender).fluentPut("type", 1),
                "pay_type", 3, "goodslist", goods, "score", (int) Math.round(price * num * 100)).getJSONObject("order_info");
    }

    /**
     * Takes either a ready JSON string, passed unchanged so hand-written orders reach the screen
     * as written, or any object serialized with fastjson; setup() creates, starts and resumes the
     * activity, so the list is filled before the caller reads it.
     */
    private static ActivityController<ConsumeRecordsDetailsActivity> detailsScreen(Object order) {
        Intent i = new Intent().putExtra("order", order instanceof String ? (String) order : JSON.toJSONString(order));
        return Robolectric.buildActivity(ConsumeRecordsDetailsActivity.class, i).setup();
    }

    private static ConsumeRecordsDetailsActivity details(Object order) {
        return detailsScreen(order).get();
    }

    /**
     * Rows of this adapter are OrderGoods; in the tests below the unpicked codes come first and
     * the grouped picked rows after them.
     */
    private static ListAdapter goods(Activity a) {
        return ((ListView) a.findViewById(R.id.list)).getAdapter();
    }

    private static OrderGoods row(Activity a, int i) {
        return (OrderGoods) goods(a).getItem(i);
    }

    /**
     * getView with a null convertView inflates a fresh row bound to that position, so its pick
     * button can be clicked without scrolling; the click opens a confirm dialog whose ok button
     * starts the pick.
     */
    private static void tapPick(Activity a, int row) {
        ListView list = a.findViewById(R.id.list);
        list.getAdapter().getView(row, null, list).findViewById(R.id.pick).performClick();
        latestDialog(Dialog.class).findViewById(R.id.ok).performClick();
    }

    @Test
    public void recordsPageUntilNothingLeftAndOpenDetails() {
        // The fresh user gets 40 × 100 = 4000 score, enough for 16 orders at 200 each.
        String token = signInFreshUser(40);
        Set<String> made = new HashSet<>();
        // Sixteen orders are one more than the 15 rows of the first page, so the second page must
        // bring exactly one row.
        for (int i = 0; i < 16; i++) {
            made.add(scoreOrder(token, 1001, "g102", 2.0, 1).getString("orderid"));
        }
        ConsumeRecordsActivity activity = Robolectric.buildActivity(ConsumeRecordsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        Waits.until("first page", () -> list.getCount() == 15);

        // Scrolling to the last row of the first page makes the screen ask for the next page.
        list.smoothScrollToPosition(14);
        untilWithClock("second page", () -> list.getCount() == 16);
        // Comparing sets checks that no order is shown twice or lost across the page boundary.
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 16; i++) {
            shown.add(((Order) list.getItemAtPosition(i)).orderid);
        }
        assertEquals(made, shown);

        // Clicking a row starts the details screen with that row's order as a JSON extra, which is
        // parsed back here to compare order ids.
        shadowOf(list).performItemClick(3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsumeRecordsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(((Order) list.getItemAtPosition(3)).orderid,
                JSON.parseObject(next.getStringExtra("order"), Order.class).orderid);

        // A RESULT_OK answer to request 501 empties the list at once and reloads from the first
        // page, which again holds 15 rows.
        activity.onActivityResult(501, Activity.RESULT_OK, new Intent());
        assertEquals(0, list.getCount());
        Waits.until("list loaded again", () -> list.getCount() == 15);
    }

    @Test
    public void pickPollsWhileDispensingThenGroupsPickedAndOffersRedPacket() {
        // 10 × 100 = 1000 score covers the 900 needed for three g101 at 3.0.
        String token = signInFreshUser(10);
        JSONObject order = scoreOrder(token, 1001, "g101", 3.0, 3);
        String id = order.getString("orderid");
        // Each goods line lists one code per unit, so three units give three codes; the first one
        // is picked through the server before the screen opens.
        String first = order.getJSONArray("goods_info").getJSONObject(0).getJSONArray("goods_code").getString(0);
        Object[] pick = {"session", token, "order_id", id, "goods_code", first, "point_id", 1001};
        post("akey_pick", pick);
        // The first result query answers code 13 while the vender still dispenses; the next query
        // ends that pick.
        assertEquals(13, call("wx_get_akey_pick_result", pick).getIntValue("code"));
        post("wx_get_akey_pick_result", pick);
        // The order is reloaded from the list endpoint so that its goods_info carries the state
        // written by the pick above.
        order = post("get_order_list", "session", token, "from", 0, "number", 15).getJSONArray("order_info").getJSONObject(0);

        ActivityController<ConsumeRecordsDetailsActivity> screen = detailsScreen(order.toJSONString());
        ConsumeRecordsDetailsActivity activity = screen.get();
        assertEquals(id, ((TextView) activity.findViewById(R.id.orderId)).getText().toString());
        // Three rows: the two unpicked codes, each on its own row, then the one picked unit
        // grouped into a row with count 1.
        assertEquals(3, goods(activity).getCount());
        assertEquals(PICKED, row(activity, 2).pickCode);
        assertEquals(1, row(activity, 2).count);

        // This is the code of the first unpicked row; it is compared below to show that the row
        // now holds the other remaining code.
        String code = row(activity, 0).pickCode;
        tapPick(activity, 0);
        // The screen polls the pick result on a timer, so the rows change only once it sees the
        // goods picked: one unpicked row is left and the picked group now counts 2.
        untilWithClock("picked after polling", () -> goods(activity).getCount() == 2);
        assertEquals(2, row(activity, 1).count);
        assertTrue(row(activity, 0).pickCode.matches("\\d{10}") && !row(activity, 0).pickCode.equals(code));
        assertEquals("取货成功，请在出货口取走商品", ShadowToast.getTextOfLatestToast());

        // The red packet dialog follows the successful pick and names the vender; opening it
        // awards a score.
        Waits.until("red packet", () -> ShadowDialog.getLatestDialog() instanceof DialogRedPackge);
        DialogRedPackge packet = latestDialog(DialogRedPackge.class);
        assertEquals("取货红包：福田中心售货点", packet.unopenHolder.srcTv.getText().toString());
        packet.unopenHolder.open.performClick();
        assertTrue(packet.openSuccessHolder.awardScore.getText().toString().matches("恭喜获得\\d+积分"));

        // The last goods: the screen is closed while the vender still dispenses, and the polling ends with it.
        tapPick(activity, 0);
        // Message what 1 on retryTimer's handler is the queued next poll; while it is present, the
        // last unit is still being dispensed.
        Handler retry = timerHandler(activity, "retryTimer");
        Waits.until("still dispensing", () -> retry.hasMessages(1));
        // Destroying the screen must remove that queued message, or the poll would run against a
        // destroyed activity.
        screen.pause().stop().destroy();
        assertFalse(retry.hasMessages(1));
    }

    @Test
    public void venderWithoutOneKeyPickSaysSoAndRefundReturnsScore() {
        String token = signInFreshUser(10);
        // Vender 1003 has no one-key pick; two g101 at 3.0 cost 600 of the user's 1000 score.
        ConsumeRecordsDetailsActivity activity = details(scoreOrder(token, 1003, "g101", 3.0, 2));
        String code = row(activity, 0).pickCode;
        // The pick is refused, so the dialog tells the user to enter the row's code on the
        // machine, and both rows stay.
        tapPick(activity, 0);
        Waits.until("not supported dialog", () -> dialogText().startsWith("该售货机不支持"));
        assertEquals("该售货机不支持一键取货，请在售货机上输入取货码：" + code, dialogText());
        assertEquals(2, goods(activity).getCount());

        // The right-hand title text asks for a refund; its confirm dialog counts the unpicked
        // units, here 2.
        click(activity.findViewById(R.id.tvRightText));
        Dialog confirm = latestDialog(Dialog.class);
        assertEquals("您还有2件商品未取，确定申请退款吗？", dialogText());
        confirm.findViewById(R.id.ok).performClick();
        Waits.until("refund result", () -> dialogText().startsWith("已退还"));
        // The refund returns the 600 score, bringing the total back to 1000; confirming this
        // dialog finishes the screen with RESULT_OK, and the session user is reloaded afterwards.
        assertEquals("已退还600积分，您当前共有1000积分", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Waits.until("user reloaded", () -> UserSession.getUser().total_score == 1000);
    }

    @Test
    public void detailsGroupPickedCodesPerGoodsAndHideRefundWhenAllPicked() {
        // Goods A holds two picked codes around one unpicked code, and goods B holds one picked
        // code; every %s slot receives PICKED.
        String goods = "[{\"goods_code\":[\"%s\",\"1234567890\",\"%s\"],\"goods_info\":{\"goodsid\":\"g101\",\"name\":\"A\"}},"
                + "{\"goods_code\":[\"%s\"],\"goods_info\":{\"goodsid\":\"g102\",\"name\":\"B\"}}]";
        String order = "{\"orderid\":\"o1\",\"pay_type\":1,\"price\":2.5,\"score\":150,\"point_info\":{\"id\":1001,\"name\":\"V\"},"
                + "\"goods_info\":" + String.format(goods, PICKED, PICKED, PICKED) + "}";
        // Expected rows: the unpicked code first, then A's picked units grouped with count 2, then
        // B's picked unit with count 1.
        ConsumeRecordsDetailsActivity activity = details(order);
        assertEquals(3, goods(activity).getCount());
        assertEquals("1234567890", row(activity, 0).pickCode);
        assertEquals("g101", row(activity, 1).goods.goodsid);
        assertEquals(2, row(activity, 1).count);
        assertEquals("g102", row(activity, 2).goods.goodsid);
        assertEquals(1, row(activity, 2).count);
        // The goods price is the paid price plus the score deduction: 2.5 + 150 / 100 = 4.0, with
        // 1.5 shown as the deduction; pay type 1 is labelled as Alipay.
        assertEquals("￥4.0", ((TextView) activity.findViewById(R.id.goodsPrice)).getText().toString());
        assertEquals("积分抵扣：￥1.5", ((TextView) activity.findViewById(R.id.scoreDeduction)).getText().toString());
        assertEquals("（支付宝）", ((TextView) activity.findViewById(R.id.payType)).getText().toString());
        // Refund stays offered while any code is unpicked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvRightText).getVisibility());
        // With unpicked goods left, closing the screen reports RESULT_CANCELED; once every code is
        // picked, it reports RESULT_OK.
        activity.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // Replacing the only unpicked code leaves just the two grouped rows and hides refund.
        ConsumeRecordsDetailsActivity picked = details(order.replace("1234567890", PICKED));
        assertEquals(2, goods(picked).getCount());
        assertEquals(View.GONE, picked.findViewById(R.id.tvRightText).getVisibility());
        picked.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(picked).getResultCode());
    }
}
