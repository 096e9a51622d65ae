/*
 * Sets and clears the webView field; R.id.webView must exist in the layout of any activity bound
 * through it.
 */
package com.garmeria.vender.user.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.garmeria.vender.user.R;

/**
 * Also binds subclasses such as ActDetailsActivity, which have no binder of their own.
 */
public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView casts to the field's ScrollWebView type, so a different view class under this id
    // fails at bind time.
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
