/*
 * Binds a device status row. The setters for device status, index and view model each set their
 * own dirty bit and request a rebind, and executeBindings reads those bits to fill the count
 * label, the name and the action text's visibility. On the full-rebind pass, the action text gets
 * a PositionClickListener that holds this binding as its ClickHandler. onItemClick, the handler
 * method, forwards the stored device status to the view model. mDirtyFlags is guarded by
 * synchronizing on this and is cleared at the start of each binding pass.
 */
package com.valvotra.conferencephone.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.R;
import com.valvotra.conferencephone.listener.PositionClickListener;
import com.valvotra.conferencephone.model.appointment.DeviceStatusData;
import com.valvotra.conferencephone.ui.company.CompanyInfoViewModel;

/**
 * onItemClick is this class's ClickHandler method. The listener built in the constructor receives
 * this object as its handler and 1 as its id.
 */
public class DeviceStatusBindingImpl extends DeviceStatusBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // OnClickListener
    @Nullable
    private final View.OnClickListener clickCallback;

    public DeviceStatusBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 slots are the root layout at 0, then the count, name and action text views at 1 to
        // 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DeviceStatusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[3]
            );
        this.actionText.setTag(null);
        this.countText.setTag(null);
        this.nameText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new PositionClickListener(this, 1);
        // This runs after clickCallback is built because the full-rebind pass attaches that
        // listener to the action text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit. It overlaps the 0x9 and 0xa masks and is the only
                // bit that attaches the click listener.
                mDirtyFlags = 0x8L;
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
        // Ids 5, 7 and 10 are handled. Any other id returns false and changes nothing.
        if (5 == variableId) {
            setDeviceStatus((DeviceStatusData) variable);
        }
        else if (7 == variableId) {
            // Unboxing throws NullPointerException if null is passed for the index.
            setIndex((java.lang.Integer) variable);
        }
        else if (10 == variableId) {
            setViewModel((CompanyInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDeviceStatus(@Nullable DeviceStatusData DeviceStatus) {
        this.deviceStatus = DeviceStatus;
        synchronized(this) {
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
    public void setViewModel(@Nullable CompanyInfoViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // No mask in executeBindings includes 0x4, so a new view model changes no view.
            // onItemClick reads the field only when a click arrives.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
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
            // Copying and clearing the flags under the lock keeps setter calls made during this
            // pass for the next pass.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // index
        int index = this.index;
        // deviceStatus
        DeviceStatusData deviceStatus = this.deviceStatus;
        // deviceStatus.getName()
        java.lang.String deviceStatusGetName = null;
        // index + 1
        int indexPlusInt1 = 0;
        // count label text followed by (index + 1)
        java.lang.String countLabel = null;
        // deviceStatus.isAdmin()
        boolean deviceStatusIsAdmin = false;
        // deviceStatusIsAdmin ? View.VISIBLE : View.GONE
        int deviceStatusIsAdminViewVISIBLEViewGONE = 0;

        // 0x9 is the status bit 0x1 or the full bit 0x8. A null status leaves the name null and
        // isAdmin false, so the action text becomes GONE.
        if ((dirtyFlags & 0x9L) != 0) {

                if (deviceStatus != null) {
                    // read deviceStatus.getName()
                    deviceStatusGetName = deviceStatus.getName();
                    // read deviceStatus.isAdmin()
                    deviceStatusIsAdmin = deviceStatus.isAdmin();
                }


                // read deviceStatusIsAdmin ? View.VISIBLE : View.GONE
                deviceStatusIsAdminViewVISIBLEViewGONE = ((deviceStatusIsAdmin) ? (View.VISIBLE) : (View.GONE));
            if((dirtyFlags & 0x9L) != 0) {
                if(deviceStatusIsAdmin) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // 0xa is the index bit 0x2 or the full bit 0x8. Index 0 gives the device_count_prefix
        // string followed by "1", and index 4 gives the prefix followed by "5". The resources come
        // from countText's context.
        if ((dirtyFlags & 0xaL) != 0) {

                // read index + 1
                indexPlusInt1 = (index) + (1);
                countLabel = this.countText.getResources().getString(R.string.device_count_prefix) + java.lang.String.valueOf(indexPlusInt1);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, countLabel);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, deviceStatusGetName);
            this.actionText.setVisibility(deviceStatusIsAdminViewVISIBLEViewGONE);
        }
        // Only a full rebind attaches the listener. This happens once after construction or after
        // invalidateAll, not on each data change.
        if ((dirtyFlags & 0x8L) != 0) {
            this.actionText.setOnClickListener(this
                .clickCallback);
        }
    }
    @Override
    public final void onItemClick(int callbackArg_0, View callbackArg_1) {
        // localize variables for thread safety
        // viewModel
        CompanyInfoViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // deviceStatus
        DeviceStatusData deviceStatus = this.deviceStatus;



        // A null view model drops the click. Both the position argument and the clicked view are
        // ignored; only the stored deviceStatus is passed, and it may be null.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onDeviceItemClick(deviceStatus);
        }
    }
    // dirty flag: 0x1 deviceStatus, 0x2 index, 0x4 viewModel, 0x8 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
