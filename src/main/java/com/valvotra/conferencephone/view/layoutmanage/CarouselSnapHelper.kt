package com.valvotra.conferencephone.view.layoutmanage

import androidx.recyclerview.widget.LinearSnapHelper

/**
 * 轮播列表停下时，把最靠近中心的项对齐到中心
 */
class CarouselSnapHelper : LinearSnapHelper()
