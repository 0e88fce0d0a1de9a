/*
 * Gives a tabbed view pager one page per home, in list order. Each page is a
 * LineDeviceListFragment built from that home's id and name, and each tab's title is the home
 * name. setData replaces the home list as a whole. No tab has an image.
 */
package com.tuya.smart.message.base.adapter.line

import android.net.Uri
import android.text.Spanned

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.message.base.activity.line.LineDeviceListFragment
import com.tuya.smart.uispecs.component.tab.ITabPagerAdapter

import java.util.ArrayList

class LineDeviceViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1), ITabPagerAdapter {
    private var homes: List<HomeBean> = ArrayList()
    val data: List<HomeBean>?
        get() = homes

    /**
     * Only swaps the list reference. The pager picks up the new page count and titles after
     * notifyDataSetChanged is called on this adapter.
     */
    fun setData(list: List<HomeBean>) {
        homes = list
    }

    override fun getItem(position: Int): Fragment {
        // Each call builds a fresh fragment from the home at this position. The position must be
        // below getCount, or the list lookup throws.
        return LineDeviceListFragment.newInstance(homes.get(position).homeId, homes.get(position).name, 0)
    }

    override fun getCount(): Int {
        return homes.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return homes.get(position).name
    }

    override fun getPageImage(position: Int): Spanned? {
        return null
    }

    override fun getPageImageUri(position: Int): Uri? {
        return null
    }
}
