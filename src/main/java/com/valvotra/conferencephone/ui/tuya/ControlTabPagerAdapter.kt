/*
 * Feeds a view pager one fragment per tab, titling each page from the categories entry at the same
 * position.
 */
package com.valvotra.conferencephone.ui.tuya

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.valvotra.conferencephone.model.tuya.ControlTabData

class ControlTabPagerAdapter(
    fm: FragmentManager,
    private val categories: List<ControlTabData>,
    private val fragments: List<Fragment>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return categories[position].title
    }

    /**
     * The page count follows categories, so fragments needs at least as many entries as
     * categories.
     */
    override fun getCount(): Int {
        return categories.size
    }
}
