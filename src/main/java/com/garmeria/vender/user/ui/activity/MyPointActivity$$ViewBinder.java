/*
 * Wires MyPointActivity's four view fields to the views with matching ids in the given source, and
 * nulls them again on unbind. findRequiredView fails when an id is missing, and the quoted field
 * name is only used in that failure message.
 */
package com.garmeria.vender.user.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.garmeria.vender.user.R;

public class MyPointActivity$$ViewBinder<T extends com.garmeria.vender.user.ui.activity.MyPointActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.todayTotalFlow, "field 'todayTotalFlowTv'");
    target.todayTotalFlowTv = finder.castView(view, R.id.todayTotalFlow, "field 'todayTotalFlowTv'");
    view = finder.findRequiredView(source, R.id.thisMonthFlow, "field 'thisMonthFlowTv'");
    target.thisMonthFlowTv = finder.castView(view, R.id.thisMonthFlow, "field 'thisMonthFlowTv'");
    view = finder.findRequiredView(source, R.id.flowParent, "field 'flowParent'");
    // flowParent is declared as a plain View, so it is stored without castView.
    target.flowParent = view;
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.todayTotalFlowTv = null;
    target.thisMonthFlowTv = null;
    target.flowParent = null;
    target.listView = null;
  }
}
