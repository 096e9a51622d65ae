/*
 * Attaches click listeners to MainTempActivity's myPoint and myPointLine views, calling
 * onMyPointClick and onMyPointLineClick. Both views are required. No fields are bound, so unbind
 * has nothing to clear.
 */
package com.garmeria.vender.user.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmeria.vender.user.R;

public class MainTempActivity$$ViewBinder<T extends MainTempActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.myPoint, "method 'onMyPointClick'");
		// The debouncing listener drops repeated quick taps, so one burst of taps opens the screen
		// only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				View p0
			) {
				target.onMyPointClick();
			}
		});
		view = finder.findRequiredView(source, R.id.myPointLine, "method 'onMyPointLineClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				View p0
			) {
				target.onMyPointLineClick();
			}
		});
	}

	@Override public void unbind(T target) {
	}
}
