/*
 * Simple home screen with two entries that open MyPointActivity and MyPointLineActivity, wired by
 * its ViewBinder. Back is always consumed and routed to handleExitPress.
 */
package com.garmeria.vender.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.OnClick;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.util.ToastUtil;

public class MainTempActivity extends BaseActivity {
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_temp);
    }

    @OnClick(R.id.myPoint)
    void onMyPointClick() {
        startActivity(new Intent(this, MyPointActivity.class));
    }

    @OnClick(R.id.myPointLine)
    void onMyPointLineClick() {
        startActivity(new Intent(this, MyPointLineActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExitPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A press more than 2000 ms after the last recorded one only shows a hint and stores the time.
     * A press within 2000 ms finishes this activity without ending the process.
     */
    private void handleExitPress() {
        long delta = System.currentTimeMillis() - lastBackPressTime;
        if (delta > 2000) {
            ToastUtil.show(R.string.one_more_time_to_exit);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            System.gc();
            finish();
        }
    }
}
