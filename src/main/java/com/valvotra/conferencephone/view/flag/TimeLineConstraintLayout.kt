/*
 * A ConstraintLayout that lays time slices side by side as a horizontal weighted chain, each built
 * from a TimeLineRecoverData. addTimeLine makes the new slice either a platform ProgressBar or a
 * ColorfulNewProgressbar. It starts the slice at the end of the current last child, or at the
 * parent's start if there is none, and ties its end to the parent. It then points the previous
 * child's end at the new slice, so each neighbour pair is linked both ways. The slice's share of
 * the width comes from its weight, and residueWeight keeps a running remainder of the weights of
 * non-last slices.
 */
package com.valvotra.conferencephone.view.flag

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvotra.common.util.dpToPx
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.screen.TimeLineRecoverData
import logging.util.Logger

class TimeLineConstraintLayout : ConstraintLayout {
    var startTime = 0L
    var endTime = 0L
    var durationTime = 0L

    private var addViewFlag = false
    /**
     * Starts at 1.0, and each non-last slice subtracts its weight, e.g. slices of 0.3 and 0.2
     * leave 0.5.
     */
    var residueWeight = 1.0

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
    }

    fun setAddView(addView: Boolean) {
        addViewFlag = addView
    }

    /**
     * Appends a time slice to the end of the horizontal chain of children.
     * showType 0 adds a plain progress bar, showType 1 a [ColorfulNewProgressbar].
     */
    fun addTimeLine(timeLineRecoverData: TimeLineRecoverData, last:Boolean, pause:Boolean = false){
        Logger.log("~~recoverAddTimeLin,$last,$pause,$timeLineRecoverData")
        var colorfulProgressbar: ColorfulNewProgressbar
        var previousSlice: View
        var progressBar:ProgressBar
        var lp: ConstraintLayout.LayoutParams
        // MATCH_CONSTRAINT width lets the horizontal weight decide each slice's width, while the
        // height is fixed at 15dp.
        var progressBarHeight=dpToPx(15)
        lp =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                progressBarHeight
            )

        // This runs before the showType check, so a non-last slice with any other showType still
        // reduces residueWeight even though nothing is added.
        if(!last){
            residueWeight-=timeLineRecoverData.weight
        }
        if (timeLineRecoverData.showType == 0) {
            progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
            // The new slice is not added yet, so the child at childCount - 1 is the current last
            // slice. The 1.5dp gap is only given to non-first slices here, while the showType 1
            // branch always sets it.
            if(childCount>=1){
                lp.startToEnd=getChildAt(childCount-1).id
                lp.setMarginStart(dpToPx(1.5f))
            }else{
                lp.startToStart=id
            }
            lp.horizontalWeight=timeLineRecoverData.weight.toFloat()
            lp.endToEnd=id
            lp.bottomToBottom=id
            lp.topToTop=id
            // Uses the same one-million scale as ColorfulNewProgressbar, e.g. progress 0.4 becomes
            // 400000. A weight of exactly 1.0 forces a full bar whatever progress holds.
            progressBar.setMax(1000000)
            if(timeLineRecoverData.weight==1.0f) {
                progressBar.setProgress(1000000)
            }else {
                progressBar.setProgress((1000000 * timeLineRecoverData.progress).toInt())
            }
            // Later assignments win: purple by default, red if timed out, and orange if last or
            // recovered, so a last slice that timed out shows orange.
            progressBar.progressDrawable = getResources().getDrawable(R.drawable.progressbar_timeslice_purple)
            if(timeLineRecoverData.timeOut) {
                progressBar.progressDrawable = getResources().getDrawable(R.drawable.progressbar_timeslice_red)
            }
            if(last||timeLineRecoverData.recover) {
            progressBar.progressDrawable = getResources().getDrawable(R.drawable.progressbar_timeslice_orange)
            }
            // The id must be set before the next slice is added, because the chain constraints
            // refer to children by id.
            progressBar.id = timeLineRecoverData.viewId

            // These tags keep the slice's start time and state on the view, keyed by resource ids.
            progressBar.setTag(R.id.progressBarStartTime, timeLineRecoverData.startTime)
            progressBar.setTag(R.id.progressBarTimeOut, timeLineRecoverData.timeOut)
            progressBar.setTag(R.id.progressBarReCover, timeLineRecoverData.recover)
            addView(progressBar, lp)
            // After addView, the new slice is at childCount - 1 and its predecessor at childCount
            // - 2.
            if(childCount>=2) {
                previousSlice = getChildAt(childCount - 2)
                lp = previousSlice.layoutParams as ConstraintLayout.LayoutParams
                lp.endToStart = progressBar.id
                previousSlice.setLayoutParams(lp)
            }
        }else if(timeLineRecoverData.showType == 1){
            colorfulProgressbar = ColorfulNewProgressbar(context)
            if(childCount>=1){
                lp.startToEnd=getChildAt(childCount-1).id
            }else{
                lp.startToStart=id
            }
            lp.horizontalWeight=timeLineRecoverData.weight.toFloat()
            lp.endToEnd=id
            lp.bottomToBottom=id
            lp.topToTop=id
            lp.setMarginStart(dpToPx(1.5f))

            // A progress of 0.25 becomes 250000, and the progress setter turns it back into a 0.25
            // weight. A value of 1.0 reaches the full branch, which shows the right mask.
            colorfulProgressbar.progress = (timeLineRecoverData.progress * 1e6).toLong()

            colorfulProgressbar.id = timeLineRecoverData.viewId
            colorfulProgressbar.setTag(R.id.progressBarStartTime, timeLineRecoverData.startTime)
            // Colorful slices always get a false timeout tag and no recover tag.
            colorfulProgressbar.setTag(R.id.progressBarTimeOut, false)
            addView(colorfulProgressbar, lp)
            if(childCount>=2) {
                previousSlice = getChildAt(childCount - 2)
                lp = previousSlice.layoutParams as ConstraintLayout.LayoutParams
                lp.endToStart = colorfulProgressbar.id
                previousSlice.setLayoutParams(lp)
            }
        }
    }

}
