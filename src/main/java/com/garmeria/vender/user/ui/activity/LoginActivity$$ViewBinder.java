/*
 * Connects LoginActivity's layout to the activity. bind looks up the phone and password inputs and
 * stores them in the target's fields. It then attaches click listeners to three buttons that call
 * login, toRegister and findPwd. Every lookup is required, so a layout missing one of these ids
 * fails during bind. unbind clears only the two field references and leaves the listeners in
 * place.
 */
package com.garmeria.vender.user.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmeria.vender.user.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.phoneEt, "field 'phoneEt'");
		target.phoneEt = finder.castView(view, R.id.phoneEt, "field 'phoneEt'");
		view = finder.findRequiredView(source, R.id.pwdEt, "field 'pwdEt'");
		target.pwdEt = finder.castView(view, R.id.pwdEt, "field 'pwdEt'");
		view = finder.findRequiredView(source, R.id.loginBtn, "method 'login'");
		// The debouncing listener drops repeat taps that arrive in quick succession, which keeps a
		// double tap from sending two login requests.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				View p0
			) {
				target.login();
			}
		});
		view = finder.findRequiredView(source, R.id.toRegisterBtn, "method 'toRegister'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				View p0
			) {
				target.toRegister();
			}
		});
		view = finder.findRequiredView(source, R.id.findPwdBtn, "method 'findPwd'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				View p0
			) {
				target.findPwd();
			}
		});
	}

	@Override public void unbind(T target) {
		target.phoneEt = null;
		target.pwdEt = null;
	}
}
