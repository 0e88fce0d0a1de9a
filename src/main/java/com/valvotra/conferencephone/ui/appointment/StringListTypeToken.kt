/*
 * The Gson TypeToken subclass keeps List<String> available at runtime for deserializing.
 */
package com.valvotra.conferencephone.ui.appointment

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>()
