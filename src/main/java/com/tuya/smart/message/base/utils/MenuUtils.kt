package com.tuya.smart.message.base.utils

import com.syteno.stencil.bean.IMenuBean
import com.syteno.stencil.bean.MenuBean

object MenuUtils {

    /**
     * Flattens the groups of described rows into the rows a list shows, in order.
     */
    @JvmStatic
    fun IMenuBeansChangeToMenuBeans(groups: List<List<IMenuBean>>): List<MenuBean> {
        val menuBeans = ArrayList<MenuBean>()
        groups.forEach { group ->
            group.forEach {
                menuBeans.add(MenuBean().apply {
                    tag = it.tag
                    title = it.title
                    switchMode = it.switchMode
                    target = it.target
                })
            }
        }
        return menuBeans
    }
}
