/*
 * Binds a text record row: setRecordText stores the record, sets a dirty bit and requests a
 * rebind. executeBindings then passes the record to BindingAdapters.bindTextSelectColor, writes
 * its getContentChinese text into contentText and colors that text according to isFlag. setIndex
 * and setViewModel only store their values and mark nothing dirty, and executeBindings reads
 * neither of them. mDirtyFlags is guarded by synchronizing on this and is cleared at the start of
 * each pass.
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
import com.valvotra.conferencephone.model.record.RecordTextData;
import com.valvotra.conferencephone.ui.minutes.MinutesViewModel;
import com.valvotra.conferencephone.view.BindingAdapters;

public class RecordTextBindingImpl extends RecordTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public RecordTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are two slots: the root ConstraintLayout at 0 and contentText at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private RecordTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[1]
            );
        this.contentText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit. It overlaps the 0x9 mask, so the content, adapter
                // and color are all applied on the next pass.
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
        // Ids 5, 7 and 10 are handled, and any other id returns false. A null Integer for id 7
        // throws NullPointerException on unboxing.
        if (5 == variableId) {
            setRecordText((RecordTextData) variable);
        }
        else if (7 == variableId) {
            setIndex((java.lang.Integer) variable);
        }
        else if (10 == variableId) {
            setViewModel((MinutesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRecordText(@Nullable RecordTextData RecordText) {
        this.recordText = RecordText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setIndex(int Index) {
        // The index is only stored: no dirty bit is set and no rebind is requested, so no view
        // changes.
        this.index = Index;
    }
    public void setViewModel(@Nullable MinutesViewModel ViewModel) {
        // The view model is stored without a dirty bit or a rebind, and nothing in this class
        // reads it.
        this.viewModel = ViewModel;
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
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // recordText
        RecordTextData recordText = this.recordText;
        // recordText.isFlag() ? flagged text color : normal text color
        int recordTextIsFlagTextColor = 0;
        // recordText.isFlag()
        boolean recordTextIsFlag = false;
        // recordText.getContentChinese()
        java.lang.String recordTextGetContentChinese = null;

        // 0x9 is the record bit 0x1 or the full bit 0x8. A null record leaves the text null and
        // isFlag false, which selects R.color.row_text_main.
        if ((dirtyFlags & 0x9L) != 0) {

                if (recordText != null) {
                    // read recordText.getContentChinese()
                    recordTextGetContentChinese = recordText.getContentChinese();
                    // read recordText.isFlag()
                    recordTextIsFlag = recordText.isFlag();
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(recordTextIsFlag) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read recordText.isFlag() ? flagged text color : normal text color
                recordTextIsFlagTextColor = getColorFromResource(contentText, (recordTextIsFlag) ? (R.color.row_text_flag) : (R.color.row_text_main));
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // bindTextSelectColor runs first. setText and setTextColor are then applied on top of
            // whatever it set on contentText.
            BindingAdapters.bindTextSelectColor(this.contentText, recordText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, recordTextGetContentChinese);
            // The color is the resolved value from getColorFromResource. For example, isFlag true
            // gives R.color.row_text_flag and false gives R.color.row_text_main.
            this.contentText.setTextColor(recordTextIsFlagTextColor);
        }
    }
    // dirty flag: 0x1 recordText, 0x8 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
