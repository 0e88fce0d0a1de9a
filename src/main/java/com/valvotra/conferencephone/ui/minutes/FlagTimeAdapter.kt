/*
 * Shows a row of time labels from FlagTimeData, spaced evenly across a given pixel width.
 * onBindViewHolder gives every item except the last an equal share of that width. The holder then
 * writes the item's time text.
 */
package com.valvotra.conferencephone.ui.minutes

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvotra.common.util.dpToPx
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.screen.FlagTimeData

class FlagTimeAdapter(
    private val context: Context,
    private val timeList: List<FlagTimeData>,
    private var totalWidth: Int
) :
    RecyclerView.Adapter<FlagTimeAdapter.FlagTimeViewHolder>() {

    override fun onBindViewHolder(
        holder: FlagTimeViewHolder,
        position: Int
    ) {
        // Needs at least two items, since the divisor is size - 1. Example: totalWidth 630 px, 30
        // dp = 90 px at density 3, and five items give (630 - 90) / 4 = 135 px; integer division
        // drops any remainder.
        val averageWidth: Int = (totalWidth - context.dpToPx(30f)) / (timeList.size - 1)
        // The last item keeps the width from its inflated layout.
        if (position != itemCount - 1) {
            holder.itemView.layoutParams.width = averageWidth
        }
        holder.bind(context, timeList[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FlagTimeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_minutes_flag_time, parent, false)
        return FlagTimeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return timeList.size
    }

    class FlagTimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var timeText: TextView = itemView.findViewById(R.id.tv_flag_time)

        fun bind(
            context: Context,
            flagTimeData: FlagTimeData
        ) {
            timeText.text = flagTimeData.currentTime
        }
    }
}
