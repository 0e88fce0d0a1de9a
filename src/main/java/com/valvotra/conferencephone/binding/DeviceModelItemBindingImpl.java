/*
 * Binds a device-model row: the name text shows the DeviceModel's deviceName, and a click on it is
 * passed to the MineViewModel together with the model and the row's position. Three setters, for
 * model, position and item listener, each OR a bit into mDirtyFlags under a lock, announce the
 * change and request a rebind. executeBindings rewrites the name for the model or full-rebind bit
 * and attaches the click listener only on a full rebind. The click path reads the current model,
 * position and view model at click time, so position and listener changes need no view update.
 */
package com.valvotra.conferencephone.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.peldazo.eshowmedia.model.DeviceModel;
import com.valvotra.conferencephone.listener.PositionClickListener;
import com.valvotra.conferencephone.ui.mine.MineViewModel;
import com.valvotra.conferencephone.R;

public class DeviceModelItemBindingImpl extends DeviceItemBinding
        implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The divider is mapped by id to slot 2; slot 0 is the root layout and slot 1 the name
        // text.
        sViewsWithIds.put(R.id.v_line, 2);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback;
    // Dirty flag
    private long mDirtyFlags = -1L;

    public DeviceModelItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                      @NonNull View root) {
        // Three slots; the private constructor casts bindings[1] to AppCompatTextView and
        // bindings[2] to View, so the layout must match those types.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3,
                sIncludes, sViewsWithIds));
    }

    private DeviceModelItemBindingImpl(DataBindingComponent bindingComponent,
                                       View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatTextView) bindings[1]
                , (View) bindings[2]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        // Next the click listener is built with this binding as its handler and id 1; it is
        // created once and never replaced, which is why executeBindings attaches it only on a full
        // rebind.
        setRootTag(root);
        // listeners
        mCallback = new PositionClickListener(this, 1);
        // bindings
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the full-rebind bit here, since the three variables take bits 0x1, 0x2 and
            // 0x4.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids return false; a null value for id 7 throws NullPointerException on unboxing,
        // and id 10 needs a MineViewModel, otherwise the cast throws ClassCastException.
        if (5 == variableId) {
            setModel((DeviceModel) variable);
        } else if (7 == variableId) {
            setPosition((int) variable);
        } else if (10 == variableId) {
            setItemListener((MineViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable DeviceModel Model) {
        // Stores the model in the inherited device field, which both executeBindings and
        // onItemClick read.
        this.device = Model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public void setPosition(int Position) {
        this.position = Position;
        // Bit 0x2 lies outside both masks 0x9 and 0x8, so the pass it requests changes no view;
        // the new position only matters when onItemClick reads it.
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void setItemListener(@Nullable MineViewModel ItemListener) {
        this.viewModel = ItemListener;
        synchronized (this) {
            // Bit 0x4 likewise updates no view; the view model is read only at click time.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DeviceModel model = device;
        String modelDeviceName = null;

        // 0x9 is the model bit 0x1 plus full rebind 0x8. After setModel on a bound row the flags
        // are 0x1: 0x1 & 0x9 = 1 refreshes the name, while 0x1 & 0x8 = 0 leaves the listener as it
        // is. A null model writes null to the name.
        if ((dirtyFlags & 0x9L) != 0) {
            if (model != null) {
                modelDeviceName = model.deviceName;
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.nameText.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, modelDeviceName);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onItemClick(int positionA, View view) {
        // localize variables for thread safety
        // model
        DeviceModel model = device;
        // position
        int position = this.position;
        // itemListener != null
        boolean hasItemListener = false;
        // itemListener
        MineViewModel itemListener = this.viewModel;

        // The positionA argument is ignored in favour of the stored position; with no view model
        // set, the click does nothing.
        hasItemListener = (itemListener) != (null);
        if (hasItemListener) {
            // Passes the model as read at click time, which is null if setModel was never called
            // or was given null.
            itemListener.updateDeviceModel(model, position);
        }
    }

    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): position
        flag 2 (0x4L): itemListener
        flag 3 (0x8L): full rebind
    flag mapping end*/
}
