/*
 * Binds ConsumeRecordsActivity's listView to the R.id.list view found in the source, and clears
 * that field again on unbind.
 */
package com.garmeria.vender.user.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.garmeria.vender.user.R;

public class ConsumeRecordsActivity$$ViewBinder<T extends com.garmeria.vender.user.ui.activity.ConsumeRecordsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
