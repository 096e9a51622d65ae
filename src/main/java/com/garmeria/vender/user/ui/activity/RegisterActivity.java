/*
 * Creates an account from a phone number, a verification code and a password. getVeriCode checks
 * the phone and posts a code request with type 1. When that request starts, it hides the request
 * button behind a 60-second countdown, which puts the button back when the time runs out or the
 * request fails. register checks every input and the terms flag, then posts them with the device
 * id behind a loading dialog. On success it stores the returned token and user in UserSession,
 * broadcasts a login-success action and closes this screen and LoginActivity. The countdown and
 * the bound views are shared by these callbacks.
 */
package com.garmeria.vender.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.dialog.LoadingDialog;
import com.garmeria.vender.user.net.core.entity.EmptyEntity;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.BasicInfoEntity;
import com.garmeria.vender.user.net.custom.handler.ExceptedErrorHandler;
import com.garmeria.vender.user.util.ActivityStack;
import com.garmeria.vender.user.util.DeviceInfo;
import com.garmeria.vender.user.util.StringUtils;
import com.garmeria.vender.user.util.ToastUtil;
import com.garmeria.vender.user.util.UserSession;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity {
    @Bind(R.id.phoneEt)
    EditText phoneEt;

    @Bind(R.id.pwdEt)
    EditText pwdEt;

    @Bind(R.id.veriCodeEt)
    EditText veriCodeEt;

    @Bind(R.id.checkbox)
    ImageView checkboxIv;

    @Bind(R.id.getVeriCodeBtn)
    View getVeriCodeBtn;

    @Bind(R.id.waitTv)
    TextView waitTv;

    /**
     * agreed starts true, so register passes the terms check until agreeTermsOrNot turns it off.
     */
    private boolean agreed = true;

    /**
     * One timer of 60 seconds, ticking every second, serves every code request. start restarts it,
     * and cancel followed by a manual onFinish ends the wait early and brings the button back.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (waitTv != null) {
                // Integer division shows whole seconds, so 59,400 ms left displays as 59 in the
                // string resource's placeholder.
                waitTv.setText(String.format(getString(R.string.reget_veri_code), String.valueOf(millisUntilFinished / 1000)));
            }
        }

        @Override
        public void onFinish() {
            if (getVeriCodeBtn != null) {
                getVeriCodeBtn.setVisibility(View.VISIBLE);
            }
            if (waitTv != null) {
                waitTv.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching views after the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @OnClick(R.id.registerBtn)
    void register() {
        final String phone = phoneEt.getText().toString().trim();
        if (!StringUtils.isValidPhone(phone)) {
            ToastUtil.show(R.string.input_valid_phone);
            return;
        }
        String veriCode = veriCodeEt.getText().toString().trim();
        if (StringUtils.isEmpty(veriCode)) {
            ToastUtil.show(R.string.input_veri_code);
            return;
        }
        final String pwd = pwdEt.getText().toString().trim();
        // Length is checked after trim, so surrounding spaces don't count: "  abc12  " becomes 5
        // characters and is rejected, while 6 to 16 characters pass.
        if (StringUtils.isEmpty(pwd) || (pwd.length() < 6) || (pwd.length() > 16)) {
            ToastUtil.show(R.string.input_pwd_6_16);
            return;
        }
        // This check comes last, so input errors are reported before the terms message.
        if (!agreed) {
            ToastUtil.show(R.string.must_agree_usage_terms);
            return;
        }
        LoadingDialog dialog = new LoadingDialog(this, R.string.registering);
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("uid", phone);
        jsonParams.put("pass_word", pwd);
        jsonParams.put("identifying_code", veriCode);
        jsonParams.put("imei", DeviceInfo.getDeviceId(this));
        String commandUrl = "https://app.service.example:5007/register?from=android&type=2&v=1";
        EntityRequest.postEntityWithJsonAndLoader(commandUrl, jsonParams, BasicInfoEntity.class, dialog, new JsonCallback<BasicInfoEntity>(new ExceptedErrorHandler()) {
            @Override
            public void onSuccess(BasicInfoEntity entity) {
                MobclickAgent.onProfileSignIn(phone);
                // cancel followed by onFinish puts the code button back in case the countdown is
                // still running when registration succeeds.
                countDownTimer.cancel();
                countDownTimer.onFinish();
                UserSession.setPhone(phone);
                // entity.data must be present here: its token goes into the session and the whole
                // object becomes the current user.
                UserSession.setToken(entity.data.token);
                UserSession.setUser(entity.data);
                ToastUtil.showLong(R.string.login_success);
                // The sign-in is announced to any receiver registered for this action.
                sendBroadcast(new Intent("com.garmeria.vender.user.ACTION_LOGIN_SUCCESS"));
                // This screen finishes, and then LoginActivity is finished by class name through
                // ActivityStack.
                finish();
                //关闭Login页面
                ActivityStack.getInstance().finishByName(LoginActivity.class.getName());
            }
        });
    }

    @OnClick(R.id.getVeriCodeBtn)
    void getVeriCode() {
        String phone = phoneEt.getText().toString().trim();
        if (!StringUtils.isValidPhone(phone)) {
            ToastUtil.show(R.string.input_valid_phone);
            return;
        }
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("uid", phone);
        // Registration sends type 1, while ResetPwdActivity sends 2 to the same endpoint.
        jsonParams.put("type", 1);
        String commandUrl = "https://app.service.example:5007/get_identifying_code?from=android&type=2&v=1";
        EntityRequest.postEntityWithJson(commandUrl, jsonParams, EmptyEntity.class, new JsonCallback<EmptyEntity>(new ExceptedErrorHandler()) {
            @Override
            public void onStart() {
                // The button is hidden as soon as the request begins, before any reply, so no
                // second request can be started meanwhile.
                getVeriCodeBtn.setVisibility(View.GONE);
                waitTv.setVisibility(View.VISIBLE);
                countDownTimer.start();
            }

            @Override
            public void onResult(boolean success) {
                // A failed request ends the countdown at once, so the user can retry without
                // waiting the full 60 seconds.
                if (!success) {
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }
            }
        });
    }

    @OnClick(R.id.agreeTermsParent)
    void agreeTermsOrNot() {
        // Each tap flips agreed and swaps the checkbox image to match it.
        agreed = !agreed;
        if (agreed) {
            checkboxIv.setImageResource(R.drawable.ic_select_on);
        } else {
            checkboxIv.setImageResource(R.drawable.ic_select_off);
        }
    }

    @OnClick(R.id.termsForUsageBtn)
    void scanUsageTerms() {
        // The terms page opens in WebActivity using the context field inherited from BaseActivity.
        WebActivity.open(context, "http://api.portal.example/page/termsOfUse");
    }
}
