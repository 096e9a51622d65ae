/*
 * Every callback does nothing, so callers subclass it, often anonymously, and override only the
 * one they need, usually afterTextChanged.
 */
package com.garmeria.vender.user.callback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 空实现的 TextWatcher，按需覆盖。
 */
public class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
