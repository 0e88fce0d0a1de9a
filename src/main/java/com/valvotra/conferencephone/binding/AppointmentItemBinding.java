/*
 * Holds the views of one appointment row (an icon, date and title texts, and a divider) and its
 * three bindable inputs: the appointment, its position and the view model that receives clicks. A
 * subclass passes the views into the constructor and keeps the inputs current.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class AppointmentItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivIcon;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvDate;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvTitle;
    @NonNull
    public final android.view.View vDivider;
    @Bindable
    protected com.valvotra.conferencephone.model.appointment.AppointmentListData mAppointment;
    @Bindable
    protected int mPosition;
    /**
     * The subclass's click and long-click handlers pass the row's position and appointment to this
     * model. While it is null, taps do nothing.
     */
    @Bindable
    protected com.valvotra.conferencephone.ui.record.RecordFragmentViewModel mViewModel;

    protected AppointmentItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivIcon
        , androidx.appcompat.widget.AppCompatTextView tvDate
        , androidx.appcompat.widget.AppCompatTextView tvTitle
        , android.view.View vDivider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.tvDate = tvDate;
        this.tvTitle = tvTitle;
        this.vDivider = vDivider;
    }

}
