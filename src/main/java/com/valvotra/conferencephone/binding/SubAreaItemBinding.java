/*
 * Holds the views of one sub-area row (an icon, a name text and a divider) and its bindable
 * sub-area data and position. A subclass passes the views in once and fills the name from the
 * data.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.device.SubAreaData;

public abstract class SubAreaItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView ivIcon;
    @NonNull
    public final AppCompatTextView tvName;
    @NonNull
    public final View vDivider;
    @Bindable
    protected SubAreaData mSubArea;
    /**
     * The subclass setter only stores this value, so changing it alone marks nothing dirty and
     * triggers no rebind.
     */
    @Bindable
    protected int mPosition;

    protected SubAreaItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView ivIcon
        , AppCompatTextView tvName
        , View vDivider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.tvName = tvName;
        this.vDivider = vDivider;
    }

}
