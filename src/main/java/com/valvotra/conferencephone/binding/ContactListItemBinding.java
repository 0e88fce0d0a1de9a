/*
 * Base type for a contact list row binding. It holds the row's ten views as final public fields
 * and three bound variables as protected fields: the contact, the position and the view model.
 * ContactListItemBindingImpl fills these through its setters and reads them when it binds views or
 * handles clicks. The views are passed in once by the constructor and are never replaced.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.common.component.view.CircleImageView;
import com.valvotra.conferencephone.model.mine.ContactsData;
import com.valvotra.conferencephone.ui.mine.ContactsViewModel;
import com.valvotra.conferencephone.view.CircleTextImage;

public abstract class ContactListItemBinding extends ViewDataBinding {
  /**
   * Row data; every text, image, check state and visibility in the row is derived from it.
   */
  @Bindable
  protected ContactsData mContact;

  /**
   * Row index; no view shows it. It is only handed to the view model when the row or its check box
   * is clicked.
   */
  @Bindable
  protected int mPosition;

  /**
   * Receives selectItem on click; while it is null, clicks do nothing.
   */
  @Bindable
  protected ContactsViewModel mViewModel;

  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final View divider;

  @NonNull
  public final CircleTextImage avatarText;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final AppCompatTextView indexText;

  @NonNull
  public final AppCompatTextView telText;

  @NonNull
  public final AppCompatTextView nicknameText;

  @NonNull
  public final AppCompatTextView adminText;

  /**
   * Filled from the slot located by view id; no bind pass writes to it.
   */
  @NonNull
  public final View topDivider;

  protected ContactListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox checkBox, AppCompatImageView icon, View divider,
      CircleTextImage avatarText, CircleImageView avatar, AppCompatTextView indexText,
      AppCompatTextView telText, AppCompatTextView nicknameText, AppCompatTextView adminText,
      View topDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.icon = icon;
    this.divider = divider;
    this.avatarText = avatarText;
    this.avatar = avatar;
    this.indexText = indexText;
    this.telText = telText;
    this.nicknameText = nicknameText;
    this.adminText = adminText;
    this.topDivider = topDivider;
  }
}
