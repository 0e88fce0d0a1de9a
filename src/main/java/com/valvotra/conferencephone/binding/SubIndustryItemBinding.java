/*
 * Base type for a sub-industry list row binding. It holds the name text and divider views and the
 * bound data and row index, which SubIndustryItemBindingImpl uses to set the name and to show the
 * divider on even rows.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.device.SubIndustryData;

public abstract class SubIndustryItemBinding extends ViewDataBinding {
  @Bindable
  protected SubIndustryData mSubIndustry;

  @Bindable
  protected int mIndex;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final View divider;

  protected SubIndustryItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView name, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.name = name;
    this.divider = divider;
  }
}
