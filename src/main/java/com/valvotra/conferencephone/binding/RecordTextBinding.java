/*
 * Abstract data-binding holder for a text record row: it exposes a single content text view, and
 * keeps the record text, an index and a MinutesViewModel as @Bindable state for a subclass to set
 * and render.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.record.RecordTextData;
import com.valvotra.conferencephone.ui.minutes.MinutesViewModel;

public abstract class RecordTextBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView contentText;

  @Bindable
  protected RecordTextData recordText;

  @Bindable
  protected int index;

  @Bindable
  protected MinutesViewModel viewModel;

  /**
   * Forwards the binding component, root and local field count to ViewDataBinding, and keeps the
   * one text view.
   */
  protected RecordTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView contentText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentText = contentText;
  }
}
