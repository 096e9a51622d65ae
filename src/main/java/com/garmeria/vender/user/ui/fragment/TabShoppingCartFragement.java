/*
 * Shows the cart, lets the user offset part of the price with score points, and carries the order
 * through Alipay, WeChat Pay or a score-only payment. Cart changes arrive through a broadcast and
 * through onResume; both go through refreshCart, which recomputes the default points, the score
 * input and the amount still to pay. goPay posts a pre-order whose reply picks the payment route
 * via getPayType; Alipay reports back through payHandler, WeChat Pay through a flag checked in
 * onResume. Order status is then polled every three seconds by statusTimer until the server
 * reports it paid, which leads to onPaySuccess.
 */
package com.garmeria.vender.user.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.b.base64.AlipayResult;
import com.garmeria.vender.user.b.base64.RsaSigner;
import com.garmeria.vender.user.callback.SimpleTextWatcher;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.dialog.LoadingDialog;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.OrderEntity;
import com.garmeria.vender.user.net.custom.entity.OrderStatusEntity;
import com.garmeria.vender.user.net.custom.handler.ExceptedErrorHandler;
import com.garmeria.vender.user.net.custom.handler.LoginRedirectHandler;
import com.garmeria.vender.user.ui.BaseApplication;
import com.garmeria.vender.user.ui.adapter.ShoppingCartAdapter;
import com.garmeria.vender.user.ui.activity.ConsumeRecordsDetailsActivity;
import com.garmeria.vender.user.util.AppState;
import com.garmeria.vender.user.util.PriceFormatter;
import com.garmeria.vender.user.util.RequestParams2;
import com.garmeria.vender.user.util.ShoppingCart;
import com.garmeria.vender.user.util.StringUtils;
import com.garmeria.vender.user.util.ToastUtil;
import com.garmeria.vender.user.util.UserSession;
import com.garmeria.vender.user.view.DialogConfirm;
import com.garmeria.vender.user.view.DialogSelector;
import com.garmeria.vender.user.vo.Goods;
import com.garmeria.vender.user.vo.Order;
import com.garmeria.vender.user.vo.UserData;
import com.garmeria.vender.user.vo.Vender;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TabShoppingCartFragement extends BaseFragment {
    /**
     * Message code the Alipay worker thread uses to pass its result to payHandler.
     */
    private static final int PAY_RESULT_WHAT = 1;
    @Bind(R.id.list)
    ListView listView;
    @Bind(R.id.payParent)
    View payParent;
    @Bind(R.id.emptyShoppingCartParent)
    View emptyShoppingCartParent;
    @Bind(R.id.totalPrice)
    TextView totalPriceTv;
    @Bind(R.id.totalScore)
    TextView totalScoreTv;
    @Bind(R.id.useScore)
    EditText useScoreEt;
    @Bind(R.id.deductionPrice)
    TextView deductionPriceTv;
    @Bind(R.id.payPrice)
    TextView payPriceTv;
    @Bind(R.id.goPay)
    Button goPayBtn;
    @Bind(R.id.payTypeDesc)
    TextView payTypeDesc;
    private ShoppingCartAdapter cartAdapter;

    private UserData userData;
    /**
     * Points currently applied to the order; savedUseScore keeps the last accepted value so a
     * rejected edit can put it back.
     */
    private int useScore = 0;
    private int savedUseScore = 0;
    /**
     * Cart version seen when the default points were last computed; starting at -1 makes the first
     * positive version count as new.
     */
    private int lastModifyCode = -1;
    /**
     * Amount left to pay after the deduction, rounded; only refreshDeduction writes it, and
     * isAmountPositive and getPayType read it.
     */
    private float payAmount;

    /**
     * Checks each edit of the score field: an accepted value updates the applied points and the
     * amounts shown, and a rejected one puts the last accepted value back into the field.
     */
    private TextWatcher useScoreWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString().trim();

            // An empty field means no points are used and is accepted at once.
            if (StringUtils.isEmpty(text)) {
                useScore = 0;
                savedUseScore = 0;
                refreshDeduction();
            } else if (text.startsWith("0")) {
                restoreUseScore();
            } else if (!StringUtils.isNumeric(text)) {
                restoreUseScore();
            } else {
                // 超出int范围的数必然多于可用积分
                long _useScore = text.length() > 10 ? Long.MAX_VALUE : Long.parseLong(text);
                if (_useScore > userData.total_score) {
                    restoreUseScore();
                } else {
                    // One hundred points deduct one unit of price: 250 points deduct 2.50, which
                    // is rejected if the cart total is only 2.00.
                    float deductionPrice = _useScore / 100F;
                    if (deductionPrice > ShoppingCart.getInstance().getTotalPrice()) {
                        restoreUseScore();
                    } else {
                        // The cast keeps the value intact because it is no larger than
                        // userData.total_score, which is compared with an int in refreshCart.
                        useScore = (int) _useScore;
                        savedUseScore = useScore;
                        refreshDeduction();
                    }
                }
            }
        }

        // refreshUseScoreInput detaches this watcher while it rewrites the field, so putting the
        // old value back does not run the check again.
        private void restoreUseScore() {
            useScore = savedUseScore;
            refreshUseScoreInput();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_shopping_cart;
    }

    @Override
    public void initView() {
        // initView runs on every view creation, but the adapter is created only once and carried
        // over to each new list view.
        if (cartAdapter == null) {
            cartAdapter = new ShoppingCartAdapter(context);
        }

        listView.setAdapter(cartAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // User data is read again on each resume so the available points shown and checked by the
        // watcher come from the current session.
        userData = UserSession.getUser();
        refreshCart();
        refreshPayType();

        // The flag is cleared before polling so a later resume does not start another status check
        // for the same payment.
        if (AppState.isWxPayResult()) {
            AppState.setWxPayResult(false);
            queryOrderStatus();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on every view creation and unregistered in onDestroyView, so registrations
        // stay paired with view lifetimes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garmeria.vender.user.ACTION_SHOPPING_CART_CHANGED");
        activity.registerReceiver(cartChangedReceiver, intentFilter);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        activity.unregisterReceiver(cartChangedReceiver);
    }

    @Override
    public void onDestroy() {
        // Stops any pending status poll and closes the sync dialog so neither outlives the
        // fragment.
        statusTimer.cancel();
        if (syncDialog != null) {
            syncDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Returns whether the cart has goods; an empty cart hides the payment area and resets the
     * applied points to zero.
     */
    private boolean refreshPayVisibility() {
        boolean isVisible = false;

        if (ShoppingCart.getInstance().getGoodsList().size() == 0) {
            payParent.setVisibility(View.GONE);
            emptyShoppingCartParent.setVisibility(View.VISIBLE);

            useScore = 0;
            savedUseScore = 0;
        } else {
            payParent.setVisibility(View.VISIBLE);
            emptyShoppingCartParent.setVisibility(View.GONE);
            isVisible = true;
        }

        return isVisible;
    }

    /**
     * Default points are recomputed only when the cart version differs from the last one seen, so
     * a value the user typed survives resumes and refreshes without cart changes. Example: a total
     * of 12.34 with 5000 points available gives min(5000, 1234) = 1234 points.
     */
    private synchronized void refreshCart() {
        if (refreshPayVisibility()) {
            float totalPrice = ShoppingCart.getInstance().getTotalPrice();
            totalPriceTv.setText(String.format(getString(R.string.price_desc), totalPrice));
            totalScoreTv.setText(String.format(getString(R.string.remain_score_desc), userData.total_score));

            int modifyCode = ShoppingCart.getInstance().getVersion();
            if (modifyCode > 0) {
                if (lastModifyCode != modifyCode) {
                    useScore = Math.min(userData.total_score, (int) Math.floor(totalPrice * 100F));
                    lastModifyCode = modifyCode;
                }
            }

            // The input is refreshed before the deduction so savedUseScore already matches the
            // value the amounts are computed from.
            refreshUseScoreInput();
            refreshDeduction();
        }
    }

    private void refreshDeduction() {
        // Example: a total of 20.00 with 1234 points deducts 12.34 and leaves 7.66 to pay.
        float deductionPrice = useScore / 100F;
        deductionPriceTv.setText(String.format(getString(R.string.deduction_price_desc), PriceFormatter.roundPrice(deductionPrice)));

        payAmount = ShoppingCart.getInstance().getTotalPrice() - deductionPrice;
        payAmount = PriceFormatter.roundPrice(payAmount);
        payPriceTv.setText(String.format(getString(R.string.price_desc), payAmount));
    }

    private void refreshPayType() {
        int payTypeId = 0;
        // Pay type 2 is shown as WeChat Pay and every other value as Alipay, the same mapping
        // changePayType uses when it stores a choice.
        if (ShoppingCart.getPayType() == 2) {
            payTypeId = R.string.wx_pay;
        } else {
            payTypeId = R.string.ali_pay;
        }

        String payTypeStr = String.format(getString(R.string.selected_pay_type_desc), getString(payTypeId));
        // Only the last two characters of the formatted text get the highlight colour.
        int start = payTypeStr.length() - 2;
        int end = payTypeStr.length();

        Spannable span = new SpannableString(payTypeStr);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue_text_btn)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payTypeDesc.setText(span);
    }

    private boolean isAmountPositive() {
        // Amounts below 0.0001 count as zero, so a float remainder left after a full deduction
        // still makes the order score-only.
        return !(payAmount < 0.0001F);
    }

    // 3 means the whole order is paid with score
    private int getPayType() {
        return isAmountPositive() ? ShoppingCart.getPayType() : 3;
    }

    private void refreshUseScoreInput() {
        // Detaching the watcher keeps the setText below from being treated as user input and
        // checked.
        useScoreEt.removeTextChangedListener(useScoreWatcher);

        // The field is left empty only when no points are applied and none are available;
        // otherwise it shows the number with the cursor at its end.
        if (useScore == 0 && userData.total_score == 0) {
            useScoreEt.setText("");
        } else {
            useScoreEt.setText("" + useScore);
            useScoreEt.setSelection(useScoreEt.length());
        }

        useScoreEt.addTextChangedListener(useScoreWatcher);
        // Syncing here means a later rejected edit restores exactly what the field now shows.
        savedUseScore = useScore;
    }

    @OnClick(R.id.goPay)
    void goPay() {
        // Nothing happens unless the user is logged in; a score-only order asks for confirmation,
        // naming the points, before the pre-order is sent.
        if (!UserSession.redirectToLoginIfNeeded(activity)) {
            if (!isAmountPositive()) {
                final DialogConfirm dialog = new DialogConfirm(context);
                dialog.setTitle(getString(R.string.warm_prompt));
                dialog.setText(String.format(getString(R.string.score_pay_prompt_text), useScore));
                dialog.setOkListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPreOrder();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                requestPreOrder();
            }
        }
    }

    @OnClick(R.id.payTypeDesc)
    void changePayType() {
        DialogSelector dialog = new DialogSelector(context) {
            @Override
            public void init() {
                getTitleTv().setText(R.string.change_pay_type);

                int selectedIndex = 0;
                // The list below puts WeChat Pay first and Alipay second, so index 0 stands for
                // pay type 2 and index 1 for pay type 1.
                if (ShoppingCart.getPayType() == 2) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = 1;
                }
                final int selectedPosition = selectedIndex;

                List<SelectorItem> list = new ArrayList<>();
                list.add(new SelectorItem(R.drawable.icon_logo_wx, R.string.wx_pay));
                list.add(new SelectorItem(R.drawable.icon_logo_ali, R.string.ali_pay));
                setSelectorItemList(selectedIndex, list);

                setOnSelectorItemClickListener(new OnSelectorItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        dismiss();

                        // Choosing the entry that was already selected only closes the dialog.
                        if (selectedPosition != position) {
                            ShoppingCart.setPayType(position == 0 ? 2 : 1);
                            refreshPayType();
                        }
                    }
                });
            }
        };
        dialog.show();
    }

    private void requestPreOrder() {
        // The loading message differs for a score-only order, which is paid as soon as the
        // pre-order succeeds.
        final LoadingDialog dialog = new LoadingDialog(context);
        if (!isAmountPositive()) {
            dialog.setMessage(getString(R.string.pay_please_wait));
        } else {
            dialog.setMessage(getString(R.string.order_generate_please_wait));
        }

        JSONObject jsonParams = new JSONObject();

        JSONObject venderJson = new JSONObject();
        // A cart without a vender still sends an id, 0.
        int venderId = 0;
        Vender vender = ShoppingCart.getInstance().getVender();
        if (vender != null) {
            venderId = vender.id;
        }
        venderJson.put("id", venderId);
        venderJson.put("type", 1);
        jsonParams.put("point_info", venderJson);

        jsonParams.put("pay_type", getPayType());

        JSONArray goodsList = new JSONArray();
        for (Goods goods : ShoppingCart.getInstance().getGoodsList()) {
            JSONObject goodsParams = new JSONObject();
            goodsParams.put("goodsid", goods.goodsid);
            // The count is taken from the cart's count map by goodsid.
            goodsParams.put("goods_num", ShoppingCart.getInstance().getGoodsCounts().get(goods.goodsid));
            goodsParams.put("price", goods.price);

            goodsList.add(goodsParams);
        }
        jsonParams.put("goodslist", goodsList);

        jsonParams.put("score", useScore);

        RequestParams2.putSessionId(jsonParams);
        EntityRequest.postEntityWithJsonAndLoader("https://app.backend.example:5007/order_pre_handle?from=android&type=2&v=1", jsonParams, OrderEntity.class, dialog, new JsonCallback<OrderEntity>(new LoginRedirectHandler(new ExceptedErrorHandler(), activity)) {
            @Override
            public void onSuccess(OrderEntity entity) {
                // A reply missing either part is ignored; otherwise the order and its id are kept
                // for status polling and the details screen.
                if (entity != null && entity.data != null && entity.data.order_pay_info != null && entity.data.order_info != null) {
                    order = entity.data.order_info;
                    orderId = entity.data.order_pay_info.order_id;

                    // The route is chosen again from the current payAmount; type 3 completes
                    // straight away without opening a payment app.
                    switch (getPayType()) {
                        case 1:
                            launchAliPay(entity);
                            break;

                        case 2:
                            launchWxPay(entity);
                            break;

                        case 3:
                            onPaySuccess();
                            break;
                    }
                }
            }
        });
    }

    private void launchWxPay(OrderEntity entity) {
        OrderEntity.WxInfo wxInfo = entity.data.order_pay_info.order_pay_wx_info;
        // Without WeChat payment info nothing is sent; every request field except packageValue
        // comes from the server reply.
        if (wxInfo != null) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            PayReq req = new PayReq();
            req.appId = wxInfo.appId;
            req.partnerId = wxInfo.partnerId;
            req.prepayId = wxInfo.prepayId;
            req.packageValue = "Sign=WXPay";
            req.nonceStr = wxInfo.nonceStr;
            req.timeStamp = String.valueOf(wxInfo.timeStamp);
            req.sign = wxInfo.sign;
            api.sendReq(req);
        }
    }

    private String orderId;
    private Order order;

    private void launchAliPay(OrderEntity entity) {
        String orderInfo = entity.data.order_pay_info.order_info_tag;
        String rsa_private = entity.data.order_pay_info.rsa_private;

        // The signature is URL-encoded, then appended in quotes after the order string together
        // with the sign type.
        String sign = RsaSigner.sign(orderInfo, rsa_private);
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        // PayTask.pay blocks until the payment finishes, so it runs on a new thread, and the
        // result goes back to the fragment's thread through payHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = PAY_RESULT_WHAT;
                msg.obj = result;

                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created on the thread that creates the fragment, so handleMessage touches the UI from that
     * thread.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_RESULT_WHAT:
                    AlipayResult payResult = new AlipayResult((String) msg.obj);
                    // 判断resultStatus 为“9000”则代表支付成功
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        queryOrderStatus();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果还在等待确认，需查询订单状态
                        if (TextUtils.equals(resultStatus, "8000")) {
                            queryOrderStatus();
                        } else {
                            // Any other status ends here with a failure toast and no status
                            // polling.
                            ToastUtil.show(R.string.pay_failure);
                        }
                    }
                    break;
            }
        }
    };

    private LoadingDialog syncDialog;

    private void queryOrderStatus() {
        // The dialog is created once and reused by every poll; cancelling it stops the timer, and
        // the checks below stop restarting it once it is no longer showing.
        if (syncDialog == null) {
            // 可取消：取消后不再查询
            syncDialog = new LoadingDialog(context, R.string.sync_result_please_wait, true);
            syncDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    statusTimer.cancel();
                }
            });
        }
        syncDialog.showLoading();

        JSONObject jsonParams = new JSONObject();
        jsonParams.put("order_id", orderId);

        RequestParams2.putSessionId(jsonParams);
        EntityRequest.postEntityWithJson("https://app.backend.example:5007/get_order_status?from=android&type=2&v=1", jsonParams, OrderStatusEntity.class, new JsonCallback<OrderStatusEntity>(new LoginRedirectHandler(new ExceptedErrorHandler(), activity)) {
            @Override
            public void onSuccess(OrderStatusEntity entity) {
                // Order type 2 is treated as paid; any other reply schedules another poll three
                // seconds later while the dialog is still showing.
                if (entity.data.order_type == 2) {
                    statusTimer.cancel();
                    onPaySuccess();
                    syncDialog.finishLoading();
                } else if (syncDialog.isShowing()) {
                    statusTimer.start();
                }
            }

            @Override
            public void onResult(boolean success) {
                // A failed request is retried the same way, also only while the dialog is showing.
                if (!success && syncDialog.isShowing()) {
                    statusTimer.start();
                }
            }
        });
    }

    /**
     * Only onFinish does work: three seconds after start it sends the next status query, and the
     * ticks are ignored.
     */
    private CountDownTimer statusTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            queryOrderStatus();
        }
    };

    /**
     * Reloads user data, empties the cart and, unless a login redirect happens, opens the order
     * details with the saved order passed as a JSON string.
     */
    private void onPaySuccess() {
        ToastUtil.show(R.string.pay_success);
        //该刷新用户余额
        BaseApplication.loadUserData();

        // Clearing the cart here means the next refreshCart shows the empty state and resets the
        // applied points.
        ShoppingCart.getInstance().clear();

        //Redirect to login if it's needed, otherwise show the order details
        if (!UserSession.redirectToLoginIfNeeded(activity)) {
            Intent i = new Intent(context, ConsumeRecordsDetailsActivity.class);
            i.putExtra("order", JSONObject.toJSONString(order));

            startActivity(i);
        }
    }

    private BroadcastReceiver cartChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null)
                return;

            switch (action) {
                case "com.garmeria.vender.user.ACTION_SHOPPING_CART_CHANGED":
                    // The adapter is updated before refreshCart so the list and the totals show
                    // the same cart contents.
                    if (cartAdapter != null) {
                        cartAdapter.notifyDataSetChanged();
                    }
                    refreshCart();
                    break;
            }
        }

    };
}
