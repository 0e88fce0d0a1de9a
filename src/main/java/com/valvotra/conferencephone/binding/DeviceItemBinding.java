package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.peldazo.eshowmedia.model.DeviceModel;
import com.valvotra.conferencephone.ui.mine.MineViewModel;

/**
 * Base for a mirroring device row (item_devices_miracast): the name text and the divider, plus the
 * device, its position and the view model that gets the row's clicks.
 */
public abstract class DeviceItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final View divider;

  @Bindable
  protected DeviceModel device;

  @Bindable
  protected int position;

  @Bindable
  protected MineViewModel viewModel;

  protected DeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView nameText, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameText = nameText;
    this.divider = divider;
  }
}
