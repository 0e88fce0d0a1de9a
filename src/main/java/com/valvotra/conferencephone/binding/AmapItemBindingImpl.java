/*
 * Binds a location record and a row position onto a location row. Each setter stores its value,
 * sets a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those
 * bits under a lock and updates only the views whose inputs changed. Bit 0x1 tracks the location,
 * 0x2 the position and 0x4 a full refresh.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.device.AmapData;
import com.valvotra.conferencephone.R;

public class AmapItemBindingImpl extends com.valvotra.conferencephone.binding.AmapItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The divider has no binding expression, so it is located by its id and lands in slot 3 of
        // the bindings array.
        sViewsWithIds.put(R.id.v_line, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;

    /**
     * Starts with every bit set, and the constructor's invalidateAll narrows it to 0x4 before any
     * bind runs.
     */
    private long mDirtyFlags = -1L;

    public AmapItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root and returns 4 slots: the root layout in 0, the name
        // and description texts in 1 and 2, and the divider in 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AmapItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[2]
            , (View) bindings[3]
            );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.tvLocationName.setTag(null);
        this.tvLocationDesc.setTag(null);
        setRootTag(root);
        // Queues the first full bind, so both texts and the color get written even if no setter is
        // ever called.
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
        // Unknown ids return false, so the caller can tell that the variable does not belong to
        // this layout.
        if (5 == variableId) {
            setLocation((AmapData) variable);
        }
        else if (7 == variableId) {
            setPosition((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLocation(@Nullable AmapData Location) {
        this.mAmapData = Location;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags in one locked step means a setter that runs during the
            // bind sets fresh bits that cause another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String LocationLocationName = null;
        java.lang.String LocationLocationDes = null;
        com.valvotra.conferencephone.model.device.AmapData location = mAmapData;
        int PositionTextColor = 0;
        int position = mPosition;
        boolean PositionInt0 = false;

        // Mask 0x5 is the location bit or the full-refresh bit. With a null location, both texts
        // are set to null.
        if ((dirtyFlags & 0x5L) != 0) {
            if (location != null) {
                // read Location.locationDes
                LocationLocationDes = location.getLocationDes();
                // read Location.locationName
                LocationLocationName = location.getLocationName();
            }
        }
        // Example: after the first bind, setPosition(0) leaves only 0x2. Since 0x2 & 0x5 is 0, the
        // texts are not touched, while 0x2 & 0x6 is nonzero, so the color is recomputed.
        if ((dirtyFlags & 0x6L) != 0) {

            // read Position == 0
            PositionInt0 = (position) == (0);
            if ((dirtyFlags & 0x6L) != 0) {
                if (PositionInt0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


            // the first item's description gets its own text color
            PositionTextColor = ViewDataBinding.getColorFromResource(tvLocationDesc, PositionInt0 ? R.color.row_text_main : R.color.row_text_secondary);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLocationName, LocationLocationName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLocationDesc, LocationLocationDes);
        }
        // Example: position 0 uses color resource R.color.row_text_main. Any other position, negative ones
        // included, uses R.color.row_text_secondary.
        if ((dirtyFlags & 0x6L) != 0) {
            this.tvLocationDesc.setTextColor(PositionTextColor);
        }
    }
}
