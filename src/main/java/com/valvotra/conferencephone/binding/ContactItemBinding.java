/*
 * Abstract binding for a contact list row. It holds six view references, each declared non-null,
 * and three bindable variables (view model, contact and position) that a concrete subclass reads
 * when it pushes data into those views.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.common.component.view.CircleImageView;
import com.valvotra.conferencephone.model.mine.ContactsData;
import com.valvotra.conferencephone.ui.mine.ContactsViewModel;
import com.valvotra.conferencephone.view.CircleTextImage;

public abstract class ContactItemBinding extends ViewDataBinding {
    @NonNull
    public final CircleTextImage avatarText;
    @NonNull
    public final CircleImageView avatarImage;
    @NonNull
    public final AppCompatTextView telText;
    @NonNull
    public final AppCompatTextView nameText;
    @NonNull
    public final AppCompatTextView adminLabel;
    @NonNull
    public final View divider;

    /**
     * These fields are protected so the implementing subclass can read them during its binding
     * pass; ContactItemBindingImpl reads only mContact there.
     */
    @Bindable
    protected ContactsViewModel mViewModel;
    @Bindable
    protected ContactsData mContact;
    @Bindable
    protected int mPosition;

    /**
     * Takes the views the subclass has already located and stores them in the final fields; the
     * first three arguments go unchanged to ViewDataBinding.
     */
    protected ContactItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , CircleTextImage avatarText
            , CircleImageView avatarImage
            , AppCompatTextView telText
            , AppCompatTextView nameText
            , AppCompatTextView adminLabel
            , View divider
            ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarText = avatarText;
        this.avatarImage = avatarImage;
        this.telText = telText;
        this.nameText = nameText;
        this.adminLabel = adminLabel;
        this.divider = divider;
    }
}
