/*
 * Pages fragments for a tab layout and lets the caller invalidate every page. All positions report
 * as changed, and item ids shift through advanceItemIds so that replaced pages get fresh ids.
 */
package com.garmeria.vender.user.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class TabPagerAdapter extends FragmentPagerItemAdapter {
    private long itemIdBase = 0;
    public TabPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page on a data change.
     */
    @Override public int getItemPosition(Object object) { return POSITION_NONE; }
    @Override public long getItemId(int position) { return itemIdBase + position; }

    /**
     * With 3 pages at base 0 and an advancement of 0, the base becomes 3 and the ids run from 3 to
     * 5, none matching the old 0 to 2.
     */
    public void advanceItemIds(int advancement) {
        itemIdBase += getCount() + advancement;
    }
}
