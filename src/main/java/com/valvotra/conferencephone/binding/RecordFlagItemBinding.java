/*
 * Stores the flag icon and arrow icon passed by a subclass in public final fields so callers can
 * reach them directly. The three @Bindable variables are protected, so only subclasses assign
 * them; this class neither reads them nor touches the views.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.record.RecordFlagData;
import com.valvotra.conferencephone.ui.minutes.MinutesViewModel;

/**
 * Base class for a record flag row with two image views. flagData, position and viewModel are
 * its bindable variables.
 */
public abstract class RecordFlagItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView flagIcon;
    @NonNull
    public final AppCompatImageView arrowIcon;
    @Bindable
    protected RecordFlagData mFlagData;
    /**
     * A primitive int, so it reads 0 until a subclass assigns it.
     */
    @Bindable
    protected int mPosition;
    @Bindable
    protected MinutesViewModel mViewModel;

    protected RecordFlagItemBinding(Object bindingComponent, View root, int localFieldCount
            , AppCompatImageView flagIcon
            , AppCompatImageView arrowIcon
    ) {
        super(bindingComponent, root, localFieldCount);
        this.flagIcon = flagIcon;
        this.arrowIcon = arrowIcon;
    }
}
