package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.org.OrgData;

/**
 * Base for a company row (item_devices_company) of the org pickers: the name text and the divider,
 * plus the bound org and its position.
 */
public abstract class OrgItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final View divider;

  @Bindable
  protected OrgData org;

  @Bindable
  protected int position;

  protected OrgItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView nameText, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameText = nameText;
    this.divider = divider;
  }
}
