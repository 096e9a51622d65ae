/*
 * Binder that ButterKnife uses to set MyUplineActivity.phoneTv from R.id.phone and to null it
 * again on unbind.
 */
package com.garmeria.vender.user.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.garmeria.vender.user.R;

public class MyUplineActivity$$ViewBinder<T extends MyUplineActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If R.id.phone is missing from the layout, binding fails and the error names phoneTv.
    view = finder.findRequiredView(source, R.id.phone, "field 'phoneTv'");
    target.phoneTv = finder.castView(view, R.id.phone, "field 'phoneTv'");
  }

  @Override public void unbind(T target) {
    target.phoneTv = null;
  }
}
