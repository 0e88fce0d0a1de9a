/*
 * Concrete contact-row binding that maps the row's seven views, keeps a bit mask of pending work,
 * and on each binding pass copies the bound contact's fields into text, image and visibility
 * settings. Setting the contact marks bit 0x1 and requests a rebind, while invalidateAll marks
 * 0x8. executeBindings snapshots and clears the mask under the object's lock and updates views
 * only when either bit was set. The view model and position are stored but not read while binding.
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
import com.valvotra.conferencephone.ui.mine.ContactsViewModel;
import com.valvotra.conferencephone.view.BindingAdapters;
import com.valvotra.conferencephone.view.CircleTextImage;
import com.valvotra.conferencephone.R;

public class ContactItemBindingImpl extends ContactItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The divider is found by its id and placed at index 6; mapBindings fills slots 0 to 5
        // without this table.
        sViewsWithIds.put(R.id.v_line, 6);
    }
    @NonNull
    private final ConstraintLayout rootLayout;

    public ContactItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ContactItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index mapping: 1 is the avatar image, 2 the text avatar, 3 the name, 4 the admin label,
        // 5 the phone and 6 the divider; index 0 is the ConstraintLayout root, kept privately.
        super(bindingComponent, root, 0
            , (CircleTextImage) bindings[2]
            , (CircleImageView) bindings[1]
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[4]
            , (View) bindings[6]
            );
        // Clears the tags of the mapped views; the divider was located by id rather than by tag
        // and is left untouched.
        this.avatarText.setTag(null);
        this.avatarImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.telText.setTag(null);
        this.nameText.setTag(null);
        this.adminLabel.setTag(null);
        // Ties the root to this binding, then invalidateAll replaces the all-ones starting mask
        // with 0x8 and schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Plain assignment drops any earlier pending bits, but 0x8 alone still passes the 0x9
            // test in executeBindings, so every view is rewritten.
            dirtyFlags = 0x8L;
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
        // Dispatches on the numeric variable id. An unknown id returns false and changes nothing,
        // and passing null for id 7 throws on the int unboxing.
        if (5 == variableId) {
            setContacts((ContactsData) variable);
        }
        else if (7 == variableId) {
            setPosition((int) variable);
        }
        else if (10 == variableId) {
            setViewModel((ContactsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContacts(@Nullable ContactsData Contacts) {
        this.mContact = Contacts;
        synchronized(this) {
            // Sets the contact bit under the same lock executeBindings uses for its snapshot, so a
            // change made during a pass is kept for the next pass.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setPosition(int Position) {
        this.mPosition = Position;
    }
    public void setViewModel(@Nullable ContactsViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy then clear: the pass works from the local copy, and a setter that runs
            // afterwards sets a fresh bit that triggers another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int adminLabelVisibility = 0;
        String contactAvatar = null;
        String contactTel = null;
        int avatarTextVisibility = 0;
        String contactNickname = null;
        ContactsData contact = mContact;
        int avatarImageVisibility = 0;
        boolean contactAdmin = false;
        boolean contactAvatarNull = false;
        boolean contactCbShow = false;

        // 0x9 combines the contact bit 0x1 with the full-rebind bit 0x8; either one causes the
        // values below to be recomputed.
        if ((dirtyFlags & 0x9L) != 0) {



                // A null contact keeps the defaults of null strings and false flags, so the admin
                // label becomes GONE, the image VISIBLE and the text avatar INVISIBLE.
                if (contact != null) {
                    // read contact.avatar
                    contactAvatar = contact.getAvatar();
                    // read contact.isAdmin()
                    contactAdmin = contact.isAdmin();
                    // read contact.nickname
                    contactNickname = contact.getNickname();
                    // read contact.isAvatarNull()
                    contactAvatarNull = contact.isAvatarNull();
                    // read contact.cbShow
                    contactCbShow = contact.getCbShow();
                    // read contact.tel
                    contactTel = contact.getTel();
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(contactAdmin) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(contactAvatarNull) {
                        dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                }
            }


                // read contact.isAdmin() ? View.VISIBLE : View.GONE
                adminLabelVisibility = ((contactAdmin) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read contact.isAvatarNull() ? View.INVISIBLE : View.VISIBLE
                avatarImageVisibility = ((contactAvatarNull) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                // read contact.isAvatarNull() ? View.VISIBLE : View.INVISIBLE
                avatarTextVisibility = ((contactAvatarNull) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // Example: isAdmin true with isAvatarNull true makes the label VISIBLE, the avatar image
        // INVISIBLE and the text avatar VISIBLE. The circle text is built from the nickname, which
        // also fills the name field.
        if ((dirtyFlags & 0x9L) != 0) {

            BindingAdapters.setCircleText(this.avatarText, contactNickname);
            this.avatarText.setVisibility(avatarTextVisibility);
            BindingAdapters.setMarginStartByFlag(this.avatarImage, contactCbShow);
            BindingAdapters.loadImage(this.avatarImage, contactAvatar);
            this.avatarImage.setVisibility(avatarImageVisibility);
            TextViewBindingAdapter.setText(this.telText, contactTel);
            TextViewBindingAdapter.setText(this.nameText, contactNickname);
            this.adminLabel.setVisibility(adminLabelVisibility);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable fields are registered and this always
        // reports no change.
        return false;
    }

    // dirty flags: 0x1 contact changed, 0x8 rebind everything
    private  long dirtyFlags = 0xffffffffffffffffL;
}
