/*
 * Connects ChangeLocationActivity's fields and click handler to views in whatever source the
 * Finder searches. bind looks up each id, casts it to the field's type and stores it, with the
 * quoted text used to describe a missing view. unbind nulls the same fields again.
 */
package com.garmeria.vender.user.ui.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmeria.vender.user.R;

public class ChangeLocationActivity$$ViewBinder<T extends com.garmeria.vender.user.ui.activity.ChangeLocationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.city_list, "field 'cityListView'");
    target.cityListView = finder.castView(view, R.id.city_list, "field 'cityListView'");
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.locationTag, "field 'locationAcTv'");
    target.locationAcTv = finder.castView(view, R.id.locationTag, "field 'locationAcTv'");
    view = finder.findRequiredView(source, R.id.city, "field 'cityTv'");
    target.cityTv = finder.castView(view, R.id.city, "field 'cityTv'");
    view = finder.findRequiredView(source, R.id.cityArrow, "field 'cityArrowIv'");
    target.cityArrowIv = finder.castView(view, R.id.cityArrow, "field 'cityArrowIv'");
    // The city header has no field of its own. Only its click is wired here, and the debouncing
    // listener drops rapid repeat taps before they reach changeCity.
    view = finder.findRequiredView(source, R.id.cityParent, "method 'changeCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changeCity();
      }
    });
  }

  /**
   * Only the five view fields are cleared. The click listener set on the city header stays
   * attached to that view.
   */
  @Override public void unbind(T target) {
    target.cityListView = null;
    target.listView = null;
    target.locationAcTv = null;
    target.cityTv = null;
    target.cityArrowIv = null;
  }
}
