/*
 * Binds an appointment's title and start date onto a row and routes taps on the row to the record
 * view model. Setters mark bits in mDirtyFlags (0x1 appointment, 0x2 position, 0x4 view model, 0x8
 * full refresh) and request a rebind. executeBindings consumes the bits, updates the texts, and
 * attaches the listeners only on a full refresh. Both listeners call back into this object, which
 * reads the current fields at tap time, so a new position or model takes effect without any
 * rebind.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valvotra.conferencephone.model.appointment.AppointmentListData;
import com.valvotra.conferencephone.ui.record.RecordFragmentViewModel;
import com.valvotra.conferencephone.R;

public class AppointmentItemBindingImpl extends com.valvotra.conferencephone.binding.AppointmentItemBinding implements com.valvotra.conferencephone.listener.PositionClickListener.ClickHandler, com.valvotra.conferencephone.listener.PositionLongClickListener.LongClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The icon and the divider have no expressions, so they are located by id into slots 3 and
        // 4. Slots 1 and 2 hold the title and date texts, and slot 0 holds the root layout.
        sViewsWithIds.put(R.id.iv_record_his_icon, 3);
        sViewsWithIds.put(R.id.v_line, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;
    /**
     * Both listeners are created once in the constructor with this object as their handler. The
     * ids 1 and 2 they carry are not read by the handler methods below.
     */
    @Nullable
    private final android.view.View.OnLongClickListener mRootLongClickListener;
    @Nullable
    private final android.view.View.OnClickListener mRootClickListener;

    private long mDirtyFlags = -1L;

    public AppointmentItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AppointmentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.view.View) bindings[4]
            );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.tvDate.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mRootLongClickListener = new com.valvotra.conferencephone.listener.PositionLongClickListener(this, 1);
        mRootClickListener = new com.valvotra.conferencephone.listener.PositionClickListener(this, 2);
        // The full-refresh bit 0x8 is what makes the first bind attach the click listeners.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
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
        if (5 == variableId) {
            setAppointment((com.valvotra.conferencephone.model.appointment.AppointmentListData) variable);
        }
        else if (7 == variableId) {
            // Id 7 needs a non-null Integer, because the value is unboxed to int.
            setPosition((int) variable);
        }
        else if (10 == variableId) {
            setViewModel((com.valvotra.conferencephone.ui.record.RecordFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAppointment(@Nullable AppointmentListData Appointment) {
        this.mAppointment = Appointment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * Bits 0x2 here and 0x4 in setViewModel appear in no mask of executeBindings, so these setters
     * redraw nothing. They only change what the handlers pass on the next tap.
     */
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setViewModel(@Nullable RecordFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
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
        // Copying and zeroing under the lock means a setter that runs during this pass leaves its
        // bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = null;
        java.lang.String date = null;
        com.valvotra.conferencephone.model.appointment.AppointmentListData appointment = mAppointment;

        // Mask 0x9 is the appointment bit or the full-refresh bit. A null appointment sets both
        // texts to null.
        if ((dirtyFlags & 0x9L) != 0) {
            if (appointment != null) {
                // read appointment.title
                title = appointment.getTitle();
                // read appointment.startDateText()
                date = appointment.startDateText();
            }
        }
        // The listeners never change after construction, so attaching them on a full refresh is
        // enough.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mRootLayout.setOnLongClickListener(mRootLongClickListener);
            this.mRootLayout.setOnClickListener(mRootClickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, date);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }
    /**
     * Returns the view model's result, or false when no view model is set, with the position and
     * appointment read at the moment of the long press.
     */
    @Override
    public final boolean onItemLongClick(int listenerId, android.view.View view) {
        // localize variables for thread safety
        // appointment
        com.valvotra.conferencephone.model.appointment.AppointmentListData appointment = mAppointment;
        // position
        int position = mPosition;
        // viewModel
        com.valvotra.conferencephone.ui.record.RecordFragmentViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelNotNull = (viewModel) != (null);
        // viewModel.postItemLongClick(position, appointment)
        boolean handled = false;
        // viewModel != null ? viewModel.postItemLongClick(position, appointment) : false
        boolean result = false;



        if (viewModelNotNull) {
            // read viewModel.postItemLongClick(position, appointment)
            handled = viewModel.postItemLongClick(position, appointment);
        }
        if(viewModelNotNull) {
            {
                result = handled;
            }
        }
        else {
            {
                result = false;
            }
        }
        return result;
    }
    /**
     * Forwards the tap with the position and appointment as they stand at that moment. With no
     * view model, the tap is dropped.
     */
    @Override
    public final void onItemClick(int listenerId, android.view.View view) {
        // localize variables for thread safety
        // appointment
        com.valvotra.conferencephone.model.appointment.AppointmentListData appointment = mAppointment;
        // position
        int position = mPosition;
        // viewModel
        com.valvotra.conferencephone.ui.record.RecordFragmentViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);




        if (viewModelJavaLangObjectNull) {




            viewModel.postItemClick(position, appointment);
        }
    }
}
