/*
 * Abstract data-binding holder for a device status row: it exposes count, name and action text
 * views as public final fields, and keeps the device status, the row index and a
 * CompanyInfoViewModel as @Bindable state for a subclass to render.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.appointment.DeviceStatusData;
import com.valvotra.conferencephone.ui.company.CompanyInfoViewModel;

public abstract class DeviceStatusBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatTextView actionText;

  @Bindable
  protected DeviceStatusData deviceStatus;

  @Bindable
  protected int index;

  /**
   * The implementation calls onDeviceItemClick on this view model when the action text is clicked.
   * When the field is null, clicks are dropped.
   */
  @Bindable
  protected CompanyInfoViewModel viewModel;

  protected DeviceStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView countText, AppCompatTextView nameText, AppCompatTextView actionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countText = countText;
    this.nameText = nameText;
    this.actionText = actionText;
  }
}
