/*
 * Wires ConsumeRecordsDetailsActivity's view fields to its layout and clears them again. bind
 * looks up each id in source through finder, casts the view to the field's type and stores it on
 * target. findRequiredView reports a missing id using the quoted description, which names the
 * field. unbind nulls the same ten fields, so it only makes sense after bind, and the target must
 * not use those fields after it.
 */
package com.garmeria.vender.user.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmeria.vender.user.R;

public class ConsumeRecordsDetailsActivity$$ViewBinder<T extends ConsumeRecordsDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.orderId, "field 'orderIdTv'");
    target.orderIdTv = finder.castView(view, R.id.orderId, "field 'orderIdTv'");
    view = finder.findRequiredView(source, R.id.buyTime, "field 'buyTimeTv'");
    target.buyTimeTv = finder.castView(view, R.id.buyTime, "field 'buyTimeTv'");
    view = finder.findRequiredView(source, R.id.venderName, "field 'venderNameTv'");
    target.venderNameTv = finder.castView(view, R.id.venderName, "field 'venderNameTv'");
    view = finder.findRequiredView(source, R.id.venderAddr, "field 'venderAddrTv'");
    target.venderAddrTv = finder.castView(view, R.id.venderAddr, "field 'venderAddrTv'");
    view = finder.findRequiredView(source, R.id.goodsPrice, "field 'goodsPriceTv'");
    target.goodsPriceTv = finder.castView(view, R.id.goodsPrice, "field 'goodsPriceTv'");
    view = finder.findRequiredView(source, R.id.scoreDeduction, "field 'scoreDeductionTv'");
    target.scoreDeductionTv = finder.castView(view, R.id.scoreDeduction, "field 'scoreDeductionTv'");
    view = finder.findRequiredView(source, R.id.payType, "field 'payTypeTv'");
    target.payTypeTv = finder.castView(view, R.id.payType, "field 'payTypeTv'");
    view = finder.findRequiredView(source, R.id.realPay, "field 'realPayTv'");
    target.realPayTv = finder.castView(view, R.id.realPay, "field 'realPayTv'");
    // The tvRightText view is both the refundTv field and the refund trigger.
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables, so a fast
    // double tap calls target.onRefund only once.
    view = finder.findRequiredView(source, R.id.tvRightText, "field 'refundTv' and method 'onRefund'");
    target.refundTv = finder.castView(view, R.id.tvRightText, "field 'refundTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRefund();
      }
    });
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
  }

  /**
   * Drops every view reference that bind stored, so the target no longer holds the layout's views.
   * The click listener set in bind is not removed here.
   */
  @Override public void unbind(T target) {
    target.orderIdTv = null;
    target.buyTimeTv = null;
    target.venderNameTv = null;
    target.venderAddrTv = null;
    target.goodsPriceTv = null;
    target.scoreDeductionTv = null;
    target.payTypeTv = null;
    target.realPayTv = null;
    target.refundTv = null;
    target.listView = null;
  }
}
