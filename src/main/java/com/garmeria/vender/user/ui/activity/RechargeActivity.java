/*
 * Runs a points top-up. The user picks one of six fixed cards and a pay type, WeChat or Alipay,
 * then pays. recharge asks the server to create an order for the card's money, keeps the returned
 * orderId, and hands the pay info to the chosen SDK. The Alipay result comes back through
 * payHandler, and the WeChat result through the AppState flag read in onResume. Both paths end in
 * queryOrderStatus, which polls every three seconds through countDownTimer until the order reports
 * success or the wait dialog is cancelled. On success the card's score is added to the cached
 * user.
 */
package com.garmeria.vender.user.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.dialog.LoadingDialog;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.OrderEntity;
import com.garmeria.vender.user.net.custom.entity.OrderStatusEntity;
import com.garmeria.vender.user.net.custom.handler.ExceptedErrorHandler;
import com.garmeria.vender.user.net.custom.handler.LoginRedirectHandler;
import com.garmeria.vender.user.b.base64.AlipayResult;
import com.garmeria.vender.user.b.base64.RsaSigner;
import com.garmeria.vender.user.ui.BaseApplication;
import com.garmeria.vender.user.util.AppState;
import com.garmeria.vender.user.util.RequestParams2;
import com.garmeria.vender.user.util.ShoppingCart;
import com.garmeria.vender.user.util.ToastUtil;
import com.garmeria.vender.user.util.UserSession;
import com.garmeria.vender.user.view.DialogConfirm;
import com.garmeria.vender.user.view.DialogSelector;
import com.garmeria.vender.user.vo.RechargeCard;
import com.garmeria.vender.user.vo.UserData;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity {
    
    /**
     * Parallel arrays indexed by card position 0 to 5, matching rechargeCards. The size 6 is also
     * hard-wired into the onCreate loop and the bounds check in selectCard.
     */
    private View[] cardViews = new View[6];
    private TextView[] scoreViews = new TextView[6];
    private TextView[] moneyViews = new TextView[6];
    
    /**
     * selectedIndex starts at -1, meaning no card is picked. onCreate always calls selectCard(1),
     * so createOrder and onRechargeSuccess can index this list with it.
     */
    private List<RechargeCard> rechargeCards = new ArrayList<RechargeCard>();
    // 选中的券
    private int selectedIndex = -1;
    
    private String orderId; // 充值订单号，用于核对订单状态
    /**
     * Created on the first status query and reused by every later poll; whether it is showing
     * decides if polling goes on.
     */
    private LoadingDialog waitDialog; // 等待核对结果的对话框
    
    /**
     * The what code of the message that carries the Alipay result string from the pay thread to
     * payHandler.
     */
    private static final int PAY_RESULT = 1;
    
    @Bind(R.id.payTypeDesc)
    TextView payTypeDesc; // 支付方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        cardViews[0] = findViewById(R.id.card1);
        cardViews[1] = findViewById(R.id.card2);
        cardViews[2] = findViewById(R.id.card3);
        cardViews[3] = findViewById(R.id.card4);
        cardViews[4] = findViewById(R.id.card5);
        cardViews[5] = findViewById(R.id.card6);
        // 充值卡：分数和金额
        rechargeCards.add(new RechargeCard(500, 5.0F));
        // Each card is score then money; this second card, 1000 points for 10.0, is the one
        // selected by default.
        rechargeCards.add(new RechargeCard(1000, 10.0F));
        rechargeCards.add(new RechargeCard(1500, 15.0F));
        rechargeCards.add(new RechargeCard(2000, 20.0F));
        rechargeCards.add(new RechargeCard(5000, 50.0F));
        rechargeCards.add(new RechargeCard(10000, 100.0F));
        
        for (int i = 0; i < 6; i ++) {
            scoreViews[i] = (TextView) cardViews[i].findViewById(R.id.score);
            moneyViews[i] = (TextView) cardViews[i].findViewById(R.id.money);
            bindCard(i, rechargeCards.get(i));
            cardViews[i].setOnClickListener(new CardClickListener(i));
        }
        selectCard(1); // 默认选中第二个
        updatePayTypeDesc();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first, so a pending onFinish cannot start another query after the
        // screen is gone.
        countDownTimer.cancel();
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set outside this class. Clearing it before querying means each time it is
        // set starts only one status check from here.
        if (AppState.isWxPayResult()) {
            AppState.setWxPayResult(false);
            queryOrderStatus(); // 同步微信支付结果
        }
    }

    /**
     * Holds the card index fixed at construction, so each of the six listeners selects its own
     * card.
     */
    private class CardClickListener implements View.OnClickListener {
        
        int position;
        
        public CardClickListener(int position) {
            this.position = position;
        }
        
        @Override
        public void onClick(View v) {
            selectCard(position);
        }
        
    }
    
    // 显示充值卡的分数和金额
    private void bindCard(int position, RechargeCard rechargeCard) {
        // The score is passed as an int and the money as a float, so the two format strings need
        // matching integer and float placeholders.
        scoreViews[position].setText(String.format(getString(R.string.recharge_card_score), rechargeCard.score));
        moneyViews[position].setText(String.format(getString(R.string.recharge_card_money), rechargeCard.money));
    }
    
    // 点击时改变界面属性
    private void selectCard(int position) {
        // Out-of-range positions are ignored, and picking the current card again does nothing.
        // Otherwise the old card gets its plain style back before the new one is highlighted.
        if (position >= 0 && position <= 5) {
            if (position != selectedIndex) {
                if (selectedIndex != -1) {
                    cardViews[selectedIndex].setBackgroundResource(R.drawable.bg_btn_recharge_card);
                    scoreViews[selectedIndex].setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
                    moneyViews[selectedIndex].setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
                }
                selectedIndex = position;
                cardViews[position].setBackgroundResource(R.drawable.bg_btn_primary_stroke);
                scoreViews[position].setTextColor(ContextCompat.getColor(this, R.color.primary));
                moneyViews[position].setTextColor(ContextCompat.getColor(this, R.color.primary));
            }
        }
    }
    
    private void updatePayTypeDesc() {
        int payTypeId;
        // Pay type 2 shows WeChat; any other value shows Alipay.
        if (ShoppingCart.getPayType() == 2) {
            payTypeId = R.string.wx_pay;
        } else {
            payTypeId = R.string.ali_pay;
        }
        // 支付方式
        String payTypeStr = String.format(getString(R.string.selected_pay_type_desc), getString(payTypeId));
        // Colours only the last two characters; for a 10-character string, the span runs from
        // index 8 to 10.
        int start = payTypeStr.length() - 2;
        int end = payTypeStr.length();
        
        Spannable span = new SpannableString(payTypeStr);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue_text_btn)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payTypeDesc.setText(span);
    }
    
    /**
     * 更改支付方式
     */
    @OnClick(R.id.payTypeDesc)
    void changePayType() {
        DialogSelector dialog = new DialogSelector(context) {

            @Override
            public void init() {
                getTitleTv().setText(R.string.change_pay_type);
                // The dialog lists WeChat at row 0 and Alipay at row 1. Pay type 2 maps to row 0
                // and any other type to row 1, and picking row 0 stores 2 while row 1 stores 1.
                int selectedPosition = ShoppingCart.getPayType() == 2 ? 0 : 1; // 0微信、1支付宝
                List<SelectorItem> list = new ArrayList<DialogSelector.SelectorItem>();
                list.add(new SelectorItem(R.drawable.icon_logo_wx, R.string.wx_pay));
                list.add(new SelectorItem(R.drawable.icon_logo_ali, R.string.ali_pay));
                setSelectorItemList(selectedPosition, list);
                setOnSelectorItemClickListener(new OnSelectorItemClickListener() {

                    @Override
                    public void onClick(int position) {
                        dismiss();
                        // Only a changed choice is saved and redrawn; picking the current row just
                        // closes the dialog.
                        if (selectedPosition != position) {
                            ShoppingCart.setPayType(position == 0 ? 2 : 1);
                            updatePayTypeDesc();
                        }
                    }
                });
            }

        };
        dialog.show();
    }
    
    /**
     * 充值
     */
    @OnClick(R.id.rechargeBtn)
    void recharge() {
        createOrder();
    }
    
    private void createOrder() {
        // This dialog belongs to the create request only; status polls use the separate waitDialog
        // field.
        LoadingDialog waitingDialog = new LoadingDialog(context, R.string.order_generate_please_wait);
        // 直接与后台交换数据
        JSONObject jsonParams = new JSONObject();
        // Sends the pay type and the selected card's money, not its score; card index 1, for
        // example, sends 10.0.
        jsonParams.put("pay_type", ShoppingCart.getPayType()); // 支付方式
        // 获取充值时的金额，充值卡的价格
        jsonParams.put("total_fee", rechargeCards.get(selectedIndex).money); // 商品金额
        RequestParams2.putSessionId(jsonParams);
        EntityRequest.postEntityWithJsonAndLoader("https://app.service.example:5007/recharge_pre_create?from=android&type=2&v=1", jsonParams, OrderEntity.class,
                waitingDialog,
                new JsonCallback<OrderEntity>(new LoginRedirectHandler(new ExceptedErrorHandler(), this)) {

                    @Override
                    public void onSuccess(OrderEntity entity) {
                        // Without pay info nothing further happens. Otherwise the order id is kept
                        // for queryOrderStatus before paying, and only pay types 1 and 2 start a
                        // payment.
                        if (entity != null && entity.data != null && entity.data.order_pay_info != null) {
                            // 直接跳转支付
                            orderId = entity.data.order_pay_info.order_id;
                            // 获取支付的方式
                            switch (ShoppingCart.getPayType()) {
                            case 1:
                                payWithAlipay(entity);
                                break;
                            case 2:
                                payWithWechat(entity);
                                break;
                            }
                        }
                    }
                });
    }
    
    private void payWithWechat(OrderEntity entity) {
        OrderEntity.WxInfo wxInfo = entity.data.order_pay_info.order_pay_wx_info;
        // Without WeChat pay info no request is sent. The PayReq fields are copied from the
        // server's prepay data, packageValue is the fixed value the WeChat pay API expects, and
        // timeStamp is sent as text.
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
            // sendReq only hands the request to WeChat; no outcome comes back here, and the status
            // check starts from onResume instead.
            api.sendReq(req);
        }
    }
    
    /**
     * 支付宝支付
     */
    private void payWithAlipay(OrderEntity entity) {
        String orderInfo = entity.data.order_pay_info.order_info_tag;
        String rsa_private = entity.data.order_pay_info.rsa_private;

        // The signature is URL-encoded before it is quoted into payInfo; if UTF-8 encoding failed,
        // the raw signature would be used.
        String sign = RsaSigner.sign(orderInfo, rsa_private);
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // payInfo is the order string followed by &sign="..."&sign_type="RSA", the form that
        // PayTask.pay receives.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口
                String result = alipay.pay(payInfo, true);

                // The raw result string is passed on without parsing; payHandler reads it as
                // msg.obj.
                Message msg = new Message();
                msg.what = PAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // PayTask.pay blocks until Alipay finishes, so it runs on a new thread; the true argument
        // asks it to show its own loading view.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    
    /**
     * Created while the activity is being constructed, so it is tied to the main looper and
     * handleMessage may update the UI.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case PAY_RESULT:
                AlipayResult payResult = new AlipayResult((String) msg.obj);
                // 支付宝返回此次支付结果及签名
                payResult.getResult();
                String resultStatus = payResult.getResultStatus(); // 支付状态
                // Status 9000 and status 8000 both lead to the server check, so the order status
                // decides success. Any other status shows the failure toast and ends the flow.
                if (TextUtils.equals(resultStatus, "9000")) {
                    queryOrderStatus();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // 支付结果确认中
                    queryOrderStatus();
                } else {
                    // 支付失败
                    ToastUtil.show(R.string.pay_failure);
                }
                break;
            }
        };
    };
    
    private void queryOrderStatus() {
        // The dialog and its cancel listener are made only once; later polls just show it again.
        if (waitDialog == null) {
            // 可取消：取消后不再查询
            waitDialog = new LoadingDialog(context, R.string.sync_result_please_wait, true);
            waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling stops the timer, and since the poll callbacks restart it only
                    // while the dialog shows, no further query follows.
                    countDownTimer.cancel();
                }
            });
        }
        waitDialog.showLoading();
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("order_id", orderId);
        RequestParams2.putSessionId(jsonParams);
        EntityRequest.postEntityWithJson("https://app.service.example:5007/get_order_status?from=android&type=2&v=1", jsonParams, OrderStatusEntity.class,
                new JsonCallback<OrderStatusEntity>(new LoginRedirectHandler(new ExceptedErrorHandler(), activity)) {

                    // order_type 2 marks a finished recharge: the timer stops, success runs, and
                    // the dialog closes. Any other type starts another query after three seconds,
                    // but only while the dialog still shows.
                    @Override
                    public void onSuccess(OrderStatusEntity entity) {
                        // 订单类型为 2 时充值成功
                        if (entity.data.order_type == 2) {
                            countDownTimer.cancel();
                            onRechargeSuccess();
                            waitDialog.finishLoading();
                        }
                        // 否则三秒后再次查询
                        else if (waitDialog.isShowing()) {
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onResult(boolean success) {
                        // A call reporting failure also retries after three seconds while the
                        // dialog shows, so a failed request does not end the polling.
                        if (!success && waitDialog.isShowing()) {
                            countDownTimer.start();
                        }

                    }
                });
    }
    
    /**
     * A three-second one-shot delay between status polls. The one-second tick does nothing, and
     * each finish sends exactly one query, whose callbacks decide whether to start the timer
     * again.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            // time's up so try again
            queryOrderStatus();
        }
    };
    
    /**
     * 充值成功
     */
    private void onRechargeSuccess() {
        
        // 提示用户本次充值的结果，关闭当前页面，刷新当前用户的星币数
        
        ToastUtil.show(R.string.recharge_success);
        // 本次充值获得的分数
        int rechargeScore = rechargeCards.get(selectedIndex).score;
        // 登陆用户的总得星币 + 本次获取的星币
        final int totalScore = rechargeScore + UserSession.getUser().total_score;
        // 更新数据
        UserData userData = UserSession.getUser();
        // The cached user is raised by the card's score; 1000 points on a total of 200, for
        // example, stores 1200, and the dialog shows both 1000 and 1200.
        userData.total_score = totalScore;
        UserSession.setUser(userData);
        // 给用户提示，本次充值的数据
        DialogConfirm dialog = new DialogConfirm(context) {

            @Override
            public void init() {
                getTitleTv().setText(R.string.warm_prompt);
                getTextTv().setText(
                        String.format(getString(R.string.recharge_success_desc), rechargeScore, totalScore));
                getCancelBtn().setVisibility(View.GONE);
                getOkBtn().setText(R.string.known);
                setOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The cancel button is hidden, so this OK button is the dialog's only
                        // button, and it both closes the screen and dismisses the dialog.
                        finish();
                        dismiss();
                    }
                });
            }

        };
        dialog.show();
        // Runs after the cached total has been set, so the dialog's numbers do not wait on it.
        BaseApplication.loadUserData();
    }
}
