/*
 * Shows a sub-area's name in a row. setSubArea stores the data, sets bit 0x1 and requests a
 * rebind, and invalidateAll sets 0x4. executeBindings takes and clears the bits under a lock and,
 * when either bit is present (mask 0x5), writes the name or null into tvName. The icon and the
 * divider are only located, never bound.
 */
package com.valvotra.conferencephone.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.device.SubAreaData;
import com.valvotra.conferencephone.R;

public class SubAreaItemBindingImpl extends SubAreaItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The icon and the divider are found by id and land in slots 2 and 3.
        sViewsWithIds.put(R.id.iv_arrow, 2);
        sViewsWithIds.put(R.id.v_line, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;

    /**
     * Starts with every bit set, and invalidateAll replaces it with 0x4 before the first bind.
     */
    private long mDirtyFlags = -1L;

    public SubAreaItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 4 slots: the root layout in 0, the name text in 1, the icon in 2 and
        // the divider in 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SubAreaItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[2]
            , (AppCompatTextView) bindings[1]
            , (View) bindings[3]
            );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        // Queues the first bind, so the name is written once even if setSubArea is never called,
        // and then it is null.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setSubArea((SubAreaData) variable);
        }
        else if (7 == variableId) {
            // Id 7 needs a non-null Integer, because the value is unboxed to int. Unknown ids fall
            // through and return false.
            setPosition((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubArea(@Nullable SubAreaData SubArea) {
        this.mSubArea = SubArea;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * Only stores the value. No dirty bit or rebind follows, and executeBindings does not read it.
     */
    public void setPosition(int Position) {
        this.mPosition = Position;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags together means a setSubArea call during the bind leaves a
        // fresh bit for another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String subAreaName = null;
        com.valvotra.conferencephone.model.device.SubAreaData subArea = mSubArea;

        if ((dirtyFlags & 0x5L) != 0) {
            if (subArea != null) {
                // read subArea.name
                subAreaName = subArea.getName();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, subAreaName);
        }
    }
}
