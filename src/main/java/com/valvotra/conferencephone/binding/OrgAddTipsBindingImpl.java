/*
 * Fills a failed-import row from an OrgAddTips: the reason, name and mobile texts, plus the
 * reason's visibility. setTips flags bit 0x1 and requests a rebind. executeBindings copies and
 * clears the flags under the lock, then redraws all four outputs together when 0x1 or the
 * full-rebind bit 0x4 is set. The row position is kept in the base field but never drives a view.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.valvotra.conferencephone.model.org.OrgAddTips;

/**
 * Binds a failed-import row: name and mobile, and the reason as a header shown only on the first
 * row of an error group (isTop). Dirty bits: 0x1 tips, 0x4 full rebind.
 */
public class OrgAddTipsBindingImpl extends OrgAddTipsBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Begins at -1 and is overwritten with 0x4 by invalidateAll at the end of the constructor.
     */
    private long mDirtyFlags = -1L;

    public OrgAddTipsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root 0, reason 1, name 2, mobile 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }
    private OrgAddTipsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[3]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.reasonText.setTag(null);
        this.nameText.setTag(null);
        this.mobileText.setTag(null);
        setRootTag(root);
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
        // Id 5 sets the tip and 7 the position; other ids return false.
        if (5 == variableId) {
            setTips((OrgAddTips) variable);
        } else if (7 == variableId) {
            setPosition((java.lang.Integer) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setTips(@Nullable OrgAddTips Tips) {
        this.tips = Tips;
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
        OrgAddTips tips = this.tips;
        java.lang.String tipsReason = null;
        java.lang.String tipsName = null;
        java.lang.String tipsMobile = null;
        boolean tipsIsTop = false;

        // 0x5 covers tips (0x1) and full rebind (0x4); setPosition sets no bit, so calling it
        // alone never reaches this block.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null tip leaves every string null and isTop false, so all texts are cleared and
            // the reason header is hidden.
            if (tips != null) {
                tipsReason = tips.getReason();
                tipsName = tips.getName();
                tipsMobile = tips.getMobile();
                tipsIsTop = tips.isTop();
            }
            TextViewBindingAdapter.setText(this.reasonText, tipsReason);
            // GONE rather than INVISIBLE, so rows that are not first in their group take no space
            // for the header: isTop true shows the reason above the name, false collapses it.
            this.reasonText.setVisibility(tipsIsTop ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.nameText, tipsName);
            TextViewBindingAdapter.setText(this.mobileText, tipsMobile);
        }
    }
}
