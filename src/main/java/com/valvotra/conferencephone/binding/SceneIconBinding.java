/*
 * Abstract data-binding holder for a scene icon item: it exposes an icon image and a status icon
 * as public final fields, and keeps the bound scene icon data and an index as @Bindable state for
 * a subclass to render.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.tuya.SceneIconData;

public abstract class SceneIconBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatImageView statusIcon;

  @Bindable
  protected SceneIconData sceneIcon;

  @Bindable
  protected int index;

  /**
   * Passes the component, root and local field count to ViewDataBinding, then stores both image
   * views.
   */
  protected SceneIconBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView iconImage, AppCompatImageView statusIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.statusIcon = statusIcon;
  }
}
