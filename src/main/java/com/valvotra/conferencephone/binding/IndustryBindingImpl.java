/*
 * Binds an industry row: setIndustry stores the industry, sets a dirty bit and requests a rebind,
 * and executeBindings then writes the industry's name into nameText. The icon and divider are
 * found by id and receive no bound values. setIndex only stores the index, without marking
 * anything dirty or requesting a rebind. mDirtyFlags is guarded by synchronizing on this and is
 * cleared at the start of each binding pass.
 */
package com.valvotra.conferencephone.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.device.IndustryData;
import com.valvotra.conferencephone.R;

public class IndustryBindingImpl extends IndustryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views that have no binding expression are found by id: R.id.iv_arrow goes to slot 2,
        // which the base class stores as the icon, and R.id.v_line goes to slot 3, stored as the
        // divider.
        sViewsWithIds.put(R.id.iv_arrow, 2);
        sViewsWithIds.put(R.id.v_line, 3);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public IndustryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 4 slots: the root at 0, nameText at 1, and the two id-mapped views at 2 and 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private IndustryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[2]
            , (AppCompatTextView) bindings[1]
            , (View) bindings[3]
            );
        // Only nameText and the root have their tags cleared; the id-mapped icon and divider are
        // left as they are.
        this.nameText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit, and it overlaps the 0x5 mask, so the name is written
                // on the next pass.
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
        // Only ids 5 and 7 are accepted, and any other id returns false. A null Integer for id 7
        // throws NullPointerException when it is unboxed.
        if (5 == variableId) {
            setIndustry((IndustryData) variable);
        }
        else if (7 == variableId) {
            setIndex((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIndustry(@Nullable IndustryData Industry) {
        this.industry = Industry;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setIndex(int Index) {
        // The value is only stored. No dirty bit is set, no rebind is requested, and
        // executeBindings never reads the index.
        this.index = Index;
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // industry.getName()
        java.lang.String industryGetName = null;
        // industry
        IndustryData industry = this.industry;

        // 0x5 is the industry bit 0x1 or the full bit 0x4. A null industry leaves the name null,
        // and that null is written to the text view.
        if ((dirtyFlags & 0x5L) != 0) {

                if (industry != null) {
                    // read industry.getName()
                    industryGetName = industry.getName();
                }
        }
        // The text is written under the same mask that computed it, so the view and the value
        // always come from the same pass.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, industryGetName);
        }
    }
    // dirty flag: 0x1 industry, 0x4 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
