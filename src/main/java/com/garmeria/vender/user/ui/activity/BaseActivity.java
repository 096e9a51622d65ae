/*
 * Base class for the app's screens. It records each activity in ActivityStack from creation to
 * destruction, exposes the activity as the context and activity fields, and binds ButterKnife
 * views whenever a layout resource is set.
 */
package com.garmeria.vender.user.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.garmeria.vender.user.util.ActivityStack;

public class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;
        // Pushed before a subclass's onCreate body runs, so even an activity that finishes at once
        // is tracked until onDestroy removes it.
        ActivityStack.getInstance().push(this);
    }

    /**
     * 设置布局后立即绑定 ButterKnife，子类紧接着就能使用 @Bind 字段
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ButterKnife.unbind(this);
        ActivityStack.getInstance().remove(this);
    }
}
