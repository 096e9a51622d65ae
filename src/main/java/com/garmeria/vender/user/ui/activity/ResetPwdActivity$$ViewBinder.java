/*
 * Binds ResetPwdActivity's phone, password and code inputs, its code button and its countdown
 * label to fields. It also attaches debounced listeners that call getVeriCode, and register when
 * okBtn is tapped. findRequiredView throws when an id is missing, so the layout must contain all
 * of them. unbind nulls the five view fields.
 */
package com.garmeria.vender.user.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmeria.vender.user.R;

public class ResetPwdActivity$$ViewBinder<T extends ResetPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phoneEt, "field 'phoneEt'");
    target.phoneEt = finder.castView(view, R.id.phoneEt, "field 'phoneEt'");
    view = finder.findRequiredView(source, R.id.pwdEt, "field 'pwdEt'");
    target.pwdEt = finder.castView(view, R.id.pwdEt, "field 'pwdEt'");
    view = finder.findRequiredView(source, R.id.veriCodeEt, "field 'veriCodeEt'");
    target.veriCodeEt = finder.castView(view, R.id.veriCodeEt, "field 'veriCodeEt'");
    view = finder.findRequiredView(source, R.id.getVeriCodeBtn, "field 'getVeriCodeBtn' and method 'getVeriCode'");
    target.getVeriCodeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getVeriCode();
      }
    });
    view = finder.findRequiredView(source, R.id.waitTv, "field 'waitTv'");
    target.waitTv = finder.castView(view, R.id.waitTv, "field 'waitTv'");
    // okBtn has no field and is looked up only so that a tap calls the activity's register method.
    view = finder.findRequiredView(source, R.id.okBtn, "method 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.register();
      }
    });
  }

  /**
   * Once these fields are null, ResetPwdActivity's timer callbacks skip their view updates.
   */
  @Override public void unbind(T target) {
    target.phoneEt = null;
    target.pwdEt = null;
    target.veriCodeEt = null;
    target.getVeriCodeBtn = null;
    target.waitTv = null;
  }
}
