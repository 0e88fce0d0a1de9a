/*
 * Declares the binding base for a layout that holds only a RecyclerView. The bound row data and
 * its position are kept for a subclass to apply to that list.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvotra.conferencephone.model.appointment.AppointmentRlvData;

/**
 * Base for the item_appointment_rlv binding: a layout that is only a RecyclerView.
 */
public abstract class AppointmentRlvBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @Bindable
  protected AppointmentRlvData data;

  /**
   * Stays 0 until a subclass sets it.
   */
  @Bindable
  protected int position;

  protected AppointmentRlvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
}
