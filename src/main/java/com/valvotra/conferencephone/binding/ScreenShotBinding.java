/*
 * Base type for a screenshot view binding. It holds the root layout and the image view as public
 * fields, plus three bound variables that ScreenShotBindingImpl stores; only the screenshot data
 * affects what is drawn.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.screen.ScreenShotData;

public abstract class ScreenShotBinding extends ViewDataBinding {
  @Bindable
  protected ScreenShotData screenShot;

  @Bindable
  protected int state;

  @Bindable
  protected int type;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView screenshot;

  protected ScreenShotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, AppCompatImageView screenshot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.screenshot = screenshot;
  }
}
