/*
 * Holds the single image view of a record-image item and three bindable inputs: the image data,
 * its position and the minutes view model. A subclass supplies the view through the constructor
 * and binds the inputs.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class RecordImageBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivImage;
    @Bindable
    protected com.valvotra.conferencephone.model.record.RecordImageData mRecordImage;
    @Bindable
    protected int mPosition;
    @Bindable
    protected com.valvotra.conferencephone.ui.minutes.MinutesViewModel mViewModel;

    protected RecordImageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView ivImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivImage = ivImage;
    }

}
