/*
 * Links a BottomNavigationView to a ViewPager so that tapping a menu item shows the page at the
 * same position. setupWithViewPager installs the listener, and selectViewPagerItem looks up the
 * tapped item's index in the menu and moves the pager there.
 */
package com.valvotra.common.component.view

import android.view.MenuItem
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * 将BottomNavigationView与ViewPager进行关联
 * @param viewPager 关联用的ViewPager
 */
fun BottomNavigationView.setupWithViewPager(viewPager: ViewPager) {
    setOnNavigationItemSelectedListener {
        selectViewPagerItem(this, viewPager, it)
    }
}

/**
 * 底部导航条选中Item时进行回调，使ViewPager切换到对应的页面
 * @param navigationView 底部导航条
 * @param viewPager 进行切换的ViewPager
 * @param item 选中的Item
 */
private fun selectViewPagerItem(navigationView: BottomNavigationView, viewPager: ViewPager, item: MenuItem): Boolean {
    var result = false
    // The menu position is used as the page index. If no item matches, false is returned and the
    // tap is not shown as a selection.
    for (indexOfItem in 0 until navigationView.menu.size()) {
        if (item == navigationView.menu.getItem(indexOfItem)) {
            viewPager.setCurrentItem(indexOfItem, false)
            result = true
            break
        }
    }
    return result
}
