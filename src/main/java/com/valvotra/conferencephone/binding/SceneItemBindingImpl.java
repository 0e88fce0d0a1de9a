/*
 * Binds one scene card. Setters store the scene, position or listener, mark bit 0x1, 0x2 or 0x4
 * and schedule a rebind; 0x8 marks a full rebind. executeBindings chooses between two layouts by
 * whether scene.getConditions() is null. The manual layout shows the cover and edit button and
 * hides the conditions and switch; the automatic layout does the reverse. The title is a matching
 * prefix plus the scene name. Clicks from the card, switch and edit button go through onItemClick,
 * which passes the current scene and position to the listener.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.valvotra.conferencephone.R;

public class SceneItemBindingImpl extends SceneItemBinding implements com.valvotra.conferencephone.listener.PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mEnableSwitchCallback;
    @Nullable
    private final android.view.View.OnClickListener mEditButtonCallback;
    @Nullable
    private final android.view.View.OnClickListener mRootCallback;

    /**
     * Every bit starts set, so a bind is pending before the first pass; invalidateAll narrows it to
     * 0x8.
     */
    private long mDirtyFlags = -1L;

    public SceneItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects 8 views: slot 0 is the root layout, and slots 1 to 7 become the typed fields in
        // the order the base constructor expects. No view is located by id, so the id table is
        // null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SceneItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.valvotra.common.component.view.RoundCornerImageView) bindings[1]
            , (com.valvotra.common.component.view.RoundCornerImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.Switch) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        // Clears the tags the views were located by, now that each view is held in a field.
        this.background.setTag(null);
        this.icon.setTag(null);
        this.cover.setTag(null);
        this.editButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.conditions.setTag(null);
        this.enableSwitch.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        mEnableSwitchCallback = new com.valvotra.conferencephone.listener.PositionClickListener(this, 2);
        mEditButtonCallback = new com.valvotra.conferencephone.listener.PositionClickListener(this, 3);
        // Source ids 2 (switch), 3 (edit button) and 1 (card) let the shared onItemClick tell the
        // three click origins apart.
        mRootCallback = new com.valvotra.conferencephone.listener.PositionClickListener(this, 1);
        // Starts with only the full-rebind bit, so the first pass binds the data views and
        // attaches all three listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites the flags with 0x8, which alone satisfies every mask that executeBindings
            // tests.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 5, 7 and 10 route to the scene, position and listener setters, and other ids return
        // false. A null value for id 7 throws NullPointerException when it is unboxed.
        if (5 == variableId) {
            setScene((com.tuya.smart.home.sdk.bean.scene.SceneBean) variable);
        }
        else if (7 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (10 == variableId) {
            setListener((com.valvotra.conferencephone.ui.tuya.DeviceSceneViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setScene(@Nullable com.tuya.smart.home.sdk.bean.scene.SceneBean Scene) {
        this.mScene = Scene;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Bit 0x2 is in no mask that executeBindings checks; the new position is read only by
            // onItemClick.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setListener(@Nullable com.valvotra.conferencephone.ui.tuya.DeviceSceneViewModel Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // The listener changes no view either; only onItemClick uses it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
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

    /**
     * The layout observes no fields, so this always reports no change.
     */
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
            // Reads and zeroes the flags under the lock, so bits set by setters during this pass
            // are kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.tuya.smart.home.sdk.bean.scene.SceneBean scene = mScene;
        java.util.List<com.tuya.smart.home.sdk.bean.scene.SceneCondition> sceneConditions = null;
        boolean sceneIsEnabled = false;
        boolean sceneConditionsNull = false;
        java.lang.String titleText = null;
        java.lang.String sceneBackground = null;
        java.lang.String sceneCoverIcon = null;
        java.lang.String sceneName = null;
        int coverVisibility = 0;
        int editButtonVisibility = 0;
        int conditionsVisibility = 0;
        int enableSwitchVisibility = 0;

        // Mask 0x9 joins the scene bit and the full-rebind bit. A lone setScene refreshes all data
        // views but leaves the listeners alone.
        if ((dirtyFlags & 0x9L) != 0) {



                // With a null scene every value stays null or false, and the null conditions list
                // selects the manual layout.
                if (scene != null) {
                    // read scene.coverIcon
                    sceneCoverIcon = scene.getCoverIcon();
                    // read scene.conditions
                    sceneConditions = scene.getConditions();
                    // read scene.background
                    sceneBackground = scene.getBackground();
                    // read scene.isEnabled
                    sceneIsEnabled = scene.isEnabled();
                    // read scene.name
                    sceneName = scene.getName();
                }


                // read scene.conditions == null
                sceneConditionsNull = (sceneConditions) == (null);
            if((dirtyFlags & 0x9L) != 0) {
                if(sceneConditionsNull) {
                        dirtyFlags |= 0x20L | 0x80L | 0x200L | 0x800L | 0x2000L;
                }
                else {
                        dirtyFlags |= 0x10L | 0x40L | 0x100L | 0x400L | 0x1000L;
                }
            }




                // read scene.conditions == null ? View.VISIBLE : View.INVISIBLE
                coverVisibility = ((sceneConditionsNull) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // read scene.conditions == null ? View.VISIBLE : View.GONE
                editButtonVisibility = ((sceneConditionsNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read scene.conditions == null ? View.GONE : View.VISIBLE
                conditionsVisibility = ((sceneConditionsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read scene.conditions == null ? View.INVISIBLE : View.VISIBLE
                enableSwitchVisibility = ((sceneConditionsNull) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                // title prefix depends on whether the scene has conditions
                titleText = ((sceneConditionsNull) ? (this.title.getResources().getString(R.string.scene_title_manual)) : (this.title.getResources().getString(R.string.scene_title_auto))) + (sceneName);
        }
        // Example: a scene named Lobby with no conditions list gets the cover VISIBLE, edit button
        // VISIBLE, conditions GONE, switch INVISIBLE, and the manual prefix followed by Lobby.
        // With a conditions list, even an empty one, each of these flips and the auto prefix is
        // used. A null name is appended as the text null.
        if ((dirtyFlags & 0x9L) != 0) {

            // The icon is given the whole scene object rather than a single field.
            com.valvotra.conferencephone.view.BindingAdapters.loadImage(this.background, sceneBackground);
            com.valvotra.conferencephone.view.BindingAdapters.bindForeground(this.icon, scene);
            com.valvotra.conferencephone.view.BindingAdapters.loadImage(this.cover, sceneCoverIcon);
            this.cover.setVisibility(coverVisibility);
            this.editButton.setVisibility(editButtonVisibility);
            this.conditions.setVisibility(conditionsVisibility);
            // The switch's check state mirrors scene.isEnabled even while the switch is INVISIBLE.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.enableSwitch, sceneIsEnabled);

            this.enableSwitch.setVisibility(enableSwitchVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(title, titleText);
        }
        // Listeners are attached only on a full rebind; they are created once and never change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.editButton.setOnClickListener(mEditButtonCallback);
            this.mboundView0.setOnClickListener(mRootCallback);
            this.enableSwitch.setOnClickListener(mEnableSwitchCallback);
        }
    }
    /**
     * Routes clicks by source id. 2 from the switch calls postSceneRemove, 3 from the edit button
     * calls postSceneUpdate, and 1 from the card calls postSceneData. Each passes the scene and
     * position read at click time, and a null listener drops the click.
     */
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.tuya.smart.home.sdk.bean.scene.SceneBean scene = mScene;
        int position = mPosition;
        com.valvotra.conferencephone.ui.tuya.DeviceSceneViewModel listener = mListener;
        boolean listenerNotNull = false;
        listenerNotNull = (listener) != (null);


        switch(sourceId) {
            case (2): {
                if (listenerNotNull) {
                    listener.postSceneRemove(scene, position);
                }
                break;
            }
            case (3): {
                if (listenerNotNull) {
                    listener.postSceneUpdate(scene, position);
                }
                break;
            }
            case (1): {
                if (listenerNotNull) {
                    listener.postSceneData(scene, position);
                }
                break;
            }
        }
    }
}
