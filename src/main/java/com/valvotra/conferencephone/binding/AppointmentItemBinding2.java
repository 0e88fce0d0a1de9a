/*
 * Holds the view references and bindable variables for an appointment row layout, as an abstract
 * ViewDataBinding base that a concrete subclass builds from the inflated layout. The constructor
 * receives every view already located by the subclass and stores it in a public final field, so
 * callers reach the row's check boxes, avatars, texts and dividers directly through these fields.
 * The five @Bindable fields hold the row's inputs; they are protected, so only subclasses assign
 * them, and nothing in this class reads them or writes them to the views.
 */
package com.valvotra.conferencephone.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.valvotra.common.binding.ListVoid;
import com.valvotra.common.component.view.CircleImageView;
import com.valvotra.conferencephone.model.appointment.AppointmentData;
import com.valvotra.conferencephone.ui.appointment.AppointmentViewModel;

/**
 * Declared abstract: callers obtain a concrete subclass, which alone knows how the layout maps
 * onto these fields.
 */
public abstract class AppointmentItemBinding2 extends ViewDataBinding {
    @NonNull
    public final AppCompatCheckBox checkBox;
    @NonNull
    public final AppCompatCheckBox checkBoxSecond;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final CircleImageView avatar;
    @NonNull
    public final CircleImageView avatarSecondary;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatTextView timeText;
    @NonNull
    public final AppCompatTextView statusText;
    @NonNull
    public final AppCompatTextView participantName;
    @NonNull
    public final AppCompatTextView participantCount;
    @NonNull
    public final AppCompatTextView locationText;
    @NonNull
    public final AppCompatTextView topicText;
    @NonNull
    public final AppCompatTextView startTimeText;
    @NonNull
    public final AppCompatTextView endTimeText;
    @NonNull
    public final AppCompatTextView remarkText;
    /**
     * The nine dividers are typed as plain View, so only View methods such as setVisibility apply
     * without a cast.
     */
    @NonNull
    public final View dividerOne;
    @NonNull
    public final View dividerTwo;
    @NonNull
    public final View dividerThree;
    @NonNull
    public final View dividerFour;
    @NonNull
    public final View dividerFive;
    @NonNull
    public final View dividerSix;
    @NonNull
    public final View dividerSeven;
    @NonNull
    public final View dividerEight;
    @NonNull
    public final View dividerNine;
    @Bindable
    protected AppointmentData appointment;
    @Bindable
    protected ListVoid list;
    /**
     * Typed as the generic ViewDataBinding, so any binding fits here; reaching its specific views
     * needs a cast.
     */
    @Bindable
    protected ViewDataBinding includedBinding;
    @Bindable
    protected AppointmentViewModel viewModel;
    /**
     * A primitive int, so it reads 0 rather than null until assigned.
     */
    @Bindable
    protected int position;

    /**
     * Parameters follow the field order exactly, and many neighbouring parameters share a type
     * (two check boxes, two avatars, ten text views, nine dividers), so a subclass that swaps two
     * of them still compiles but binds the wrong view.
     */
    protected AppointmentItemBinding2(Object bindingComponent, View root, int localFieldCount
            , AppCompatCheckBox checkBox
            , AppCompatCheckBox checkBoxSecond
            , Guideline guideline
            , CircleImageView avatar
            , CircleImageView avatarSecondary
            , AppCompatTextView titleText
            , AppCompatTextView timeText
            , AppCompatTextView statusText
            , AppCompatTextView participantName
            , AppCompatTextView participantCount
            , AppCompatTextView locationText
            , AppCompatTextView topicText
            , AppCompatTextView startTimeText
            , AppCompatTextView endTimeText
            , AppCompatTextView remarkText
            , View dividerOne
            , View dividerTwo
            , View dividerThree
            , View dividerFour
            , View dividerFive
            , View dividerSix
            , View dividerSeven
            , View dividerEight
            , View dividerNine
    ) {
        // localFieldCount goes unchanged to the ViewDataBinding base, which sizes its tracking of
        // observed fields with it.
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.checkBoxSecond = checkBoxSecond;
        this.guideline = guideline;
        this.avatar = avatar;
        this.avatarSecondary = avatarSecondary;
        this.titleText = titleText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.participantName = participantName;
        this.participantCount = participantCount;
        this.locationText = locationText;
        this.topicText = topicText;
        this.startTimeText = startTimeText;
        this.endTimeText = endTimeText;
        this.remarkText = remarkText;
        this.dividerOne = dividerOne;
        this.dividerTwo = dividerTwo;
        this.dividerThree = dividerThree;
        this.dividerFour = dividerFour;
        this.dividerFive = dividerFive;
        this.dividerSix = dividerSix;
        this.dividerSeven = dividerSeven;
        this.dividerEight = dividerEight;
        this.dividerNine = dividerNine;
    }
}
