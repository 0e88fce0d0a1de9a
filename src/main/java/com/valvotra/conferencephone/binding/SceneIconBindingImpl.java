/*
 * Binds a scene icon item: setSceneIcon stores the data, sets a dirty bit and requests a rebind.
 * executeBindings then loads the icon URL into iconImage and, according to getConnect, makes
 * exactly one of iconImage and statusIcon visible. setIndex only stores the index, with no dirty
 * bit and no rebind, and the index is never read here. mDirtyFlags is guarded by synchronizing on
 * this and is cleared at the start of each binding pass.
 */
package com.valvotra.conferencephone.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.model.tuya.SceneIconData;
import com.valvotra.conferencephone.view.BindingAdapters;

public class SceneIconBindingImpl extends SceneIconBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public SceneIconBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 3 slots: the root ConstraintLayout at 0, iconImage at 1 and statusIcon at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SceneIconBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[1]
            , (AppCompatImageView) bindings[2]
            );
        // Each mapped view's tag is cleared after mapBindings has read it.
        this.iconImage.setTag(null);
        this.statusIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The first pass runs with sceneIcon null, so it shows iconImage with a null URL and hides
        // statusIcon.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit and overlaps the 0x5 mask, so the image and both
                // visibilities are recomputed.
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
            setSceneIcon((SceneIconData) variable);
        }
        else if (7 == variableId) {
            setIndex((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSceneIcon(@Nullable SceneIconData SceneIcon) {
        this.sceneIcon = SceneIcon;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setIndex(int Index) {
        // The index is only stored. It sets no dirty bit and requests no rebind, and
        // executeBindings does not read it.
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
            // Taking and clearing the flags under the lock keeps a setter call made during this
            // pass for the next pass.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // sceneIcon.getUrl()
        java.lang.String sceneIconGetUrl = null;
        // sceneIcon.getConnect() ? View.VISIBLE : View.GONE
        int sceneIconGetConnectViewVISIBLEViewGONE = 0;
        // sceneIcon.getConnect()
        boolean sceneIconGetConnect = false;
        // sceneIcon
        SceneIconData sceneIcon = this.sceneIcon;
        // sceneIcon.getConnect() ? View.GONE : View.VISIBLE
        int iconImageVisibility = 0;

        // 0x5 is the scene bit 0x1 or the full bit 0x4. A null sceneIcon leaves the URL null and
        // getConnect false, so iconImage is VISIBLE and statusIcon is GONE.
        if ((dirtyFlags & 0x5L) != 0) {

                if (sceneIcon != null) {
                    // read sceneIcon.getUrl()
                    sceneIconGetUrl = sceneIcon.getUrl();
                    // read sceneIcon.getConnect()
                    sceneIconGetConnect = sceneIcon.getConnect();
                }


                // read sceneIcon.getConnect() ? View.VISIBLE : View.GONE
                sceneIconGetConnectViewVISIBLEViewGONE = ((sceneIconGetConnect) ? (View.VISIBLE) : (View.GONE));
                // read sceneIcon.getConnect() ? View.GONE : View.VISIBLE
                iconImageVisibility = ((sceneIconGetConnect) ? (View.GONE) : (View.VISIBLE));
            if((dirtyFlags & 0x5L) != 0) {
                if(sceneIconGetConnect) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(sceneIconGetConnect) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        // getConnect true shows statusIcon and hides iconImage, and false does the reverse. The
        // URL is still loaded into iconImage even when that view ends up GONE.
        if ((dirtyFlags & 0x5L) != 0) {

            BindingAdapters.loadImage(this.iconImage, sceneIconGetUrl);
            this.iconImage.setVisibility(iconImageVisibility);
            this.statusIcon.setVisibility(sceneIconGetConnectViewVISIBLEViewGONE);
        }
    }
    // dirty flag: 0x1 sceneIcon, 0x4 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
