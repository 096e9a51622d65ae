/*
 * Implements both ScrollWebView page-limit callbacks as empty methods, for subclasses to override
 * selectively.
 */
package com.garmeria.vender.user.callback;

import com.garmeria.vender.user.view.ScrollWebView;

public class PageLimitListener implements ScrollWebView.OnPageReachLimitListener {

	@Override
	public void onPageTop() {
	}

	@Override
	public void onPageEnd() {
	}

}
