/*
 * Binds TabMainFragment's views and clicks. bind looks up five views by id, casts four of them to
 * their field types and stores all five in the fragment's fields. It also attaches click handlers
 * that call chooseVender, changeLocation and back. unbind nulls the same five fields.
 */
package com.garmeria.vender.user.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.view.XViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class TabMainFragment$$ViewBinder<T extends TabMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // every id here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.venderParent, "field 'venderParent'");
    target.venderParent = view;
    view = finder.findRequiredView(source, R.id.fragmentTabs, "field 'mSmartTabLayout'");
    target.mSmartTabLayout = finder.castView(view, R.id.fragmentTabs, "field 'mSmartTabLayout'");
    view = finder.findRequiredView(source, R.id.fragmentPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.fragmentPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.venderName, "field 'venderName'");
    target.venderName = finder.castView(view, R.id.venderName, "field 'venderName'");
    // The handler sits on the venderName view itself, and the debouncing listener drops a repeat
    // click arriving before the previous one was dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.chooseVender();
      }
    });
    view = finder.findRequiredView(source, R.id.venderAddr, "field 'venderAddr'");
    target.venderAddr = finder.castView(view, R.id.venderAddr, "field 'venderAddr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changeLocation();
      }
    });
    // ivBack gets no field, only the click handler, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.ivBack, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.venderParent = null;
    target.mSmartTabLayout = null;
    target.mViewPager = null;
    target.venderName = null;
    target.venderAddr = null;
  }
}
