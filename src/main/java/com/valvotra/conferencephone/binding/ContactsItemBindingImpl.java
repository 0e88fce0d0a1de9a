/*
 * Fills a contact row from a ContactsData object: the nickname, phone number and avatar go into
 * the views, and either the image avatar or a circle drawn from the nickname is shown, depending
 * on whether the contact has an avatar. Setters record what changed in mDirtyFlags under a lock
 * and request a rebind; executeBindings later takes and clears those flags and writes the views
 * only when the contacts bit or the full-rebind bit is set. Position is stored but never marked
 * dirty or read during binding.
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

import com.valvotra.common.component.view.CircleImageView;
import com.valvotra.conferencephone.model.mine.ContactsData;
import com.valvotra.conferencephone.view.BindingAdapters;
import com.valvotra.conferencephone.view.CircleTextImage;
import com.valvotra.conferencephone.R;

public class ContactsItemBindingImpl extends ContactsItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only the divider is mapped by id, to slot 5; mapBindings fills the other slots, which
        // the private constructor casts by index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_line, 5);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // Dirty flag
    private long mDirtyFlags = -1L;

    public ContactsItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                   @NonNull View root) {
        // Six slots: 0 root layout, 1 image avatar, 2 text avatar, 3 name, 4 phone, 5 divider,
        // matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6,
                sIncludes, sViewsWithIds));
    }

    private ContactsItemBindingImpl(DataBindingComponent bindingComponent,
                                    View root, Object[] bindings) {
        // localFieldCount 0: the row observes no fields, which matches onFieldChange always
        // returning false.
        super(bindingComponent, root, 0
                , (CircleTextImage) bindings[2]
                , (CircleImageView) bindings[1]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[3]
                , (View) bindings[5]
        );
        this.avatarText.setTag(null);
        this.avatarImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.telText.setTag(null);
        this.nameText.setTag(null);
        // Attaches this binding to the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // bindings
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-rebind bit, and 0x4 & 0x5 = 0x4 is nonzero, so the first pass after
            // construction writes every view.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the initial -1 held before the
            // constructor's invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids return false; (int) unboxing means a null value for id 7 throws
        // NullPointerException.
        if (5 == variableId) {
            setContacts((ContactsData) variable);
        } else if (7 == variableId) {
            setPosition((int) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setContacts(@Nullable ContactsData Contacts) {
        this.contacts = Contacts;
        synchronized (this) {
            // Bit 0x1 makes the next pass rewrite every view; several calls before that pass OR
            // the same bit, so they collapse into one pass that uses the latest value.
            mDirtyFlags |= 0x1L;
        }
        // Announces the change under id 5, the same id setVariable routes to this setter.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public void setPosition(int Position) {
        // Stores the value only: no bit is set and no rebind is requested, so a new position alone
        // never starts a pass.
        this.position = Position;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags inside the lock, so a setter running during this pass sets
        // fresh bits for the next pass instead of having them wiped.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean contactsAvatarNull = false;
        ContactsData contacts = this.contacts;
        int avatarTextVisibility = 0;
        int avatarImageVisibility = 0;
        String contactsAvatar = null;
        boolean contactsCbShow = false;
        String contactsTel = null;
        String contactsNickname = null;

        // 0x5 is the contacts bit 0x1 plus the full-rebind bit 0x4; after setContacts the flags
        // are 0x1, and 0x1 & 0x5 = 1, so the values are read.
        if ((dirtyFlags & 0x5L) != 0) {
            // With null contacts every local keeps its default: null strings and false for
            // avatarNull and cbShow, so the image avatar is made visible, the text avatar hidden,
            // and null goes to both text views.
            if (contacts != null) {
                // read contacts.avatar
                contactsAvatar = contacts.getAvatar();
                // read contacts.isAvatarNull
                contactsAvatarNull = contacts.isAvatarNull();
                // read contacts.cbShow
                contactsCbShow = contacts.getCbShow();
                // read contacts.tel
                contactsTel = contacts.getTel();
                // read contacts.nickname
                contactsNickname = contacts.getNickname();
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (contactsAvatarNull) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                }
            }

            // without an avatar the name circle is shown in place of the image
            if (contactsAvatarNull) {
                // INVISIBLE rather than GONE keeps the hidden avatar's space in the layout, so the
                // row's other views do not shift when the choice flips.
                avatarImageVisibility = View.INVISIBLE;
                avatarTextVisibility = View.VISIBLE;
            } else {
                avatarImageVisibility = View.VISIBLE;
                avatarTextVisibility = View.INVISIBLE;
            }
        }
        // All views are written under the same mask, so a contacts change refreshes texts,
        // visibility, start margin and image together as one set.
        if ((dirtyFlags & 0x5L) != 0) {
            BindingAdapters.setCircleText(this.avatarText, contactsNickname);
            this.avatarText.setVisibility(avatarTextVisibility);
            BindingAdapters.setMarginStartByFlag(this.avatarImage, contactsCbShow);
            BindingAdapters.loadImage(this.avatarImage, contactsAvatar);
            this.avatarImage.setVisibility(avatarImageVisibility);
            TextViewBindingAdapter.setText(this.telText, contactsTel);
            TextViewBindingAdapter.setText(this.nameText, contactsNickname);
        }
    }
    /* flag mapping
        flag 0 (0x1L): contacts
        flag 1 (0x2L): position
        flag 2 (0x4L): full rebind
        flag 3 (0x8L): !contacts.avatarNull
        flag 4 (0x10L): contacts.avatarNull
        flag 5 (0x20L): !contacts.avatarNull
        flag 6 (0x40L): contacts.avatarNull
    flag mapping end*/
}
