/*
 * Binds one contact row. Each setter stores its value, marks a dirty bit and schedules a rebind,
 * and executeBindings later turns the contact's fields into text, images, check state and
 * visibilities. Bit 0x1 marks the contact, 0x2 the position, 0x4 the view model and 0x8 a full
 * rebind, but only 0x1 and 0x8 drive view updates. Clicks on the row and on its check box arrive
 * through onItemClick, which reads the current position, contact and view model at that moment and
 * forwards them to selectItem.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.conferencephone.R;

public class ContactListItemBindingImpl extends ContactListItemBinding implements com.valvotra.conferencephone.listener.PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 10 of the mapped views is found by its view id, and the constructor passes that
        // slot on as topDivider.
        sViewsWithIds.put(R.id.v_line, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCheckBoxCallback;
    @Nullable
    private final android.view.View.OnClickListener mRootCallback;

    /**
     * Every bit starts set, so a bind is pending before the first pass; invalidateAll narrows it to
     * 0x8.
     */
    private long mDirtyFlags = -1L;

    public ContactListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects 11 views from the inflated layout into an array; the private constructor casts
        // its slots to the typed fields, and slot 0 is the root layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ContactListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.view.View) bindings[2]
            , (com.valvotra.conferencephone.view.CircleTextImage) bindings[6]
            , (com.valvotra.common.component.view.CircleImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (android.view.View) bindings[10]
            );
        // Clears the tags the views were located by, now that each view is held in a field.
        this.checkBox.setTag(null);
        this.icon.setTag(null);
        this.divider.setTag(null);
        this.avatarText.setTag(null);
        this.avatar.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.indexText.setTag(null);
        this.telText.setTag(null);
        this.nicknameText.setTag(null);
        this.adminText.setTag(null);
        setRootTag(root);
        // listeners
        mCheckBoxCallback = new com.valvotra.conferencephone.listener.PositionClickListener(this, 2);
        // Together with the check box listener above, the source ids 2 and 1 let the shared
        // onItemClick tell the two click origins apart.
        mRootCallback = new com.valvotra.conferencephone.listener.PositionClickListener(this, 1);
        // The first pass therefore attaches the listeners and binds the contact views. With no
        // contact yet, every field keeps its default: the admin views and index text are GONE, the
        // check box is INVISIBLE, the photo is VISIBLE and the letter avatar is INVISIBLE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the flags rather than ORing into them, dropping any single bits, because
            // 0x8 alone makes executeBindings refresh everything.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 5, 7 and 10 route to the contact, position and view model setters. Any other id
        // returns false, so the caller knows this layout has no such variable.
        if (5 == variableId) {
            setContact((com.valvotra.conferencephone.model.mine.ContactsData) variable);
        }
        else if (7 == variableId) {
            // The Integer is unboxed here, so passing null for id 7 throws NullPointerException.
            setPosition((java.lang.Integer) variable);
        }
        else if (10 == variableId) {
            setViewModel((com.valvotra.conferencephone.ui.mine.ContactsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContact(@Nullable com.valvotra.conferencephone.model.mine.ContactsData Contact) {
        this.mContact = Contact;
        synchronized(this) {
            // Set under the same lock that executeBindings uses to read and clear the flags, so
            // the bit is either seen by the current pass or left for the next one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Bit 0x2 is in no mask that executeBindings checks, so a new position only schedules
            // a pass that writes nothing. The value takes effect when onItemClick reads mPosition.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.valvotra.conferencephone.ui.mine.ContactsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Like the position, the view model changes no view; only onItemClick uses it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, including the all-set value before the first bind.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout observes no fields (its local field count is 0), so this always reports no
     * change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and zeroes the flags in one locked step. Setters that run during the rest of the
        // pass set fresh bits and trigger another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.valvotra.conferencephone.model.mine.ContactsData contact = mContact;
        java.lang.String indexDes = null;
        java.lang.String contactAvatar = null;
        java.lang.String contactNickname = null;
        java.lang.String contactTel = null;
        boolean contactIsAdmin = false;
        boolean contactIsAvatarNull = false;
        boolean contactIsCbShow = false;
        boolean contactIsTop = false;
        boolean contactIsSelect = false;
        boolean contactIsTopAndNotAdmin = false;
        int adminVisibility = 0;
        int checkBoxVisibility = 0;
        int avatarVisibility = 0;
        int avatarTextVisibility = 0;
        int indexTextVisibility = 0;

        // 0x9 is the contact bit or the full-rebind bit. After setContact alone the flags are 0x1,
        // and 0x1 & 0x9 is 1, so every contact-driven view refreshes. Since 0x1 & 0x8 is 0, the
        // click listeners are not set again.
        if ((dirtyFlags & 0x9L) != 0) {



                // With a null contact the strings stay null and every flag stays false, so the row
                // falls back to the defaults declared above.
                if (contact != null) {
                    // read contact.avatar
                    contactAvatar = contact.getAvatar();
                    // read contact.isAdmin
                    contactIsAdmin = contact.isAdmin();
                    // read contact.indexDes
                    indexDes = contact.getIndexDes();
                    // read contact.nickname
                    contactNickname = contact.getNickname();
                    // read contact.isAvatarNull
                    contactIsAvatarNull = contact.isAvatarNull();
                    // read contact.cbShow
                    contactIsCbShow = contact.getCbShow();
                    // read contact.tel
                    contactTel = contact.getTel();
                    // read contact.isTop
                    contactIsTop = contact.isTop();
                    // read contact.isSelect
                    contactIsSelect = contact.isSelect();
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(contactIsAdmin) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(contactIsAvatarNull) {
                        dirtyFlags |= 0x80L | 0x200L;
                }
                else {
                        dirtyFlags |= 0x40L | 0x100L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(contactIsCbShow) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }



                // read contact.isAdmin ? View.VISIBLE : View.GONE
                adminVisibility = ((contactIsAdmin) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read contact.isAvatarNull ? View.INVISIBLE : View.VISIBLE
                avatarVisibility = ((contactIsAvatarNull) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                // read contact.isAvatarNull ? View.VISIBLE : View.INVISIBLE
                avatarTextVisibility = ((contactIsAvatarNull) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // read contact.cbShow ? View.VISIBLE : View.INVISIBLE
                checkBoxVisibility = ((contactIsCbShow) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // read contact.isTop && !contact.isAdmin
                contactIsTopAndNotAdmin = (contactIsTop) && (!contactIsAdmin);
            // The index text shows only for a top contact that is not an admin. For example, isTop
            // true with isAdmin false gives VISIBLE, while isTop true with isAdmin true gives
            // GONE.
            if((dirtyFlags & 0x9L) != 0) {
                if(contactIsTopAndNotAdmin) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
                // read contact.isTop && !contact.isAdmin ? View.VISIBLE : View.GONE
                indexTextVisibility = ((contactIsTopAndNotAdmin) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Listeners are set only on a full rebind, since they are created once in the constructor
        // and never change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.checkBox.setOnClickListener(mCheckBoxCallback);
            this.mboundView0.setOnClickListener(mRootCallback);
        }
        // Views are written only here, after every value has been computed, so each view gets one
        // update per pass.
        if ((dirtyFlags & 0x9L) != 0) {

            // The check state mirrors contact.isSelect. When cbShow is false the check box is
            // INVISIBLE and still holds its space.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, contactIsSelect);
            this.checkBox.setVisibility(checkBoxVisibility);
            // One admin visibility drives the icon, divider and admin label together: VISIBLE for
            // an admin, GONE otherwise.
            this.icon.setVisibility(adminVisibility);
            this.divider.setVisibility(adminVisibility);
            // The letter avatar is drawn from the nickname, the same text that nicknameText shows.
            com.valvotra.conferencephone.view.BindingAdapters.setCircleText(this.avatarText, contactNickname);
            // The photo and the letter avatar are exclusive. When isAvatarNull is true the photo
            // is INVISIBLE and the letter avatar VISIBLE; when false it is the reverse. Using
            // INVISIBLE rather than GONE keeps both slots' space in the layout.
            this.avatarText.setVisibility(avatarTextVisibility);
            // The photo's start margin is set from the same cbShow flag that shows the check box.
            com.valvotra.conferencephone.view.BindingAdapters.setMarginStartByFlag(this.avatar, contactIsCbShow);
            com.valvotra.conferencephone.view.BindingAdapters.loadImage(this.avatar, contactAvatar);
            this.avatar.setVisibility(avatarVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(indexText, indexDes);
            this.indexText.setVisibility(indexTextVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(telText, contactTel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(nicknameText, contactNickname);
            this.adminText.setVisibility(adminVisibility);
        }
    }
    /**
     * Handles clicks from both listeners: sourceId 1 is the row and 2 is the check box, and both
     * call selectItem with the position and contact. The fields are read at click time, so the
     * latest setPosition applies even though it never rebinds a view. With a null view model the
     * click is dropped, and unknown source ids do nothing.
     */
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.valvotra.conferencephone.model.mine.ContactsData contact = mContact;
        int position = mPosition;
        com.valvotra.conferencephone.ui.mine.ContactsViewModel viewModel = mViewModel;
        boolean viewModelNotNull = false;
        viewModelNotNull = (viewModel) != (null);


        switch(sourceId) {
            case (2): {
                if (viewModelNotNull) {
                    viewModel.selectItem(position, contact);
                }
                break;
            }
            case (1): {
                if (viewModelNotNull) {
                    viewModel.selectItem(position, contact);
                }
                break;
            }
        }
    }
}
