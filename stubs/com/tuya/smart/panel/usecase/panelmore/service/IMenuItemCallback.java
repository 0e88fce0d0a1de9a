/*
 * Stand-in for the Tuya panel bundle (not served here): receives a More-menu item built asynchronously.
 */
package com.tuya.smart.panel.usecase.panelmore.service;

import com.tuya.smart.panel.usecase.panelmore.bean.IMenuBean;

public interface IMenuItemCallback {
    void onMenuItem(IMenuBean menuBean);
}
