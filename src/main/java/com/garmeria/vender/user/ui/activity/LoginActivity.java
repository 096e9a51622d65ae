/*
 * Login screen. It prefills the phone stored in UserSession, checks the typed phone and password
 * locally, and only then posts the credentials while a loading dialog shows. On a successful
 * response the callback records the sign-in for analytics, saves the phone, token and user to
 * UserSession, and broadcasts a login-success intent before closing. Two other buttons open
 * registration, or the reset-password screen in find-password mode. The fields and click handlers
 * are filled in by LoginActivity$$ViewBinder.
 */
package com.garmeria.vender.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.dialog.LoadingDialog;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.BasicInfoEntity;
import com.garmeria.vender.user.net.custom.handler.ExceptedErrorHandler;
import com.garmeria.vender.user.util.DeviceInfo;
import com.garmeria.vender.user.util.EncryptUtils;
import com.garmeria.vender.user.util.StringUtils;
import com.garmeria.vender.user.util.ToastUtil;
import com.garmeria.vender.user.util.UserSession;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity {
    @Bind(R.id.phoneEt)
    EditText phoneEt;
    @Bind(R.id.pwdEt)
    EditText pwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // When a phone was saved earlier, fill it in and move focus to the password so the user
        // only has to type that.
        if (UserSession.getPhone().length() > 0) {
            phoneEt.setText(UserSession.getPhone());
            pwdEt.requestFocus();
        }
    }

    @OnClick(R.id.loginBtn)
    void login() {
        // The input is trimmed before validation, so leading or trailing spaces do not fail the
        // phone check; it is final because the success callback reuses it.
        final String phone = phoneEt.getText().toString().trim();
        if (!StringUtils.isValidPhone(phone)) {
            ToastUtil.show(R.string.input_valid_phone);
            return;
        }

        String pwd = pwdEt.getText().toString().trim();
        // Accepts 6 to 16 characters after trimming; for example a 5-character password shows the
        // length hint and no request is sent.
        if (StringUtils.isEmpty(pwd) || (pwd.length() < 6 || pwd.length() > 16)) {
            ToastUtil.show(R.string.input_pwd_6_16);
            return;
        }

        LoadingDialog dialog = new LoadingDialog(this, R.string.logining);
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("uid", phone);
        // The password is sent through EncryptUtils.encrypt rather than as typed, and the device
        // id travels with the login.
        jsonParams.put("pass_word", EncryptUtils.encrypt(pwd));
        jsonParams.put("imei", DeviceInfo.getDeviceId(this));
        EntityRequest.postEntityWithJsonAndLoader("https://api.mall.example:5007/login?from=android&type=2&v=1",
                jsonParams, BasicInfoEntity.class, dialog,
                new JsonCallback<BasicInfoEntity>(new ExceptedErrorHandler()) {
                    @Override
                    public void onSuccess(BasicInfoEntity entity) {
                        MobclickAgent.onProfileSignIn(phone);

                        UserSession.setPhone(phone);
                        // The token and user come from the response's data and go into UserSession
                        // so they outlive this screen.
                        UserSession.setToken(entity.data.token);
                        UserSession.setUser(entity.data);

                        ToastUtil.showSuccess(R.string.login_success);
                        // Broadcast before finishing so listeners learn of the login even though
                        // this activity is about to close.
                        sendBroadcast(new Intent("com.garmeria.vender.user.ACTION_LOGIN_SUCCESS"));
                        finish();
                    }
                });
    }

    @OnClick(R.id.toRegisterBtn)
    void toRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @OnClick(R.id.findPwdBtn)
    void findPwd() {
        Intent intent = new Intent(this, ResetPwdActivity.class);
        // The extra selects ResetPwdActivity's find-password mode.
        intent.putExtra(ResetPwdActivity.EXTRA_TYPE, ResetPwdActivity.TYPE_FIND_PWD);
        startActivity(intent);
    }
}
