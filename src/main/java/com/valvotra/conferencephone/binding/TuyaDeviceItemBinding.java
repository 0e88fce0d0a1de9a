/*
 * Abstract base for a Tuya device row, holding the arrow icon, device icon and name text passed by
 * a subclass in public final fields. Its DeviceBean, position and DeviceSceneViewModel variables
 * are protected @Bindable fields; the concrete binding fills the icon and name from the device and
 * forwards row clicks to the view model.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.ui.tuya.DeviceSceneViewModel;
import com.tuya.smart.sdk.bean.DeviceBean;

public abstract class TuyaDeviceItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView arrowIcon;
    @NonNull
    public final AppCompatImageView icon;
    @NonNull
    public final AppCompatTextView nameText;
    @Bindable
    protected DeviceBean device;
    @Bindable
    protected int position;
    @Bindable
    protected DeviceSceneViewModel presenter;

    /**
     * Views arrive in the order arrow, icon, name; the two image views share a type, so swapping
     * them still compiles but binds the wrong view.
     */
    protected TuyaDeviceItemBinding(Object bindingComponent, View root, int localFieldCount
            , AppCompatImageView arrowIcon
            , AppCompatImageView icon
            , AppCompatTextView nameText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.arrowIcon = arrowIcon;
        this.icon = icon;
        this.nameText = nameText;
    }
}
