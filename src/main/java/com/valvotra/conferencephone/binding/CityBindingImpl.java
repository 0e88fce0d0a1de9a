/*
 * Binds a city row: setCity and setIndex store their value, set a dirty bit and request a rebind,
 * and executeBindings later reads those bits to write the city name into nameText and to show the
 * divider only for even indices. mDirtyFlags is the state shared between setters and the binding
 * pass, and every read or write of it is guarded by synchronizing on this. The constructor maps
 * the views from the root and then sets the full-rebind bit, so the first pass writes both views
 * even if no variable is ever set.
 */
package com.valvotra.conferencephone.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.device.CityData;

public class CityBindingImpl extends CityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public CityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 3-slot array from the root: slot 0 is the root ConstraintLayout,
        // slot 1 the name text and slot 2 the divider. No included layouts or id-only views are
        // declared.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[1]
            , (View) bindings[2]
            );
        // Each mapped view's tag is cleared once mapBindings has read it.
        this.divider.setTag(null);
        this.nameText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registers this binding on the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // With city still null, the first pass writes a null name and, because index starts at 0,
        // shows the divider.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit. It overlaps both test masks in executeBindings (0x5
                // for the city and 0x6 for the index), so both views are refreshed. Assigning it
                // replaces any pending bits rather than adding to them.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means at least one view still holds stale data.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only ids 5 and 7 are handled. Any other id leaves the binding unchanged and returns
        // false.
        if (5 == variableId) {
            setCity((CityData) variable);
        }
        else if (7 == variableId) {
            // Unboxing the Integer throws NullPointerException if null is passed for the index.
            setIndex((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCity(@Nullable CityData City) {
        this.city = City;
        synchronized(this) {
            // Bit 0x1 records that the city changed; observers are notified first, and then a
            // rebind is requested.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setIndex(int Index) {
        this.index = Index;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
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
            // The flags are copied and cleared under the lock, so a setter called during this pass
            // sets a fresh bit for the next pass instead of having it erased.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // index % 2 == 0
        boolean indexModInt2EqualsInt0 = false;
        // city
        CityData city = this.city;
        // index
        int index = this.index;
        // city.getName()
        java.lang.String cityGetName = null;
        // index % 2
        int indexModInt2 = 0;
        // index % 2 == 0 ? View.VISIBLE : View.GONE
        int indexModInt2EqualsInt0ViewVISIBLEViewGONE = 0;

        // Java % keeps the sign of the dividend. Index 3 gives 1 (odd) and index 4 gives 0 (even),
        // while -3 gives -1, which is still treated as odd.
        indexModInt2 = (index) % (2);

        // 0x5 is the city bit 0x1 or the full bit 0x4. A null city leaves cityGetName null, and
        // that null is written to the text view.
        if ((dirtyFlags & 0x5L) != 0) {

                if (city != null) {
                    // read city.getName()
                    cityGetName = city.getName();
                }
        }
        // 0x6 is the index bit 0x2 or the full bit 0x4. A change to the city alone skips this
        // block.
        if ((dirtyFlags & 0x6L) != 0) {

                // read index % 2 == 0
                indexModInt2EqualsInt0 = (indexModInt2) == (0);
            if((dirtyFlags & 0x6L) != 0) {
                if(indexModInt2EqualsInt0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read index % 2 == 0 ? View.VISIBLE : View.GONE
                indexModInt2EqualsInt0ViewVISIBLEViewGONE = ((indexModInt2EqualsInt0) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The name is rewritten only when the city bit or the full bit was set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, cityGetName);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Index 0 shows the divider and index 1 hides it with GONE, so hidden dividers take no
            // layout space.
            this.divider.setVisibility(indexModInt2EqualsInt0ViewVISIBLEViewGONE);
        }
    }
    // dirty flag: 0x1 city, 0x2 index, 0x4 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
