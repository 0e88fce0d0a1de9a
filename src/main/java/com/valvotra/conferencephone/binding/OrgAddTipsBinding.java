package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.org.OrgAddTips;

/**
 * Base for a failed-import row (item_contact_list_tips): the reason header of its error group, the
 * name and the mobile number, plus the bound tip and its position.
 */
public abstract class OrgAddTipsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView reasonText;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatTextView mobileText;

  @Bindable
  protected OrgAddTips tips;

  @Bindable
  protected int position;

  protected OrgAddTipsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView reasonText, AppCompatTextView nameText, AppCompatTextView mobileText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.reasonText = reasonText;
    this.nameText = nameText;
    this.mobileText = mobileText;
  }
}
