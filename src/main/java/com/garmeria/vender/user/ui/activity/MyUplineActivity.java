/*
 * Displays the upline's phone number, formatted, as passed in by the caller, or a placeholder
 * string when none was given.
 */
package com.garmeria.vender.user.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.util.StringUtils;

/**
 * 我的上线: the upline's phone comes in the "phone" extra, which is absent when there is none.
 */
public class MyUplineActivity extends BaseActivity {

    @Bind(R.id.phone)
    TextView phoneTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds phoneTv through BaseActivity, so it must come before the text is set.
        setContentView(R.layout.activity_my_upline);

        String phone = getIntent().getStringExtra("phone");
        // Both a missing extra and an empty string show the nothing text.
        if (StringUtils.isEmpty(phone)) {
            phoneTv.setText(R.string.nothing);
        } else {
            phoneTv.setText(StringUtils.formatPhone(phone));
        }
    }
}
