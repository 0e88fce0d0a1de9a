/*
 * Abstract base for a contact row binding that keeps final references to a text avatar, an image
 * avatar, the phone and name texts and a divider, all passed in by the subclass constructor. Its
 * contacts and position variables are protected @Bindable fields that the subclass assigns;
 * contacts is what the concrete binding reads to fill the views.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.common.component.view.CircleImageView;
import com.valvotra.conferencephone.model.mine.ContactsData;
import com.valvotra.conferencephone.view.CircleTextImage;

public abstract class ContactsItemBinding extends ViewDataBinding {
    @NonNull
    public final CircleTextImage avatarText;
    @NonNull
    public final CircleImageView avatarImage;
    @NonNull
    public final AppCompatTextView telText;
    @NonNull
    public final AppCompatTextView nameText;
    @NonNull
    public final View divider;
    @Bindable
    protected ContactsData contacts;
    @Bindable
    protected int position;

    /**
     * The text avatar and image avatar are separate views in the same row; the concrete binding
     * shows one and hides the other depending on whether the contact has an avatar.
     */
    protected ContactsItemBinding(Object bindingComponent, View root, int localFieldCount
            , CircleTextImage avatarText
            , CircleImageView avatarImage
            , AppCompatTextView telText
            , AppCompatTextView nameText
            , View divider
    ) {
        super(bindingComponent, root, localFieldCount);
        this.avatarText = avatarText;
        this.avatarImage = avatarImage;
        this.telText = telText;
        this.nameText = nameText;
        this.divider = divider;
    }
}
