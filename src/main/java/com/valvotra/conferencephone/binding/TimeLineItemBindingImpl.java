/*
 * Concrete time-line row binding that maps a root layout and one text view, tracks pending work in
 * a bit mask, and writes the bound entry's time string into the text view. setTimeLine sets bit
 * 0x1 and requests a rebind, and invalidateAll sets 0x4. executeBindings snapshots and clears the
 * mask under the lock and acts when either bit is set.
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

import com.valvotra.conferencephone.model.appointment.TimeLineData;

public class TimeLineItemBindingImpl extends TimeLineItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No id table is needed: both views, the root at index 0 and the text at index 1, come
        // from the two-slot array mapBindings fills.
        sViewsWithIds = null;
    }
    @NonNull
    private final ConstraintLayout rootLayout;

    public TimeLineItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private TimeLineItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting mask with 0x4 and schedules the first pass.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 5 goes to setTimeLine and id 7 to setPosition, and any other id returns false. A null
        // for id 7 throws on unboxing.
        if (5 == variableId) {
            setTimeLine((TimeLineData) variable);
        }
        else if (7 == variableId) {
            setPosition((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTimeLine(@Nullable TimeLineData TimeLine) {
        this.mTimeLine = TimeLine;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setPosition(int Position) {
        this.mPosition = Position;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is read and zeroed together under the lock, so a setTimeLine call arriving
            // mid-pass leaves bit 0x1 set for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String timeLineTime = null;
        TimeLineData timeLine = mTimeLine;

        // 0x5 is the time-line bit 0x1 plus the full-rebind bit 0x4.
        if ((dirtyFlags & 0x5L) != 0) {



                if (timeLine != null) {
                    // read timeLine.time
                    timeLineTime = timeLine.getTime();
                }
        }
        // With a null TimeLineData, timeLineTime stays null and that null is passed to setText.
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.timeText, timeLineTime);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flags: 0x1 time line changed, 0x4 rebind everything
    private  long dirtyFlags = 0xffffffffffffffffL;
}
