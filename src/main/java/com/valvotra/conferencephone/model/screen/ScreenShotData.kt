/*
 * Pairs a time with an image path, by default derived from that time.
 */
package com.valvotra.conferencephone.model.screen

import com.valvotra.conferencephone.App

data class ScreenShotData(var time: String,
                          var filepath: String = App.instance.getImagePath(time))
