/*
 * Binds one sub-industry row with its own bit layout: 0x1 marks the data, 0x2 the index and 0x4 a
 * full rebind. Each setter sets its bit and schedules a rebind. executeBindings tests 0x5 for the
 * name text and 0x6 for the divider, so a change to one variable refreshes only the view that
 * depends on it.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class SubIndustryItemBindingImpl extends SubIndustryItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Every bit starts set, so hasPendingBindings is true before the first bind; invalidateAll then
     * narrows it to the full-rebind bit.
     */
    private long mDirtyFlags = -1L;

    public SubIndustryItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects 3 views: the root layout, the name text and the divider.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SubIndustryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.view.View) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        this.divider.setTag(null);
        setRootTag(root);
        // Leaves only bit 0x4 set, which is in both masks, so the first pass writes both the name
        // and the divider.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Full rebind here is 0x4, not 0x8, because this layout has only two variables.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 5 and 7 route to the data and index setters, and other ids return false. A null
        // index throws NullPointerException when it is unboxed.
        if (5 == variableId) {
            setSubIndustry((com.valvotra.conferencephone.model.device.SubIndustryData) variable);
        }
        else if (7 == variableId) {
            setIndex((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubIndustry(@Nullable com.valvotra.conferencephone.model.device.SubIndustryData SubIndustry) {
        this.mSubIndustry = SubIndustry;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setIndex(int Index) {
        this.mIndex = Index;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags together, so bits set during the pass survive for the next
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.valvotra.conferencephone.model.device.SubIndustryData subIndustry = mSubIndustry;
        int index = mIndex;
        java.lang.String subIndustryName = null;
        boolean indexIsEven = false;

        // With no data yet the name stays null, and the text view is given null.
        if ((dirtyFlags & 0x5L) != 0) {



                if (subIndustry != null) {
                    // read subIndustry.name
                    subIndustryName = subIndustry.getName();
                }
        }
        // Example: setIndex(3) leaves the flags at 0x2. 0x2 & 0x5 is 0, so the name is not
        // touched; 0x2 & 0x6 is 2, and since 3 % 2 is 1 the divider becomes GONE. Java's remainder
        // keeps the sign, so -2 gives 0 (VISIBLE) and -3 gives -1 (GONE).
        if ((dirtyFlags & 0x6L) != 0) {



                // read index % 2 == 0
                indexIsEven = (index) % (2) == (0);
            if((dirtyFlags & 0x6L) != 0) {
                if(indexIsEven) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, subIndustryName);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // the divider is only shown on even rows
            this.divider.setVisibility(((indexIsEven) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
    }
}
