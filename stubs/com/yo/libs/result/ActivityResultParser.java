// Stand-in for com.yo.libs.result.ActivityResultParser: the error message an activity result carries.
package com.yo.libs.result;

import android.content.Intent;

public class ActivityResultParser {
    /** 结果中 "error" (或 "msg") 附加数据的文字, 没有则为 "" */
    public static String parse(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return "";
        }
        String err = data.getStringExtra("error");
        if (err == null || err.isEmpty()) {
            err = data.getStringExtra("msg");
        }
        return err == null ? "" : err;
    }
}
