/*
 * Abstract binding for a time-line row: it holds one non-null text view and two bindable
 * variables, a TimeLineData and a position, that the subclass reads while binding.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.appointment.TimeLineData;

public abstract class TimeLineItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView timeText;
    @Bindable
    protected TimeLineData mTimeLine;
    @Bindable
    protected int mPosition;

    /**
     * Stores the text view the subclass has already located.
     */
    protected TimeLineItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  AppCompatTextView timeText
            ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.timeText = timeText;
    }
}
