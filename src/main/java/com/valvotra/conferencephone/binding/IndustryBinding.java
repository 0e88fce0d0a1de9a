/*
 * Abstract data-binding holder for an industry row: it exposes an icon, a name text view and a
 * divider as public final fields, and keeps the bound industry and index as @Bindable state for a
 * subclass to set and render.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.device.IndustryData;

public abstract class IndustryBinding extends ViewDataBinding {
  /**
   * The implementation maps this icon from an id-only slot and binds no data to it.
   */
  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final View divider;

  @Bindable
  protected IndustryData industry;

  @Bindable
  protected int index;

  protected IndustryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView icon, AppCompatTextView nameText, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.nameText = nameText;
    this.divider = divider;
  }
}
