/*
 * Binds NearVenderActivity's single list field to the view with the list id, failing if that view
 * is missing. unbind nulls the field so the view is not held after teardown.
 */
package com.garmeria.vender.user.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.garmeria.vender.user.R;

public class NearVenderActivity$$ViewBinder<T extends com.garmeria.vender.user.ui.activity.NearVenderActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
  }
}
