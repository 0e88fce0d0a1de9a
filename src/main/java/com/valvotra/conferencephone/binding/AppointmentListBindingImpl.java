/*
 * Binds a list layout whose root is a RecyclerView, keeping a dirty-flag word with bits for data,
 * position and a full rebind. The public constructor maps the single root view and passes it to
 * the base class, then invalidateAll schedules a first pass. executeBindings only clears the
 * flags, and setData and setPosition store their values without marking anything dirty, so these
 * variables never cause a view update here.
 */
package com.valvotra.conferencephone.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valvotra.conferencephone.model.appointment.AppointmentRlvData;

public class AppointmentListBindingImpl extends AppointmentRlvBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    // Dirty flag
    private long mDirtyFlags = -1L;

    public AppointmentListBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                      @NonNull View root) {
        // Requests one slot from mapBindings; slot 0 is the root, cast to RecyclerView below, so a
        // layout whose root is not a RecyclerView fails with ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1,
                sIncludes, sViewsWithIds));
    }

    private AppointmentListBindingImpl(DataBindingComponent bindingComponent,
                                       View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[0]
        );
        this.recyclerView.setTag(null);
        setRootTag(root);
        // bindings
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any other id returns false, telling the caller this binding has no such variable; (int)
        // unboxes an Integer, so a null value for id 7 throws NullPointerException.
        if (5 == variableId) {
            setData((AppointmentRlvData) variable);
        } else if (7 == variableId) {
            setPosition((int) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the value without setting a bit or requesting a rebind, so hasPendingBindings is not
     * affected by this call.
     */
    public void setData(@Nullable AppointmentRlvData Data) {
        this.data = Data;
    }

    public void setPosition(int Position) {
        this.position = Position;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to write to the views, so a pass just clears every pending bit, after
        // which hasPendingBindings returns false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): position
        flag 2 (0x4L): full rebind
    flag mapping end*/
}
