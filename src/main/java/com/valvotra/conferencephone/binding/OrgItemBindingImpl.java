/*
 * Shows an OrgData's name in a company row. mapBindings fills three slots: the root, the tagged
 * name text, and the divider located through sViewsWithIds. setOrg marks bit 0x1 and requests a
 * rebind. executeBindings copies and clears the flags under the lock and sets the name text when
 * 0x1 or the full-rebind bit 0x4 is present.
 */
package com.valvotra.conferencephone.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.valvotra.conferencephone.R;
import com.valvotra.conferencephone.model.org.OrgData;

/**
 * Binds the org name of a company row. Dirty bits: 0x1 org, 0x4 full rebind.
 */
public class OrgItemBindingImpl extends OrgItemBinding {

    /**
     * Maps the ids of views that have no binding expression to slots in the bindings array, so
     * they can still be handed to the base class as fields.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The divider has no expression; it is found by id and lands in slot 2.
        sViewsWithIds.put(R.id.v_line, 2);
    }
    @NonNull
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public OrgItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root 0, name 1, divider 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private OrgItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[1]
            , (View) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x4, so the first rebind writes the name even before setOrg is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // 5 is the org id and 7 the position id; an unknown id returns false.
        if (5 == variableId) {
            setOrg((OrgData) variable);
        } else if (7 == variableId) {
            setPosition((java.lang.Integer) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setOrg(@Nullable OrgData Org) {
        this.org = Org;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * Only stores the value; no view reads the position.
     */
    public void setPosition(int Position) {
        this.position = Position;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OrgData org = this.org;
        java.lang.String orgName = null;

        // Mask 0x5 joins org (0x1) and full rebind (0x4); with a null org the name text is set to
        // null, so the row shows no name.
        if ((dirtyFlags & 0x5L) != 0) {
            if (org != null) {
                // read org.name
                orgName = org.getName();
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, orgName);
        }
    }
}
