/*
 * Binds an image item. The setters for the record image, position and view model set dirty bits
 * and request a rebind, and executeBindings then loads the record's file path into ivImage.
 * ivImage is hidden only when the record is not flagged and isShowFlag is true. On the full-rebind
 * pass, the root gets a PositionClickListener that holds this binding as its ClickHandler.
 * onItemClick then passes the clicked view, the stored position and the record to the view model's
 * postImagePreview. mDirtyFlags is guarded by synchronizing on this and is cleared at the start of
 * each pass.
 */
package com.valvotra.conferencephone.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.listener.PositionClickListener;
import com.valvotra.conferencephone.model.record.RecordImageData;
import com.valvotra.conferencephone.ui.minutes.MinutesViewModel;
import com.valvotra.conferencephone.view.BindingAdapters;

/**
 * onItemClick is the ClickHandler method. The listener built in the constructor receives this
 * object as its handler and 1 as its id.
 */
public class RecordImageItemBindingImpl extends RecordImageBinding implements PositionClickListener.ClickHandler {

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

    public RecordImageItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are two slots: the root ConstraintLayout at 0 and the image view at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private RecordImageItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[1]
            );
        this.ivImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new PositionClickListener(this, 1);
        // This runs after clickCallback exists, because the full-rebind pass attaches that
        // listener to the root layout.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit. It overlaps the 0x9 mask for the image and is the
                // only bit that attaches the root click listener.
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
            setRecordImage((RecordImageData) variable);
        }
        else if (7 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (10 == variableId) {
            setViewModel((MinutesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRecordImage(@Nullable RecordImageData RecordImage) {
        this.mRecordImage = RecordImage;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // No mask in executeBindings includes 0x2, so a new position changes no view. It is read
        // only by onItemClick.
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setViewModel(@Nullable MinutesViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // No mask in executeBindings includes 0x4 either. The view model is used only when a
            // click arrives.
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
            // Copying and clearing the flags under the lock keeps bits set by setters during this
            // pass for the next pass.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // recordImage
        RecordImageData recordImage = mRecordImage;
        // recordImage.isFlag()
        boolean recordImageIsFlag = false;
        // recordImage.getFilePath()
        java.lang.String recordImageFilePath = null;
        // !recordImage.isFlag()
        boolean recordImageIsFlagNot = false;
        // recordImage.isShowFlag()
        boolean recordImageIsShowFlag = false;
        // !recordImage.isFlag() ? recordImage.isShowFlag() : false
        boolean recordImageIsFlagNotRecordImageIsShowFlagBoolean = false;
        // recordImageIsFlagNotRecordImageIsShowFlagBoolean ? View.GONE : View.VISIBLE
        int recordImageIsShowFlagViewGONEViewVISIBLE = 0;

        // 0x9 is the record bit 0x1 or the full bit 0x8. A null record leaves isFlag false and the
        // path null.
        if ((dirtyFlags & 0x9L) != 0) {
                if (recordImage != null) {
                    // read recordImage.isFlag()
                    recordImageIsFlag = recordImage.isFlag();
                    // read recordImage.getFilePath()
                    recordImageFilePath = recordImage.getFilePath();
                }


                // read !recordImage.isFlag()
                recordImageIsFlagNot = !recordImageIsFlag;
            // 0x80 marks the not-flagged branch, and the next block reads isShowFlag only when
            // 0x80 is set. 0x40 marks the flagged branch.
            if((dirtyFlags & 0x9L) != 0) {
                if(recordImageIsFlagNot) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // This runs only for a record that is not flagged. A null record still sets 0x80 but skips
        // the read, so isShowFlag stays false.
        if ((dirtyFlags & 0x80L) != 0) {

                if (recordImage != null) {
                    // read recordImage.isShowFlag()
                    recordImageIsShowFlag = recordImage.isShowFlag();
                }
        }
        // For isFlag false and isShowFlag true, the result is true and the image is GONE. For
        // isFlag true, the result is false and the image is VISIBLE whatever isShowFlag says. A
        // null record gives VISIBLE.
        if ((dirtyFlags & 0x9L) != 0) {

                // read !recordImage.isFlag() ? recordImage.isShowFlag() : false
                recordImageIsFlagNotRecordImageIsShowFlagBoolean = ((recordImageIsFlagNot) ? (recordImageIsShowFlag) : (false));
            if((dirtyFlags & 0x9L) != 0) {
                if(recordImageIsFlagNotRecordImageIsShowFlagBoolean) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read recordImageIsFlagNotRecordImageIsShowFlagBoolean ? View.GONE : View.VISIBLE
                recordImageIsShowFlagViewGONEViewVISIBLE = ((recordImageIsFlagNotRecordImageIsShowFlagBoolean) ? (View.GONE) : (View.VISIBLE));
        }
        // Only a full rebind sets the root listener, so data changes never replace it.
        if ((dirtyFlags & 0x8L) != 0) {

            this.rootLayout.setOnClickListener(this
                .clickCallback);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The path is passed even when it is null, because it is null for a null record. The
            // visibility is set afterwards under the same mask.
            BindingAdapters.loadImage(this.ivImage, recordImageFilePath);
            this.ivImage.setVisibility(recordImageIsShowFlagViewGONEViewVISIBLE);
        }
    }
    @Override
    public final void onItemClick(int callbackArg_0, View callbackArg_1) {
        // localize variables for thread safety
        // viewModel
        MinutesViewModel viewModel = mViewModel;
        // recordImage
        RecordImageData recordImage = mRecordImage;
        // position
        int position = mPosition;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // A null view model drops the click. callbackArg_0 is not used; the stored position is
        // passed instead, along with the clicked view and the stored record.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.postImagePreview(callbackArg_1, position, recordImage);
        }
    }
    // dirty flag: 0x1 recordImage, 0x2 position, 0x4 viewModel, 0x8 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
