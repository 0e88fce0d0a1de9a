/*
 * Abstract data-binding holder for a city row: it exposes the name text view and a divider view as
 * public final fields, and keeps the bound city and index as @Bindable state that a subclass sets
 * and renders.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.device.CityData;

public abstract class CityBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final View divider;

  @Bindable
  protected CityData city;

  @Bindable
  protected int index;

  /**
   * Hands the binding component, root and local field count to ViewDataBinding, then stores the
   * two views the subclass passes in.
   */
  protected CityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView nameText, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameText = nameText;
    this.divider = divider;
  }
}
