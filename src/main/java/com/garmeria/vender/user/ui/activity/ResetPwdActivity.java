/*
 * Sets a new password using a verification code sent for the entered phone. onCreate picks the
 * title from the EXTRA_TYPE extra and fills in the stored phone. getVeriCode asks for a code with
 * type 2 and runs a 60-second countdown in place of the request button. register, bound to okBtn,
 * checks the inputs and posts the new password. On success it stores the returned token and user
 * and closes this screen and LoginActivity. The countdown and the bound views are shared across
 * these callbacks.
 */
package com.garmeria.vender.user.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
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

public class ResetPwdActivity extends BaseActivity {
    /**
     * Of these values, only TYPE_FIND_PWD changes behaviour by choosing the find-password title.
     * Any other value, including a missing extra read as 0, gets the reset-password title.
     */
    public static final int TYPE_FIND_PWD = 1;
    public static final int TYPE_RESET_PWD = 2;

    public static final String EXTRA_TYPE = "type";

    @Bind(R.id.phoneEt)
    EditText phoneEt;

    @Bind(R.id.pwdEt)
    EditText pwdEt;

    @Bind(R.id.veriCodeEt)
    EditText veriCodeEt;

    @Bind(R.id.getVeriCodeBtn)
    View getVeriCodeBtn;

    @Bind(R.id.waitTv)
    TextView waitTv;

    /**
     * Same timer as on the registration screen: 60 seconds at one-second ticks, restarted by each
     * code request and ended early by cancel plus a manual onFinish.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (waitTv != null) {
                // The division truncates, so 59,400 ms left is shown as 59.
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
        setContentView(R.layout.activity_reset_pwd);
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // tvTitle is looked up directly rather than bound, so the layout must contain it or
        // setText fails on null.
        TextView titleTv = (TextView)findViewById(R.id.tvTitle);
        if (type == TYPE_FIND_PWD) {
            titleTv.setText(R.string.find_pwd);
        } else {
            titleTv.setText(R.string.reset_pwd);
        }
        // getPhone must not return null here. When a phone is stored, it fills the field and focus
        // moves to the code input.
        if (UserSession.getPhone().length() > 0) {
            phoneEt.setText(UserSession.getPhone());
            veriCodeEt.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching views after the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Submits the new password; the binder calls this when okBtn is tapped.
     */
    @OnClick(R.id.okBtn)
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
        // Same rule as registration: after trim, the password must be 6 to 16 characters long.
        if (StringUtils.isEmpty(pwd) || (pwd.length() < 6) || (pwd.length() > 16)) {
            ToastUtil.show(R.string.input_pwd_6_16);
            return;
        }
        // Unlike on the registration screen, this dialog gets no message resource.
        LoadingDialog dialog = new LoadingDialog(this);
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("uid", phone);
        jsonParams.put("pass_word", pwd);
        jsonParams.put("identifying_code", veriCode);
        jsonParams.put("imei", DeviceInfo.getDeviceId(this));
        String commandUrl = "https://app.service.example:5007/reset_password?from=android&type=2&v=1";
        EntityRequest.postEntityWithJsonAndLoader(commandUrl, jsonParams, BasicInfoEntity.class, dialog, new JsonCallback<BasicInfoEntity>(new ExceptedErrorHandler()) {
            @Override
            public void onSuccess(BasicInfoEntity entity) {
                // Puts the code button back in case the countdown is still running.
                countDownTimer.cancel();
                countDownTimer.onFinish();
                UserSession.setPhone(phone);
                // entity.data must be present, and the reset response is handled like a login,
                // storing the token and user.
                UserSession.setToken(entity.data.token);
                UserSession.setUser(entity.data);
                ToastUtil.showLong(R.string.pwd_reset_success);
                // Unlike registration, no login broadcast is sent before closing.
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
        // Sends type 2 to the same endpoint where registration sends 1.
        jsonParams.put("type", 2);
        String commandUrl = "https://app.service.example:5007/get_identifying_code?from=android&type=2&v=1";
        EntityRequest.postEntityWithJson(commandUrl, jsonParams, EmptyEntity.class, new JsonCallback<EmptyEntity>(new ExceptedErrorHandler()) {
            @Override
            public void onStart() {
                // The countdown starts as soon as the request begins, which blocks a second
                // request while this one is pending.
                getVeriCodeBtn.setVisibility(View.GONE);
                waitTv.setVisibility(View.VISIBLE);
                countDownTimer.start();
            }

            @Override
            public void onResult(boolean success) {
                // On failure, the countdown ends immediately so the user can ask again.
                if (!success) {
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }
            }
        });
    }
}
