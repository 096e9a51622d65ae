/*
 * Binds RechargeActivity's pay type label and hooks up two click handlers: the label calls
 * changePayType and the recharge button calls recharge. Both go through DebouncingOnClickListener,
 * so a rapid second tap is dropped. target is final because the anonymous listeners capture it.
 * The button has no field, so unbind clears only payTypeDesc.
 */
package com.garmeria.vender.user.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmeria.vender.user.R;

public class RechargeActivity$$ViewBinder<T extends com.garmeria.vender.user.ui.activity.RechargeActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.payTypeDesc, "field 'payTypeDesc' and method 'changePayType'");
    target.payTypeDesc = finder.castView(view, R.id.payTypeDesc, "field 'payTypeDesc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePayType();
      }
    });
    view = finder.findRequiredView(source, R.id.rechargeBtn, "method 'recharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recharge();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.payTypeDesc = null;
  }
}
