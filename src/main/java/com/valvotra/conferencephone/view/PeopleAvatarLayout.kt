/*
 * Builds a horizontal row of attendee avatars, one cell per name, rebuilt from scratch whenever
 * the flag, the names or the URLs change. Each cell holds a 36 dp square avatar and, when the flag
 * is on, a one-line name label beneath it. URLs are matched to names by index. A name with a
 * non-empty URL gets a circle-cropped Glide image, and any other name gets a coloured oval with
 * its first letter.
 */
package com.valvotra.conferencephone.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valvotra.common.util.dpToPx

/**
 * 参会人头像行：有头像地址的显示图片，没有的显示名字首字（AvatarHelper）；flag 为 true 时头像下显示名字
 */
class PeopleAvatarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var showNames = false
    private var names: List<String> = emptyList()
    private var urls: List<String> = emptyList()

    fun setFlag(flag: Boolean) {
        showNames = flag
        rebuild()
    }

    fun setNames(list: List<String>) {
        names = list
        rebuild()
    }

    fun setUrls(list: List<String>) {
        urls = list
        rebuild()
    }

    /**
     * Each setter calls this, so setting flag, names and URLs in turn rebuilds three times. Only
     * the final state is kept, so the order of the setters does not change the result.
     */
    private fun rebuild() {
        removeAllViews()
        val size = dpToPx(36)
        // Names decide the cell count, so URLs past the end of the names list are ignored.
        names.forEachIndexed { index, name ->
            val cell = LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
            }
            // A short URL list falls back to letters: names [A, B, C] with URLs [u1] give an image
            // for A and letters for B and C.
            val url = urls.getOrNull(index).orEmpty()
            val avatar: View = if (url.isNotEmpty()) {
                ImageView(context).also { Glide.with(this).load(url).circleCrop().into(it) }
            } else {
                TextView(context).apply {
                    // An empty name shows an empty circle without calling
                    // AvatarHelper.firstLetter.
                    text = if (name.isEmpty()) "" else AvatarHelper.firstLetter(name)
                    gravity = Gravity.CENTER
                    setTextColor(Color.WHITE)
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        // AvatarHelper.randomColor is called anew on every rebuild and its string
                        // is parsed by Color.parseColor.
                        setColor(Color.parseColor(AvatarHelper.randomColor()))
                    }
                }
            }
            cell.addView(avatar, LayoutParams(size, size))
            if (showNames) {
                cell.addView(TextView(context).apply {
                    text = name
                    textSize = 12f
                    maxLines = 1
                })
            }
            addView(cell, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                marginEnd = dpToPx(8)
            })
        }
    }
}
