package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.valvotra.conferencephone.listener.PositionClickListener;
import com.valvotra.conferencephone.model.appointment.AppointmentListData;
import com.valvotra.conferencephone.ui.appointment.AppointmentViewModel;

/**
 * Binds an appointment row: the day header only on the first row of a day (isTop), the time range,
 * the title, the host label when I host it, and the table name. A row click selects the
 * appointment through the view model. Dirty bits: 0x1 appointment, 0x2 position, 0x4 viewModel,
 * 0x8 full rebind.
 */
public class AppointmentListItemBindingImpl extends AppointmentListItemBinding implements PositionClickListener.ClickHandler {

    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    private final View.OnClickListener clickCallback;

    private long mDirtyFlags = -1L;

    public AppointmentListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: root 0, day 1, time 2, title 3, host 4, device 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }
    private AppointmentListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[5]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dayText.setTag(null);
        this.timeText.setTag(null);
        this.titleText.setTag(null);
        this.hostText.setTag(null);
        this.deviceText.setTag(null);
        setRootTag(root);
        clickCallback = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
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
        if (5 == variableId) {
            setAppointment((AppointmentListData) variable);
        } else if (7 == variableId) {
            setPosition((java.lang.Integer) variable);
        } else if (10 == variableId) {
            setViewModel((AppointmentViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setAppointment(@Nullable AppointmentListData Appointment) {
        this.appointment = Appointment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setPosition(int Position) {
        this.position = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setViewModel(@Nullable AppointmentViewModel ViewModel) {
        this.viewModel = ViewModel;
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AppointmentListData appointment = this.appointment;
        java.lang.String appointmentDay = null;
        java.lang.String appointmentTimeRange = null;
        java.lang.String appointmentTitle = null;
        java.lang.String appointmentDeviceName = null;
        boolean appointmentIsTop = false;
        boolean appointmentIsHost = false;

        // 0x9 is appointment (0x1) or full rebind (0x8). A null appointment clears the texts and
        // hides the header and the host label.
        if ((dirtyFlags & 0x9L) != 0) {
            if (appointment != null) {
                // read appointment.startDateText()
                appointmentDay = appointment.startDateText();
                // read appointment.timeRangeText()
                appointmentTimeRange = appointment.timeRangeText();
                // read appointment.title
                appointmentTitle = appointment.getTitle();
                // read appointment.device_name
                appointmentDeviceName = appointment.getDevice_name();
                // read appointment.isTop
                appointmentIsTop = appointment.isTop();
                // read appointment.isHost
                appointmentIsHost = appointment.isHost();
            }
            TextViewBindingAdapter.setText(this.dayText, appointmentDay);
            this.dayText.setVisibility(appointmentIsTop ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.timeText, appointmentTimeRange);
            TextViewBindingAdapter.setText(this.titleText, appointmentTitle);
            this.hostText.setVisibility(appointmentIsHost ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(this.deviceText, appointmentDeviceName);
        }
        // The listener never changes, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.rootLayout.setOnClickListener(this.clickCallback);
        }
    }

    /**
     * Reads the appointment, position and view model at click time; without a view model the click
     * is dropped.
     */
    @Override
    public final void onItemClick(int callbackArg_0, View callbackArg_1) {
        AppointmentViewModel viewModel = this.viewModel;
        AppointmentListData appointment = this.appointment;
        if (viewModel != null && appointment != null) {
            viewModel.selectAppointment(appointment, this.position);
        }
    }
}
