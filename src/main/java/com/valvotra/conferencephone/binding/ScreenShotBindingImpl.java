/*
 * Binds a screenshot view. setScreenShot stores the data, marks bit 0x1 and schedules a rebind,
 * and executeBindings then loads the data's file path into the image view. Bit 0x8 marks a full
 * rebind. The state and type setters only store their values.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ScreenShotBindingImpl extends ScreenShotBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    /**
     * Every bit starts set, so a bind is pending before the first pass; invalidateAll narrows it to
     * 0x8.
     */
    private long mDirtyFlags = -1L;

    public ScreenShotBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects 2 views: slot 0 is the root layout itself, exposed as the root field, and slot
        // 1 is the image view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ScreenShotBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            );
        this.root.setTag(null);
        this.screenshot.setTag(null);
        // Here root is the constructor's View parameter, which shadows the inherited root field.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites the flags with 0x8, which satisfies both masks in executeBindings.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 5, 7 and 9 route to the three setters, and other ids return false. A null value for
        // id 7 or 9 throws NullPointerException when it is unboxed.
        if (5 == variableId) {
            setScreenShot((com.valvotra.conferencephone.model.screen.ScreenShotData) variable);
        }
        else if (7 == variableId) {
            setState((java.lang.Integer) variable);
        }
        else if (9 == variableId) {
            setType((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setScreenShot(@Nullable com.valvotra.conferencephone.model.screen.ScreenShotData ScreenShot) {
        this.screenShot = ScreenShot;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setState(int State) {
        this.state = State;
    }
    public void setType(int Type) {
        this.type = Type;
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
        synchronized(this) {
            // Reads and zeroes the flags in one locked step, so a setScreenShot that runs during
            // the pass is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.valvotra.conferencephone.model.screen.ScreenShotData screenShot = this.screenShot;
        java.lang.String screenShotFilepath = null;

        // 0x9 is the screenshot bit or the full-rebind bit. On the first pass there is no data
        // yet, so the path stays null and loadImage receives null.
        if ((dirtyFlags & 0x9L) != 0) {



                if (screenShot != null) {
                    // read screenShot.filepath
                    screenShotFilepath = screenShot.getFilepath();
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {

            com.valvotra.conferencephone.view.BindingAdapters.loadImage(this.screenshot, screenShotFilepath);
        }
    }
}
