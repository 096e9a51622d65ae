/*
 * Shows one consumption order passed in as JSON and splits its goods into unpicked units and
 * grouped picked units. It also offers a refund and a one-key pick for the units that remain.
 * onCreate parses the order and fills the views and the ConsumeGoodsAdapter. The adapter calls
 * onResult, which asks for confirmation and then sends the pick request. pollPickResult then
 * queries the outcome, and RetryTimer repeats that query about every second until it succeeds or
 * fails with a non-retried code. A successful pick moves the unit between the two lists and asks
 * for a score award, and finish reports RESULT_OK when nothing is left to pick or a refund went
 * through.
 */
package com.garmeria.vender.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.callback.ResultCallback;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.dialog.LoadingDialog;
import com.garmeria.vender.user.net.core.entity.EmptyEntity;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.OrderStatusEntity;
import com.garmeria.vender.user.net.custom.entity.RefundResultEntity;
import com.garmeria.vender.user.net.custom.entity.ScoreAwardEntity;
import com.garmeria.vender.user.net.custom.handler.ExceptedErrorHandler;
import com.garmeria.vender.user.net.custom.handler.LoginRedirectHandler;
import com.garmeria.vender.user.ui.BaseApplication;
import com.garmeria.vender.user.ui.adapter.ConsumeGoodsAdapter;
import com.garmeria.vender.user.util.AppState;
import com.garmeria.vender.user.util.PriceFormatter;
import com.garmeria.vender.user.util.RequestParams2;
import com.garmeria.vender.user.util.StringUtils;
import com.garmeria.vender.user.util.ToastUtil;
import com.garmeria.vender.user.util.UserSession;
import com.garmeria.vender.user.view.DialogConfirm;
import com.garmeria.vender.user.view.DialogRedPackge;
import com.garmeria.vender.user.vo.Order;
import com.garmeria.vender.user.vo.OrderGoods;

import java.util.ArrayList;
import java.util.List;

public class ConsumeRecordsDetailsActivity extends BaseActivity implements ResultCallback {
    @Bind(R.id.orderId)
    TextView orderIdTv;
    @Bind(R.id.buyTime)
    TextView buyTimeTv;
    @Bind(R.id.venderName)
    TextView venderNameTv;
    @Bind(R.id.venderAddr)
    TextView venderAddrTv;
    @Bind(R.id.goodsPrice)
    TextView goodsPriceTv;
    @Bind(R.id.scoreDeduction)
    TextView scoreDeductionTv;
    @Bind(R.id.payType)
    TextView payTypeTv;
    @Bind(R.id.realPay)
    TextView realPayTv;
    @Bind(R.id.tvRightText)
    TextView refundTv;
    @Bind(R.id.list)
    ListView listView;
    /**
     * Created once in onCreate over both lists below, which pollPickResult then edits in place
     * before calling notifyDataSetChanged.
     */
    private ConsumeGoodsAdapter goodsAdapter;
    /**
     * Holds one entry per unpicked unit, each with its own pick code. The position the adapter
     * passes to onResult is used as an index into this list.
     */
    private List<OrderGoods> unpickedGoods = new ArrayList<>();
    /**
     * Holds one entry per goods item with picked units. Each entry carries the ten-zero pick code,
     * and count says how many units were picked.
     */
    private List<OrderGoods> pickedGoods = new ArrayList<>();
    private Order order;
    /**
     * Created lazily by the first pollPickResult and reused by every retry, so repeated polls show
     * and hide the same dialog.
     */
    private LoadingDialog loadingDialog;
    private DialogRedPackge redPackageDialog;
    /**
     * Set only when the user acknowledges a successful refund; finish checks it to decide whether
     * to report RESULT_OK.
     */
    private boolean refunded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_records_details);
        // Without an order extra the activity closes at once. order stays null, so finish sets no
        // result.
        String orderStr = getIntent().getStringExtra("order");
        if (StringUtils.isEmpty(orderStr)) {
            finish();
        } else {
            order = JSONObject.parseObject(orderStr, Order.class);
            // The refund control stays visible only while the order still has unpicked goods.
            if (!order.hasUnpickedGoods()) {
                refundTv.setVisibility(View.GONE);
            }
            orderIdTv.setText(order.orderid);
            buyTimeTv.setText(order.time);
            venderNameTv.setText(order.point_info.name);
            venderAddrTv.setText(order.point_info.address);
            // order.score is divided by 100 to get the deduction, so a score of 250 gives 2.5. The
            // float cast keeps the fraction that integer division would drop.
            float deductionPrice = ((float) order.score) / 100;
            scoreDeductionTv.setText(String.format(getString(R.string.deduction_price_desc), String.valueOf(PriceFormatter.roundPrice(deductionPrice))));
            realPayTv.setText(String.format(getString(R.string.price_desc), String.valueOf(PriceFormatter.roundPrice(order.price))));
            // The goods price is rebuilt as the paid price plus the deduction, so a price of 3.0
            // with a score of 250 shows 5.5 before rounding by PriceFormatter.
            goodsPriceTv.setText(String.format(getString(R.string.price_desc), String.valueOf(PriceFormatter.roundPrice(order.price + deductionPrice))));
            // pay_type 1 and 2 pick the label and 3 hides the row. Any other value leaves
            // payTypeTv as the layout set it.
            switch (order.pay_type) {
                case 1:
                    payTypeTv.setText(R.string.ali_bracket);
                    break;
                case 2:
                    payTypeTv.setText(R.string.wx_bracket);
                    break;
                case 3:
                    payTypeTv.setVisibility(View.GONE);
                    break;
            }
            // Each goods_info entry lists one code per unit. Codes equal to ten zeros are counted
            // as picked, and each other code becomes its own unpicked entry. For example, codes
            // 0000000000, A1, 0000000000 add one unpicked entry with pick code A1 and one picked
            // entry with count 2.
            if (order.goods_info != null) {
                for (Order.GoodsInfo goodsInfo : order.goods_info) {
                    int pickedGoodsCount = 0;
                    for (String pickCode : goodsInfo.goods_code) {
                        if (pickCode.equals("0000000000")) {
                            pickedGoodsCount++;
                        } else {
                            OrderGoods orderGoods = new OrderGoods();
                            orderGoods.goods = goodsInfo.goods_info;
                            orderGoods.pickCode = pickCode;
                            unpickedGoods.add(orderGoods);
                        }
                    }
                    // All picked units of one goods item collapse into a single entry, which is
                    // added only when at least one unit was picked.
                    if (pickedGoodsCount > 0) {
                        OrderGoods orderGoods = new OrderGoods();
                        orderGoods.goods = goodsInfo.goods_info;
                        orderGoods.pickCode = "0000000000";
                        orderGoods.count = pickedGoodsCount;
                        pickedGoods.add(orderGoods);
                    }
                }
            }
            // The adapter reports a pick tap back to this activity through onResult.
            goodsAdapter = new ConsumeGoodsAdapter(context, unpickedGoods, pickedGoods);
            goodsAdapter.setPickGoodsListener(this);
            listView.setAdapter(goodsAdapter);
        }
    }

    /**
     * Asks for confirmation first, showing the number of unpicked units. Only the OK button
     * dismisses the prompt and starts refundOrder.
     */
    @OnClick(R.id.tvRightText)
    void onRefund() {
        DialogConfirm dialog = new DialogConfirm(context) {
            @Override
            public void init() {
                getTitleTv().setText(R.string.important_prompt);
                getTextTv().setText(String.format(getString(R.string.refund_prompt), String.valueOf(unpickedGoods.size())));
                setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        refundOrder();
                    }
                });
            }
        };
        dialog.show();
    }

    /**
     * Posts the order id and the session id to the refund endpoint while a loading dialog is
     * shown. On success it shows a result dialog whose OK button ends the activity. Failures go to
     * the LoginRedirectHandler and ExceptedErrorHandler chain, and this method adds no handling of
     * its own.
     */
    private void refundOrder() {
        LoadingDialog dialog = new LoadingDialog(this, R.string.refunding_please_wait, true);
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("orderid", order.orderid);
        RequestParams2.putSessionId(jsonParams);
        EntityRequest.postEntityWithJsonAndLoader("https://shop.vending.example:5007/order_refund?from=android&type=2&v=1", jsonParams, RefundResultEntity.class, dialog, new JsonCallback<RefundResultEntity>(new LoginRedirectHandler(new ExceptedErrorHandler(15), this)) {
            @Override
            public void onSuccess(final RefundResultEntity entity) {
                DialogConfirm dialog = new DialogConfirm(context) {
                    @Override
                    public void init() {
                        int refund_score = entity.data.refund_score;
                        int total_score = entity.data.total_score;
                        float refund_fee = entity.data.refund_fee;
                        int pay_type = entity.data.pay_type;
                        String text;
                        // A fee above 0.0001 counts as money returned, so float values near zero
                        // fall to the score-only message. The payment name is R.string.wx unless
                        // pay_type is 1, which picks R.string.ali. A positive refunded score
                        // selects the combined message, so a fee of 3.5 with a score of 0 uses
                        // refund_money_success.
                        if (refund_fee > 0.0001f) {
                            String payType = getString(R.string.wx);
                            if (pay_type == 1) {
                                payType = getString(R.string.ali);
                            }
                            if (refund_score > 0) {
                                text = String.format(getString(R.string.refund_score_money_success), String.valueOf(refund_fee), payType, String.valueOf(refund_score), String.valueOf(total_score));
                            } else {
                                text = String.format(getString(R.string.refund_money_success), String.valueOf(refund_fee), payType);
                            }
                        } else {
                            text = String.format(getString(R.string.refund_score_success), String.valueOf(refund_score), String.valueOf(total_score));
                        }
                        getTitleTv().setText(R.string.refund_success);
                        getTextTv().setText(text);
                        getOkBtn().setText(R.string.known);
                        getCancelBtn().setVisibility(View.GONE);
                        setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // refunded is set before finish runs, so finish returns RESULT_OK
                                // even though the order still lists unpicked goods.
                                dismiss();
                                BaseApplication.loadUserData();
                                refunded = true;
                                finish();
                            }
                        });
                    }
                };
                dialog.show();
            }
        });
    }

    /**
     * Sets RESULT_OK with an empty intent only for a loaded order that has no unpicked goods or
     * was refunded here. Otherwise the caller gets the default canceled result.
     */
    @Override
    public void finish() {
        if (order != null && (!order.hasUnpickedGoods() || refunded)) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Called by the adapter for one unpicked unit. It shows the vending point's name and address
     * for the user to check, and calls oneKeyPick only when they press continue.
     */
    @Override
    public void onResult(final int position, final String goodsId, final String goodsCode) {
        DialogConfirm dialog = new DialogConfirm(context) {
            @Override
            public void init() {
                getTitleTv().setText(R.string.important_prompt);
                getTextTv().setText(String.format(getString(R.string.before_pick_goods_please_check_vender_info),
                        order.point_info.name, order.point_info.address));
                getOkBtn().setText(R.string.pick_goods_go_on);
                setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        oneKeyPick(position, goodsId, goodsCode);
                    }
                });
            }
        };
        dialog.show();
    }

    /**
     * Sends the pick command for one unit with the order, goods, point and code. The reply carries
     * no data (EmptyEntity), so the outcome is fetched afterwards by pollPickResult.
     */
    private void oneKeyPick(final int position, final String goodsId, final String goodsCode) {
        LoadingDialog dialog = new LoadingDialog(this, R.string.picking_goods_please_wait);
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("order_id", order.orderid);
        jsonParams.put("good_id", goodsId);
        jsonParams.put("point_id", order.point_info.id);
        jsonParams.put("goods_code", goodsCode);
        RequestParams2.putSessionId(jsonParams);
        EntityRequest.postEntityWithJsonAndLoader("https://shop.vending.example:5007/akey_pick?from=android&type=2&v=1", jsonParams, EmptyEntity.class, dialog, new JsonCallback<EmptyEntity>(new LoginRedirectHandler(new ExceptedErrorHandler(15), this)) {
            @Override
            public void onSuccess(EmptyEntity entity) {
                // The timer keeps these arguments so that its onFinish can repeat the same poll.
                retryTimer.position = position;
                retryTimer.goodsId = goodsId;
                retryTimer.goodsCode = goodsCode;
                pollPickResult(position, goodsId, goodsCode);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable e) {
                super.onError(errorCode, errorMsg, e);
                // Error code 15 gets a dialog built from R.string.not_support_one_key_pick with
                // the goods code, and only a dismiss button. Other codes are left to the handler
                // chain called through super.
                switch (errorCode) {
                    case 15:
                        DialogConfirm dialog = new DialogConfirm(context) {
                            @Override
                            public void init() {
                                getTitleTv().setText(R.string.warm_prompt);
                                getTextTv().setText(String.format(getString(R.string.not_support_one_key_pick), goodsCode));
                                getOkBtn().setVisibility(View.GONE);
                                getCancelBtn().setText(R.string.known);
                            }
                        };
                        dialog.show();
                        break;
                }
            }
        });
    }

    /**
     * Polls the pick result with the same parameters as the pick request. Success updates the
     * lists and ends polling. Error code 13 and any HTTP error restart the one-second RetryTimer,
     * which calls this method again. Other error codes stop polling and close the loading dialog.
     */
    private void pollPickResult(final int position, final String goodsId, final String goodsCode) {
        // showLoading runs on every poll, including retries. finishLoading runs only on success or
        // on an error that is not retried.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.string.sync_result_please_wait);
        }
        loadingDialog.showLoading();
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("order_id", order.orderid);
        jsonParams.put("good_id", goodsId);
        jsonParams.put("point_id", order.point_info.id);
        jsonParams.put("goods_code", goodsCode);
        RequestParams2.putSessionId(jsonParams);
        EntityRequest.postEntityWithJson("https://shop.vending.example:5007/wx_get_akey_pick_result?from=android&type=2&v=1", jsonParams, OrderStatusEntity.class, new JsonCallback<OrderStatusEntity>(new LoginRedirectHandler(new ExceptedErrorHandler(13), this)) {
            @Override
            public void onSuccess(OrderStatusEntity entity) {
                // position indexes unpickedGoods, so it must still point at the unit the adapter
                // reported. The unit is marked with the picked code before it leaves that list.
                OrderGoods orderGoods = unpickedGoods.get(position);
                orderGoods.pickCode = "0000000000";
                unpickedGoods.remove(orderGoods);
                boolean exist = false;
                // If a picked entry with the same goodsid exists, its count grows and the moved
                // unit is dropped. Otherwise the unit becomes a new picked entry at the top of the
                // list.
                for (OrderGoods og : pickedGoods) {
                    if (orderGoods.goods.goodsid.equals(og.goods.goodsid)) {
                        og.count++;
                        exist = true;
                    }
                }
                if (!exist) {
                    pickedGoods.add(0, orderGoods);
                }
                goodsAdapter.notifyDataSetChanged();
                // Once no unpicked unit is left, order.setAllGoodsPicked runs and the refund
                // control is hidden, as onCreate does for a fully picked order.
                if (unpickedGoods.size() == 0) {
                    order.setAllGoodsPicked();
                    refundTv.setVisibility(View.GONE);
                }
                BaseApplication.loadUserData();
                ToastUtil.showLong(R.string.pick_goods_success);
                // The timer is cancelled before the score award request, so no queued retry polls
                // again after the pick succeeded.
                retryTimer.cancel();
                loadingDialog.finishLoading();
                requestScoreAward(goodsId, goodsCode);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable e) {
                super.onError(errorCode, errorMsg, e);
                switch (errorCode) {
                    case 13:
                        retryTimer.start();
                        break;
                    default:
                        retryTimer.cancel();
                        loadingDialog.finishLoading();
                }
            }

            @Override
            public void onHttpError(int httpCode, int errorCode, String errorMsg, Throwable throwable) {
                // Any HTTP failure restarts the timer, so polling continues through network
                // errors.
                super.onHttpError(httpCode, errorCode, errorMsg, throwable);
                retryTimer.start();
            }
        });
    }

    /**
     * Asks the rewards service for a random score after a pick. The request sends the user's phone
     * and token, the order, goods and point ids, the common parameters, and the current location
     * under longLat. No error handler is passed to its JsonCallback, and a reply with addScore
     * above zero shows a red packet dialog.
     */
    private void requestScoreAward(String goodsId, String goodsCode) {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("uid", UserSession.getPhone());
        jsonParams.put("token", UserSession.getToken());
        jsonParams.put("orderId", order.orderid);
        jsonParams.put("goodsId", goodsId);
        jsonParams.put("venderId", order.point_info.id);
        jsonParams.put("goodsCode", goodsCode);

        RequestParams2.putCommonParams(jsonParams);
        RequestParams2.putLocationParams(jsonParams, "longLat", AppState.getLocation());

        EntityRequest.postEntityWithJson("https://rewards.points.example/api/requestRandomScore", jsonParams, ScoreAwardEntity.class, new JsonCallback<ScoreAwardEntity>() {
            @Override
            public void onSuccess(final ScoreAwardEntity entity) {
                if (entity != null && entity.data != null) {
                    BaseApplication.loadUserData();
                    // User data is reloaded for any reply that has data, but the dialog appears
                    // only when score was actually added.
                    if (entity.data.addScore > 0) {
                        redPackageDialog = new DialogRedPackge(context) {
                            @Override
                            public void init() {
                                redPackageDialog.showUnopen();
                                redPackageDialog.unopenHolder.srcTv.setText(entity.msg);
                                // Opening the packet hides the button, shows the progress bar and
                                // then displays the added and total score.
                                redPackageDialog.unopenHolder.open.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        redPackageDialog.unopenHolder.open.setVisibility(View.GONE);
                                        redPackageDialog.unopenHolder.progressBar.setVisibility(View.VISIBLE);
                                        redPackageDialog.showOpenSuccess(entity.data.addScore, entity.data.totScore);
                                    }
                                });
                            }
                        };
                        redPackageDialog.show();
                    }
                }
            }
        });

    }

    /**
     * Both values are 1000 ms, so start waits about one second and then onFinish runs the next
     * poll.
     */
    private RetryTimer retryTimer = new RetryTimer(1000, 1000);

    /**
     * Holds the arguments of the poll in progress; oneKeyPick fills them before the first poll.
     */
    private class RetryTimer extends CountDownTimer {
        public int position;
        public String goodsId;
        public String goodsCode;

        public RetryTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Skips the poll once the activity is destroyed, because the callback would touch its
            // views and dialogs.
            if (!isDestroyed()) {
                pollPickResult(position, goodsId, goodsCode);
            }
        }
    }

    /**
     * Cancels any pending retry so that no poll starts after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        retryTimer.cancel();
        super.onDestroy();
    }
}
