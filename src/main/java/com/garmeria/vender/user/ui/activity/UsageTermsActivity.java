/*
 * Shows the fixed usage-terms layout and nothing else; it reads no extras and sends no requests.
 */
package com.garmeria.vender.user.ui.activity;

import android.os.Bundle;

import com.garmeria.vender.user.R;

public class UsageTermsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_terms);
    }
}
