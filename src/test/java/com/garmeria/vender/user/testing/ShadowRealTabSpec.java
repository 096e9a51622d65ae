package com.garmeria.vender.user.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Overrides Robolectric's own TabSpec shadow so that the real TabSpec builds the indicators.
 */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
