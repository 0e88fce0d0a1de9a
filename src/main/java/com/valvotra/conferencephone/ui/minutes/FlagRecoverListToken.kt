/*
 * Gson type token that keeps the List<FlagRecoverData?> element type, which erasure would
 * otherwise lose during deserialization.
 */
package com.valvotra.conferencephone.ui.minutes

import com.valvotra.conferencephone.model.screen.FlagRecoverData
import com.google.gson.reflect.TypeToken

class FlagRecoverListToken : TypeToken<List<FlagRecoverData?>?>() {
}
