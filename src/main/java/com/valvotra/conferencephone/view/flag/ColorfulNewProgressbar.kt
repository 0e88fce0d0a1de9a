/*
 * A ConstraintLayout that inflates a fixed layout and shows progress by splitting its width
 * between a colorful image and a filler view. Setting progress recomputes progressFraction as
 * progress over maxProgress, then sets the two views' horizontal weights from it. Once the
 * fraction reaches 1, the right mask is shown and setMaskViewSrc(true) applies the normal mask
 * drawables. setMaskViewSrc swaps backgrounds and foregrounds on the left, centre and right
 * images.
 */
package com.valvotra.conferencephone.view.flag

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvotra.conferencephone.R
import logging.util.Logger

class ColorfulNewProgressbar : ConstraintLayout {

    /**
     * Derived value in the range 0 to 1 for progress between 0 and maxProgress, e.g. progress
     * 500000 gives 0.5.
     */
    var progressFraction = 0.0
    /**
     * The setter updates progressFraction before refreshMaskViews, because refreshMaskViews reads
     * progressFraction.
     */
    var progress:Long=0L
    set(value) {
        field = value
        updateProgressFraction()
        refreshMaskViews()
    }

    /**
     * Progress scale: a full bar is 1,000,000, so callers pass a fraction multiplied by one
     * million.
     */
    val maxProgress=1000000L

    constructor(context: Context) : super(context) {
        inflateLayout(getContext())
        // Only this constructor computes progressFraction. The XML constructor leaves it at its initial
        // 0.0.
        updateProgressFraction()
    }

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int = 0) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        inflateLayout(getContext())
    }

    private fun updateProgressFraction() {
        // Converting to Double before dividing avoids Long division, which would turn 250000 /
        // 1000000 into 0 instead of 0.25.
        progressFraction = (progress).toDouble() / maxProgress
    }

    private fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_weight_colorfulprogressbar, this, true)
    }

    /**
     * Splits the width between the colorful part and the remaining part according to [progressFraction].
     */
    private fun refreshMaskViews() {
        var params: ConstraintLayout.LayoutParams
        val colorfulImage: AppCompatImageView = findViewById(R.id.iv_colorful)
        params = colorfulImage.layoutParams as ConstraintLayout.LayoutParams
        // The two weights sum to 1. With progressFraction = 0.25, the image gets 0.25 and the filler
        // view gets 0.75.
        params.horizontalWeight = progressFraction.toFloat()
        // Assigning layoutParams back is what makes the new weight take effect, since changing the
        // field alone does not trigger a layout pass.
        colorfulImage.layoutParams = params

        val fillerView: View = findViewById(R.id.v_colorful)
        params = fillerView.layoutParams as ConstraintLayout.LayoutParams

        params.horizontalWeight = 1f - progressFraction.toFloat()
        fillerView.layoutParams = params

        // Below 1 this method changes neither mask visibility nor drawables, so they keep whatever
        // state they already had.
        if (progressFraction >= 1)
        {
            setMaskRightViewShow(true)
            setMaskViewSrc(true)
        }
    }

    /**
     * INVISIBLE keeps the image's space in the layout, so toggling does not shift the other views.
     */
    fun setMaskRightViewShow(isShow:Boolean){
        if(isShow) {
            findViewById<AppCompatImageView>(R.id.iv_colorful_right).setVisibility(VISIBLE)
        }else{
            findViewById<AppCompatImageView>(R.id.iv_colorful_right).setVisibility(INVISIBLE)
        }
    }

    /**
     * With true, both the left and right backgrounds are replaced; with false, only the left
     * background changes and the right keeps its current drawable.
     */
    fun setMaskViewSrc(isNormal: Boolean){
        Logger.log("setMaskViewSrc:$isNormal")
        if(isNormal){
            findViewById<AppCompatImageView>(R.id.iv_colorful_left).background = getResources().getDrawable(R.drawable.drawable_colorful_maskview_left)
            findViewById<AppCompatImageView>(R.id.iv_colorful_right).background = getResources().getDrawable(R.drawable.drawable_colorful_maskview_right)
            findViewById<AppCompatImageView>(R.id.iv_colorful).setImageDrawable(getResources().getDrawable(R.drawable.foreground_maskview_transparent))
            // View.foreground can only be set from API 23 (M), so older devices keep their
            // existing foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById<AppCompatImageView>(R.id.iv_colorful).foreground = getResources().getDrawable(R.drawable.background_rect_small_radius)
            }
        }else {
            findViewById<AppCompatImageView>(R.id.iv_colorful_left).background = getResources().getDrawable(R.drawable.foreground_maskview_left)
            findViewById<AppCompatImageView>(R.id.iv_colorful).setImageDrawable(getResources().getDrawable(R.drawable.foreground_maskview_transparent))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById<AppCompatImageView>(R.id.iv_colorful).foreground = getResources().getDrawable(R.drawable.foreground_maskview_transparent_left)
            }
        }

        requestLayout()
    }

}
