/*
 * Lets the user send free-text feedback along with contact details. onCreate installs a click
 * listener on the submit button that reads and trims both fields and rejects empty feedback with a
 * toast. Otherwise it posts both values as JSON while a loading dialog is shown. On success both
 * fields are cleared and a toast confirms, and failures are left to ExceptedErrorHandler.
 */
package com.garmeria.vender.user.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.dialog.LoadingDialog;
import com.garmeria.vender.user.net.core.entity.EmptyEntity;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.handler.ExceptedErrorHandler;
import com.garmeria.vender.user.util.StringUtils;
import com.garmeria.vender.user.util.ToastUtil;

public class FeedbackActivity extends BaseActivity {
    @Bind(R.id.feedbackEt)
    EditText feedbackEt;
    @Bind(R.id.contactStyleEt)
    EditText contactStyleEt;
    @Bind(R.id.submitBtn)
    Button commitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedbackStr = feedbackEt.getText().toString().trim();
                String contacts = contactStyleEt.getText().toString().trim();
                // Only the feedback is required, and the contact string is sent even when empty.
                // Because of the trim, input made only of spaces counts as empty.
                if (StringUtils.isEmpty(feedbackStr)) {
                    ToastUtil.show(R.string.feedback_cannot_empty);
                    return;
                }
                LoadingDialog dialog = new LoadingDialog(context, R.string.submitting);
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("suggestion", feedbackStr);
                jsonParams.put("contacts", contacts);
                // The body holds only the two trimmed fields, and every tap that passes the check
                // sends a new request.
                EntityRequest.postEntityWithJsonAndLoader("https://shop.vending.example:5007/report_suggestion?from=android&type=2&v=1", jsonParams, EmptyEntity.class, dialog, new JsonCallback<EmptyEntity>(new ExceptedErrorHandler()) {
                    @Override
                    public void onSuccess(EmptyEntity entity) {
                        // The fields are cleared only on success, so the text stays for another
                        // try after a failure.
                        feedbackEt.setText("");
                        contactStyleEt.setText("");
                        ToastUtil.show(R.string.submit_success);
                    }
                });
            }
        });
    }
}
