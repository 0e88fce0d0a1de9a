package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.appointment.AppointmentListData;
import com.valvotra.conferencephone.ui.appointment.AppointmentViewModel;

/**
 * Base for an appointment row of the home list (item_appointment_info): the day header, the time
 * range, the title, the host label and the table name, plus the bound appointment, its position and
 * the AppointmentViewModel that gets the row's clicks.
 */
public abstract class AppointmentListItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView dayText;

  @NonNull
  public final AppCompatTextView timeText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView hostText;

  @NonNull
  public final AppCompatTextView deviceText;

  @Bindable
  protected AppointmentListData appointment;

  @Bindable
  protected int position;

  @Bindable
  protected AppointmentViewModel viewModel;

  protected AppointmentListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView dayText, AppCompatTextView timeText, AppCompatTextView titleText,
      AppCompatTextView hostText, AppCompatTextView deviceText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dayText = dayText;
    this.timeText = timeText;
    this.titleText = titleText;
    this.hostText = hostText;
    this.deviceText = deviceText;
  }
}
