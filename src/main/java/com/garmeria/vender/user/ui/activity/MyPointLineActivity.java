/*
 * Shows a fixed layout for the point line detail page; it loads no data and keeps no state of its
 * own.
 */
package com.garmeria.vender.user.ui.activity;

import android.os.Bundle;

import com.garmeria.vender.user.R;

/**
 * 我的流量线路详细页
 */
public class MyPointLineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point_line);
    }
}
