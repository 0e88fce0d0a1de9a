/*
 * Connects a RecordImageData item and a MinutesViewModel to one carousel cell, mapping four views
 * from the layout and loading the record's file path into previewImage. Each setter records its
 * change in mDirtyFlags and requests a rebind. executeBindings consumes the flags under the lock
 * and redraws only what the bits require. Index and view model never touch a view: they are read
 * when the row is clicked, through the PositionClickListener created in the constructor.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.valvotra.conferencephone.listener.PositionClickListener;
import com.valvotra.conferencephone.model.record.RecordImageData;
import com.valvotra.conferencephone.ui.minutes.MinutesViewModel;
import com.valvotra.conferencephone.view.BindingAdapters;

/**
 * Binds one image of the minutes carousel (item_record_image_new): the record's file goes into
 * previewImage, and a click on the row asks the view model for the preview. Dirty bits: 0x1
 * recordImage, 0x2 index, 0x4 viewModel, 0x8 full rebind.
 */
public class ItemRecordImageNewBinding extends RecordImagePreviewBinding implements PositionClickListener.ClickHandler {

    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    private final View.OnClickListener clickCallback;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x8 before any
     * binding runs.
     */
    private long mDirtyFlags = -1L;

    public ItemRecordImageNewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root 0, previewImage 1, leftIcon 2, rightIcon 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }
    private ItemRecordImageNewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[1]
            , (AppCompatImageView) bindings[2]
            , (AppCompatImageView) bindings[3]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.previewImage.setTag(null);
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        setRootTag(root);
        // Built once with callback id 1 and attached on the first full rebind; onItemClick does
        // not read the id argument.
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
        // Ids 5, 7 and 10 are this layout's variables; any other id is reported as unhandled by
        // returning false.
        if (5 == variableId) {
            setRecordImage((RecordImageData) variable);
        } else if (7 == variableId) {
            setIndex((java.lang.Integer) variable);
        } else if (10 == variableId) {
            setViewModel((MinutesViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setRecordImage(@Nullable RecordImageData RecordImage) {
        this.recordImage = RecordImage;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setIndex(int Index) {
        // Bit 0x2 is set even though no view depends on the index; the value only matters at click
        // time.
        this.index = Index;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setViewModel(@Nullable MinutesViewModel ViewModel) {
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
            // Copying and clearing the flags inside the lock means a setter that runs during this
            // pass sets fresh bits for the next pass instead of losing them.
            mDirtyFlags = 0;
        }
        RecordImageData recordImage = this.recordImage;
        java.lang.String recordImageFilePath = null;

        // 0x9 is recordImage (0x1) or full rebind (0x8): after setIndex alone the flags are 0x2,
        // the mask gives 0, and the image is not reloaded.
        if ((dirtyFlags & 0x9L) != 0) {
            if (recordImage != null) {
                // read recordImage.filePath
                recordImageFilePath = recordImage.getFilePath();
            }
        }
        // The listener never changes, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.rootLayout.setOnClickListener(this.clickCallback);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // With a null record the path stays null, and loadImage is still called with it.
            BindingAdapters.loadImage(this.previewImage, recordImageFilePath);
        }
    }

    /**
     * Reads the image, index and view model at click time; without a view model the click is
     * dropped.
     */
    @Override
    public final void onItemClick(int callbackArg_0, View callbackArg_1) {
        MinutesViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.postImagePreview(callbackArg_1, this.index, this.recordImage);
        }
    }
}
