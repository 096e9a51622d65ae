package com.garmeria.vender.user.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Overrides Robolectric's own TabHost shadow so that the real TabHost runs (MainActivity reads
 * the tab views it adds).
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
