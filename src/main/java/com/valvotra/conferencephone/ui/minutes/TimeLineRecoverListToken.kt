/*
 * Gson type token that preserves the List<TimeLineRecoverData?> element type, so the list
 * deserializes into that class.
 */
package com.valvotra.conferencephone.ui.minutes

import com.valvotra.conferencephone.model.screen.TimeLineRecoverData
import com.google.gson.reflect.TypeToken

class TimeLineRecoverListToken : TypeToken<List<TimeLineRecoverData?>?>() {
}
