/*
 * Wraps the root of a layout that binds nothing, so every override reports no variables, no
 * pending work and no observed fields.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of item_appointment_line, a layout with no variables and no expressions: it only holds
 * the root.
 */
public class ItemAppointmentLineBinding extends ViewDataBinding {

  /**
   * Zero local fields means no observables are tracked; the root's layout tag is cleared, and
   * setRootTag then stores this binding on the root so it can be found from the view.
   */
  public ItemAppointmentLineBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    root.setTag(null);
    setRootTag(root);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  protected void executeBindings() {
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
