/*
 * Wires AboutActivity's views. bind finds the version and success text views and the logo in the
 * source, stores the text views on the target and hooks the logo's click to onLogoClick. unbind
 * clears the two stored text views. bind must run after the layout is inflated, since each lookup
 * requires its view to exist.
 */
package com.garmeria.vender.user.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmeria.vender.user.R;

public class AboutActivity$$ViewBinder<T extends com.garmeria.vender.user.ui.activity.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument names the member being bound and appears in the error raised when the
    // view is missing.
    view = finder.findRequiredView(source, R.id.version, "field 'versionTv'");
    target.versionTv = finder.castView(view, R.id.version, "field 'versionTv'");
    view = finder.findRequiredView(source, R.id.success, "field 'tvSuccess'");
    target.tvSuccess = finder.castView(view, R.id.success, "field 'tvSuccess'");
    view = finder.findRequiredView(source, R.id.logo, "method 'onLogoClick'");
    // Rapid repeated taps on the logo are debounced, so onLogoClick fires once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        
        target.onLogoClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.versionTv = null;
    target.tvSuccess = null;
  }
}
