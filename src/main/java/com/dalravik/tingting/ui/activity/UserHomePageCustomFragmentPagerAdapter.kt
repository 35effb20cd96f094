/*
 * Feeds a fixed list of fragments to a pager through the state-saving support adapter, so page
 * count and page order match the list exactly.
 */
package com.dalravik.tingting.ui.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class UserHomePageCustomFragmentPagerAdapter(
        private val fragments: List<Fragment>, val fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        // Returns the list's own instance, so a position outside the list throws.
        return fragments[position]
    }
}
