package com.valvotra.common.util

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * Read when this file is first loaded, so MMKV must already be initialized by then.
 */
val defaultStore: MMKV = MMKV.defaultMMKV()

fun MMKV.encodeJson(key: String, value: Any): Boolean {
    // Stores the value as a JSON string, so it must be read back as a string and parsed with Gson.
    return encode(key, Gson().toJson(value))
}
