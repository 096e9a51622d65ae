/*
 * A ViewPager subclass with only the two standard constructors; it inherits all behaviour from
 * ViewPager and acts exactly like one.
 */
package com.garmeria.vender.user.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 商品分类页面的ViewPager
 */
public class XViewPager extends ViewPager {

    public XViewPager(Context context) {
        super(context);
    }

    public XViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
