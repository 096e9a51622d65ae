/*
 * Finds each view the cart fragment needs by resource id, stores it in the matching field of the
 * target and attaches the click handlers that call goPay and changePayType. bind runs from
 * ButterKnife.bind in onViewCreated and unbind from ButterKnife.unbind in onDestroyView, which
 * clears every field bind set, so the fragment holds no views between those two calls.
 */
package com.garmeria.vender.user.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmeria.vender.user.R;

public class TabShoppingCartFragement$$ViewBinder<T extends TabShoppingCartFragement> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the inflated layout, and the
        // description string names the field it was looked up for, so the failure points straight
        // at it.
        view = finder.findRequiredView(source, R.id.list, "field 'listView'");
        // castView returns the type the assignment expects, here a ListView, so a view of a
        // different type fails at this point rather than later.
        target.listView = finder.castView(view, R.id.list, "field 'listView'");
        view = finder.findRequiredView(source, R.id.payParent, "field 'payParent'");
        // payParent and emptyShoppingCartParent are plain View fields, so they are assigned
        // without a cast.
        target.payParent = view;
        view = finder.findRequiredView(source, R.id.emptyShoppingCartParent, "field 'emptyShoppingCartParent'");
        target.emptyShoppingCartParent = view;
        view = finder.findRequiredView(source, R.id.totalPrice, "field 'totalPriceTv'");
        target.totalPriceTv = finder.castView(view, R.id.totalPrice, "field 'totalPriceTv'");
        view = finder.findRequiredView(source, R.id.totalScore, "field 'totalScoreTv'");
        target.totalScoreTv = finder.castView(view, R.id.totalScore, "field 'totalScoreTv'");
        view = finder.findRequiredView(source, R.id.useScore, "field 'useScoreEt'");
        target.useScoreEt = finder.castView(view, R.id.useScore, "field 'useScoreEt'");
        view = finder.findRequiredView(source, R.id.deductionPrice, "field 'deductionPriceTv'");
        target.deductionPriceTv = finder.castView(view, R.id.deductionPrice, "field 'deductionPriceTv'");
        view = finder.findRequiredView(source, R.id.payPrice, "field 'payPriceTv'");
        target.payPriceTv = finder.castView(view, R.id.payPrice, "field 'payPriceTv'");
        view = finder.findRequiredView(source, R.id.goPay, "field 'goPayBtn' and method 'goPay'");
        target.goPayBtn = finder.castView(view, R.id.goPay, "field 'goPayBtn'");
        // DebouncingOnClickListener ignores rapid repeated clicks, so a quick double tap does not
        // call goPay twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.goPay();
                    }
                });
        // The same element fills a field and carries a click handler, so it is looked up once and
        // used for both.
        view = finder.findRequiredView(source, R.id.payTypeDesc, "field 'payTypeDesc' and method 'changePayType'");
        target.payTypeDesc = finder.castView(view, R.id.payTypeDesc, "field 'payTypeDesc'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.changePayType();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        // Each field set in bind is nulled here; a field added to bind needs a matching line in
        // this method.
        target.listView = null;
        target.payParent = null;
        target.emptyShoppingCartParent = null;
        target.totalPriceTv = null;
        target.totalScoreTv = null;
        target.useScoreEt = null;
        target.deductionPriceTv = null;
        target.payPriceTv = null;
        target.goPayBtn = null;
        target.payTypeDesc = null;
    }
}
