/*
 * Binds a record flag onto a row. The flag type picks a background drawable for flagIcon and an
 * image for arrowIcon, the show value sets the arrow's visibility, and a tap on the row goes to
 * the minutes view model with the position and flag. Setters mark bits 0x1 flag data, 0x2 position
 * and 0x4 view model, and invalidateAll sets 0x8. In executeBindings, each failed type comparison
 * sets a local bit that admits the next test and each success sets a bit that later selects a
 * drawable, so the type is compared only as far as needed.
 */
package com.valvotra.conferencephone.binding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valvotra.conferencephone.R;
import com.valvotra.conferencephone.model.record.RecordFlagData;

public class RecordFlagItemBindingImpl extends com.valvotra.conferencephone.binding.RecordFlagItemBinding implements com.valvotra.conferencephone.listener.PositionClickListener.ClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;
    @Nullable
    private final android.view.View.OnClickListener mRootClickListener;

    private long mDirtyFlags = -1L;

    public RecordFlagItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RecordFlagItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            );
        this.flagIcon.setTag(null);
        mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        mRootLayout.setTag(null);
        this.arrowIcon.setTag(null);
        setRootTag(root);
        // listeners
        mRootClickListener = new com.valvotra.conferencephone.listener.PositionClickListener(this, 1);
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
            setFlagData((com.valvotra.conferencephone.model.record.RecordFlagData) variable);
        }
        else if (7 == variableId) {
            // Id 7 needs a non-null Integer, because the value is unboxed to int.
            setPosition((int) variable);
        }
        else if (10 == variableId) {
            setViewModel((com.valvotra.conferencephone.ui.minutes.MinutesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFlagData(@Nullable com.valvotra.conferencephone.model.record.RecordFlagData FlagData) {
        this.mFlagData = FlagData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * Bits 0x2 here and 0x4 in setViewModel appear in no mask of executeBindings, so these setters
     * redraw nothing. onItemClick reads the new values when the row is tapped.
     */
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.valvotra.conferencephone.ui.minutes.MinutesViewModel ViewModel) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int FlagDataFlagType = 0;
        boolean FlagDataShow = false;
        int arrowVisibility = 0;
        boolean FlagDataFlagTypeInt1 = false;
        boolean FlagDataFlagTypeInt2 = false;
        boolean FlagDataFlagTypeInt3 = false;
        boolean FlagDataFlagTypeInt4 = false;
        boolean FlagDataFlagTypeInt5 = false;
        boolean FlagDataFlagTypeInt6 = false;
        boolean FlagDataFlagTypeInt7 = false;
        boolean FlagDataFlagTypeInt8 = false;
        Drawable ArrowIconDrawable = null;
        Drawable FlagIconDrawable = null;
        Drawable FlagDataFlagTypeInt4FlagIconDrawable = null;
        RecordFlagData flagData = mFlagData;

        // Every later block depends on bits set here, so nothing below runs unless the flag data
        // changed or a full refresh is pending. A null flagData reads as type 0 and show false.
        if ((dirtyFlags & 0x9L) != 0) {
            if (flagData != null) {
                // read FlagData.flagType
                FlagDataFlagType = flagData.getFlagType();
                // read FlagData.show
                FlagDataShow = flagData.isShow();
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (FlagDataShow) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }

            // read FlagData.flagType == 4
            FlagDataFlagTypeInt4 = (FlagDataFlagType) == (4);
            // read FlagData.flagType == 1
            FlagDataFlagTypeInt1 = (FlagDataFlagType) == (1);
            // read FlagData.show ? View.VISIBLE : View.GONE
            arrowVisibility = FlagDataShow ? android.view.View.VISIBLE : android.view.View.GONE;
            // Each comparison records its outcome as a local bit. A success (0x2000 for type 4,
            // 0x200 for type 1) marks a final choice, and a failure (0x1000, 0x100) lets the next
            // comparison in that chain run. The flag-icon chain tests 4, 5, 6, 7 and 8, and the
            // arrow chain tests 1, 2 and 3.
            if ((dirtyFlags & 0x9L) != 0) {
                if (FlagDataFlagTypeInt4) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (FlagDataFlagTypeInt1) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }

        // Reached only after type 4 or type 1 failed. The type is read again from flagData, and
        // with a null flagData it stays 0.
        if ((dirtyFlags & 0x1100L) != 0) {
            if (flagData != null) {
                // read FlagData.flagType
                FlagDataFlagType = flagData.getFlagType();
            }
            if ((dirtyFlags & 0x1000L) != 0) {
                // read FlagData.flagType == 5
                FlagDataFlagTypeInt5 = (FlagDataFlagType) == (5);
                if ((dirtyFlags & 0x1000L) != 0) {
                    if (FlagDataFlagTypeInt5) {
                        dirtyFlags |= 0x8000L;
                    }
                    else {
                        dirtyFlags |= 0x4000L;
                    }
                }
            }
            if ((dirtyFlags & 0x100L) != 0) {
                // read FlagData.flagType == 2
                FlagDataFlagTypeInt2 = (FlagDataFlagType) == (2);
                if ((dirtyFlags & 0x100L) != 0) {
                    if (FlagDataFlagTypeInt2) {
                        dirtyFlags |= 0x200000L;
                    }
                    else {
                        dirtyFlags |= 0x100000L;
                    }
                }
            }
        }
        // Runs when the arrow chain has ruled out types 1 and 2 (0x100000) or the flag chain has
        // ruled out types 4 and 5 (0x4000).
        if ((dirtyFlags & 0x104000L) != 0) {
            if (flagData != null) {
                // read FlagData.flagType
                FlagDataFlagType = flagData.getFlagType();
            }
            if ((dirtyFlags & 0x100000L) != 0) {
                // read FlagData.flagType == 3
                FlagDataFlagTypeInt3 = (FlagDataFlagType) == (3);
                if ((dirtyFlags & 0x100000L) != 0) {
                    if (FlagDataFlagTypeInt3) {
                        dirtyFlags |= 0x80L;
                    }
                    else {
                        dirtyFlags |= 0x40L;
                    }
                }

                // Type 3 picks resource R.drawable.ic_record_flag_task. Every other type reaching here, including 0,
                // gets R.drawable.ic_record_flag_normal. Types 1 and 2 are overridden below.
                ArrowIconDrawable = ((FlagDataFlagTypeInt3) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(arrowIcon.getContext(), R.drawable.ic_record_flag_task)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(arrowIcon.getContext(), R.drawable.ic_record_flag_normal)));
            }
            if ((dirtyFlags & 0x4000L) != 0) {
                // read FlagData.flagType == 6
                FlagDataFlagTypeInt6 = (FlagDataFlagType) == (6);
                if ((dirtyFlags & 0x4000L) != 0) {
                    if (FlagDataFlagTypeInt6) {
                        dirtyFlags |= 0x20L;
                    }
                    else {
                        dirtyFlags |= 0x10L;
                    }
                }
            }
        }

        // arrow icon: type 1, then type 2, then type 3 or the default
        if ((dirtyFlags & 0x100L) != 0) {
            // Example: flagType 2 sets 0x100 and 0x200000, skips the type 3 test, and gets
            // resource R.drawable.ic_record_flag_decision here. The type 1 check below then leaves
            // it as is.
            if (FlagDataFlagTypeInt2) {
                ArrowIconDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(arrowIcon.getContext(), R.drawable.ic_record_flag_decision);
            }
        }
        else {
            // Bit 0x100 is clear when the type was 1 or when bit 0x9 was clear, so any earlier
            // value is dropped before the type 1 check.
            ArrowIconDrawable = null;
        }
        if ((dirtyFlags & 0x9L) != 0) {
            if (FlagDataFlagTypeInt1) {
                // Example: flagType 1 sets 0x200 but not 0x100, so the branch above cleared the
                // drawable and resource R.drawable.ic_record_flag_question is set here.
                ArrowIconDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(arrowIcon.getContext(), R.drawable.ic_record_flag_question);
            }
        }
        else {
            ArrowIconDrawable = null;
        }

        // Reached only when types 4, 5 and 6 all failed.
        if ((dirtyFlags & 0x10L) != 0) {
            if (flagData != null) {
                // read FlagData.flagType
                FlagDataFlagType = flagData.getFlagType();
            }
            // read FlagData.flagType == 7
            FlagDataFlagTypeInt7 = (FlagDataFlagType) == (7);
            if ((dirtyFlags & 0x10L) != 0) {
                if (FlagDataFlagTypeInt7) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }
        // Bit 0x400 is set only in the block above after type 7 failed, so the type read there is
        // still current. Example: flagType 8 passes 0x1000, 0x4000, 0x10 and 0x400, and the type
        // 7, 6 and 5 levels below all fail and keep this drawable.
        if ((dirtyFlags & 0x400L) != 0) {
            // read FlagData.flagType == 8
            FlagDataFlagTypeInt8 = (FlagDataFlagType) == (8);
            if ((dirtyFlags & 0x400L) != 0) {
                if (FlagDataFlagTypeInt8) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }

            // Here the type is none of 4 to 7. Type 8 gets R.drawable.bg_record_flag_type8, and every other value,
            // including 0 from a null flagData, gets R.drawable.bg_record_flag_normal.
            FlagIconDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(flagIcon.getContext(), FlagDataFlagTypeInt8 ? R.drawable.bg_record_flag_type8 : R.drawable.bg_record_flag_normal);
        }

        // flag icon: type 4, then types 5, 6, 7 and 8 or the default
        if ((dirtyFlags & 0x10L) != 0) {
            // From here the chain unwinds from the deepest test outward. Each level keeps the
            // drawable from the level below when its own test failed and sets its own drawable
            // when it matched. It clears to null when the chain never reached it, which happens
            // when an earlier type matched.
            if (FlagDataFlagTypeInt7) {
                FlagIconDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(flagIcon.getContext(), R.drawable.bg_record_flag_type7);
            }
        }
        else {
            FlagIconDrawable = null;
        }
        if ((dirtyFlags & 0x4000L) != 0) {
            if (FlagDataFlagTypeInt6) {
                FlagIconDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(flagIcon.getContext(), R.drawable.bg_record_flag_type6);
            }
        }
        else {
            FlagIconDrawable = null;
        }
        if ((dirtyFlags & 0x1000L) != 0) {
            if (FlagDataFlagTypeInt5) {
                FlagIconDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(flagIcon.getContext(), R.drawable.bg_record_flag_type5);
            }
        }
        else {
            // Example: flagType 5 sets 0x1000 and 0x8000 but not 0x4000 or 0x10, so the type 6
            // level cleared the drawable and resource R.drawable.bg_record_flag_type5 is set here.
            FlagIconDrawable = null;
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // Type 4 wins outright. Example: flagType 6 sets 0x1000, 0x4000 and 0x20, skips the
            // type 7 and type 8 blocks, and ends here with resource R.drawable.bg_record_flag_type6.
            FlagDataFlagTypeInt4FlagIconDrawable = ((FlagDataFlagTypeInt4) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(flagIcon.getContext(), R.drawable.bg_record_flag_type4)) : (FlagIconDrawable));
        }

        // The listener never changes after construction, so it is attached only on a full refresh.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mRootLayout.setOnClickListener(mRootClickListener);
        }
        // The arrow receives its image even when hidden. With show false it is GONE whatever the
        // type.
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.flagIcon, FlagDataFlagTypeInt4FlagIconDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.arrowIcon, ArrowIconDrawable);
            this.arrowIcon.setVisibility(arrowVisibility);
        }
    }

    /**
     * Forwards the tapped view with the position and flag data read at tap time. Without a view
     * model, the tap is dropped.
     */
    @Override
    public final void onItemClick(int listenerId, android.view.View view) {
        // localize variables for thread safety
        // flagData
        com.valvotra.conferencephone.model.record.RecordFlagData flagData = mFlagData;
        // position
        int position = mPosition;
        // viewModel
        com.valvotra.conferencephone.ui.minutes.MinutesViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);




        if (viewModelJavaLangObjectNull) {




            viewModel.postFlagPreview(view, position, flagData);
        }
    }
}
