/*
 * Stand-in for the Tuya panel bundle (not served here): the service through which the app adds items to a panel's
 * More menu and handles their clicks; the app implements it.
 */
package com.tuya.smart.panel.usecase.panelmore.service;

import android.content.Context;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.panel.usecase.panelmore.bean.IMenuBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

public abstract class AbsPanelMoreExpandService extends MicroService {

    public abstract IMenuBean insertDevMenuItem(Context context, String key, boolean isAdmin, DeviceBean deviceBean,
                                                float order);

    public abstract void insertDevMenuItemAsync(Context context, String key, boolean isAdmin, DeviceBean deviceBean,
                                                float order, IMenuItemCallback callback);

    public abstract IMenuBean insertGroupMenuItem(Context context, String key, boolean isAdmin, GroupBean groupBean,
                                                  float order);

    public abstract void insertGroupMenuItemAsync(Context context, String key, boolean isAdmin, GroupBean groupBean,
                                                  float order, IMenuItemCallback callback);

    public abstract void devClickItem(Context context, int id, DeviceBean deviceBean, boolean isAdmin);

    public abstract void groupClickItem(Context context, int id, GroupBean groupBean, boolean isAdmin);
}
