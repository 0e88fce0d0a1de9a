/*
 * Holds the views and bindable inputs for one location row: two text views and a divider, plus the
 * location data and the row position. A subclass passes the views in once through the constructor
 * and then fills the texts and the description color from the inputs.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.device.AmapData;

public abstract class AmapItemBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvLocationName;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvLocationDesc;
    @NonNull
    public final android.view.View vDivider;
    @Bindable
    protected AmapData mAmapData;
    @Bindable
    protected int mPosition;

    protected AmapItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView tvLocationName
        , androidx.appcompat.widget.AppCompatTextView tvLocationDesc
        , android.view.View vDivider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvLocationName = tvLocationName;
        this.tvLocationDesc = tvLocationDesc;
        this.vDivider = vDivider;
    }

    /**
     * Returns the position last stored by the subclass setter. Reading it never triggers a rebind.
     */
    public int getPosition() {
        return mPosition;
    }

}
