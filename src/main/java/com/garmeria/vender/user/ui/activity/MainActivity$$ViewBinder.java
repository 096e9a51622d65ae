/*
 * Looks up the splash image and ad image views in MainActivity's layout and stores them in its
 * fields. Both are required, so a layout without either id fails at bind time. unbind clears both
 * fields.
 */
package com.garmeria.vender.user.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.garmeria.vender.user.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.app_start_image, "field 'appStartImage'");
		target.appStartImage = finder.castView(view, R.id.app_start_image, "field 'appStartImage'");
		view = finder.findRequiredView(source, R.id.ad_image, "field 'adImage'");
		target.adImage = finder.castView(view, R.id.ad_image, "field 'adImage'");
	}

	@Override public void unbind(T target) {
		target.appStartImage = null;
		target.adImage = null;
	}
}
