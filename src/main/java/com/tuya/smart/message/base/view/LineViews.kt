/*
 * Callbacks through which presenters hand results to the LINE notification screens. They carry
 * device lists to show, a single device item, confirmations that a save went through, and, for the
 * notify page, its menu rows, switch state, count of checked devices and LINE state text.
 */
package com.tuya.smart.message.base.view

import com.syteno.stencil.bean.MenuBean
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.message.base.bean.line.LinePushDeviceBean

/**
 * The pages of the LINE notification settings, as their presenters drive them.
 */
interface ILineDeviceListView {
    fun upDataDeviceList(list: ArrayList<LinePushDeviceBean>)
}

interface ILineFamilyDeviceView {
    fun getFamilyHomeIds(homes: MutableList<HomeBean>)

    fun savePushDeviceSuccess()
}

interface ILinePushedDeviceListView {
    fun upDataDeviceList(list: ArrayList<LinePushDeviceBean>)

    fun removeItem(bean: LinePushDeviceBean)

    fun savePushedDeviceSuccess()
}

interface ILineNotifyView {
    fun updateList(items: List<MenuBean>?)

    fun jumpToLineDeviceActivity()

    fun upDateSwitchStatus(isOpen: Boolean)

    fun upDateCheckedDevice(count: Int)

    fun upDateLineState(state: String)
}
