/*
 * Binds a Tuya device row: the device's icon URL is loaded into the icon view and its name into
 * the text, and a tap anywhere on the row sends the device and the row's position to the
 * DeviceSceneViewModel. Each setter ORs its bit into mDirtyFlags under a lock, announces the
 * change and requests a rebind. executeBindings takes and clears the flags, rewrites icon and name
 * for the device or full-rebind bit, and attaches the row's click listener only on a full rebind.
 * Position and presenter are read only when the row is clicked.
 */
package com.valvotra.conferencephone.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.valvotra.conferencephone.listener.PositionClickListener;
import com.valvotra.conferencephone.ui.tuya.DeviceSceneViewModel;
import com.valvotra.conferencephone.view.BindingAdapters;
import com.valvotra.conferencephone.R;
import com.tuya.smart.sdk.bean.DeviceBean;

public class TuyaDeviceItemBindingImpl extends TuyaDeviceItemBinding
        implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the arrow icon is mapped by id, to slot 3; slot 0 is the root layout, 1 the icon
        // and 2 the name.
        sViewsWithIds.put(R.id.iv_arrow, 3);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback;
    // Dirty flag
    private long mDirtyFlags = -1L;

    public TuyaDeviceItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                     @NonNull View root) {
        // Four slots, cast by index in the private constructor; the arrow, found by id, is the one
        // bound view whose tag is not cleared below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4,
                sIncludes, sViewsWithIds));
    }

    private TuyaDeviceItemBindingImpl(DataBindingComponent bindingComponent,
                                      View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[3]
                , (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[2]
        );
        this.icon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new PositionClickListener(this, 1);
        // bindings
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the full-rebind bit, so the first pass after construction both writes icon
            // and name and attaches the click listener.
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
        // Unknown ids return false; a null value for id 7 throws NullPointerException on unboxing.
        if (5 == variableId) {
            setDevice((DeviceBean) variable);
        } else if (7 == variableId) {
            setPosition((int) variable);
        } else if (10 == variableId) {
            setPresenter((DeviceSceneViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDevice(@Nullable DeviceBean Device) {
        this.device = Device;
        synchronized (this) {
            // Bit 0x1 is inside the 0x9 mask, so the next pass reloads the icon and rewrites the
            // name.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public void setPosition(int Position) {
        this.position = Position;
        synchronized (this) {
            // Bit 0x2 lies outside both masks 0x9 and 0x8, so the pass it requests changes no
            // view; the position takes effect at the next click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void setPresenter(@Nullable DeviceSceneViewModel Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            // Bit 0x4 also changes no view; the presenter is read only when the row is clicked.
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
        // Read and clear inside the lock, so a setter that runs mid-pass leaves its bit for the
        // following pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DeviceBean device = this.device;
        String deviceIconUrl = null;
        String deviceName = null;

        // 0x9 is the device bit 0x1 plus full rebind 0x8. After setPresenter alone the flags are
        // 0x4: 0x4 & 0x9 = 0 and 0x4 & 0x8 = 0, so nothing is written. A null device sends null to
        // both loadImage and the name text.
        if ((dirtyFlags & 0x9L) != 0) {
            if (device != null) {
                // read device.iconUrl
                deviceIconUrl = device.getIconUrl();
                // read device.name
                deviceName = device.getName();
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Attached to the root layout, so the whole row is clickable; the listener object
            // never changes, so it is set only on a full rebind.
            this.rootLayout.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            BindingAdapters.loadImage(this.icon, deviceIconUrl);
            TextViewBindingAdapter.setText(this.nameText, deviceName);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onItemClick(int positionA, View view) {
        // localize variables for thread safety
        // device
        DeviceBean device = this.device;
        // position
        int position = this.position;
        // presenter != null
        boolean hasPresenter = false;
        // presenter
        DeviceSceneViewModel presenter = this.presenter;

        // The listener's positionA is ignored in favour of the stored position; with no presenter
        // set, the click is dropped.
        hasPresenter = (presenter) != (null);
        if (hasPresenter) {
            // device is whatever was last set, and is null if setDevice was never called or was
            // given null.
            presenter.postDevice(device, position);
        }
    }

    /* flag mapping
        flag 0 (0x1L): device
        flag 1 (0x2L): position
        flag 2 (0x4L): presenter
        flag 3 (0x8L): full rebind
    flag mapping end*/
}
