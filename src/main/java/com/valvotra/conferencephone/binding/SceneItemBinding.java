/*
 * Base type for a scene card binding. It holds seven views as final public fields and the bound
 * scene, position and listener as protected fields that SceneItemBindingImpl sets and reads. The
 * scene drives what the card shows, while the position and listener are used only when the card,
 * its switch or its edit button is clicked.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvotra.common.component.view.RoundCornerImageView;
import com.valvotra.conferencephone.ui.tuya.DeviceSceneViewModel;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;

public abstract class SceneItemBinding extends ViewDataBinding {
  @Bindable
  protected SceneBean mScene;

  /**
   * Index handed back to the listener with every click; no view displays it.
   */
  @Bindable
  protected int mPosition;

  @Bindable
  protected DeviceSceneViewModel mListener;

  @NonNull
  public final RoundCornerImageView background;

  @NonNull
  public final RoundCornerImageView icon;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final AppCompatImageView editButton;

  /**
   * VISIBLE only when the scene's conditions list is non-null, GONE otherwise.
   */
  @NonNull
  public final RecyclerView conditions;

  @NonNull
  public final Switch enableSwitch;

  @NonNull
  public final AppCompatTextView title;

  protected SceneItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundCornerImageView background, RoundCornerImageView icon, AppCompatImageView cover,
      AppCompatImageView editButton, RecyclerView conditions, Switch enableSwitch,
      AppCompatTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.background = background;
    this.icon = icon;
    this.cover = cover;
    this.editButton = editButton;
    this.conditions = conditions;
    this.enableSwitch = enableSwitch;
    this.title = title;
  }
}
