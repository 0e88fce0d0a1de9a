/*
 * Abstract data-binding holder for an image preview layout: it exposes the preview image and left
 * and right icon views as public final fields, and keeps a record image, an index and a
 * MinutesViewModel as @Bindable state for a subclass to set and render.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.record.RecordImageData;
import com.valvotra.conferencephone.ui.minutes.MinutesViewModel;

public abstract class RecordImagePreviewBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView previewImage;

  @NonNull
  public final AppCompatImageView leftIcon;

  @NonNull
  public final AppCompatImageView rightIcon;

  @Bindable
  protected RecordImageData recordImage;

  @Bindable
  protected int index;

  @Bindable
  protected MinutesViewModel viewModel;

  /**
   * Stores the three image views in the order they are passed; the superclass receives the binding
   * component, the root and the local field count.
   */
  protected RecordImagePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView previewImage, AppCompatImageView leftIcon,
      AppCompatImageView rightIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.previewImage = previewImage;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
  }
}
