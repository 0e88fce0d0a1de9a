/*
 * Wraps the default MMKV store with a JSON writer and a typed reader that picks its decoder from
 * the reified type.
 */
package com.valvotra.common.util

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import logging.util.Logger

val defaultStore: MMKV = MMKV.defaultMMKV()

fun MMKV.encodeJson(key: String, value: Any): Boolean {
    return encode(key, Gson().toJson(value))
}

/**
 * 按类型从 MMKV 读取值，其他类型按 JSON 解析
 */
inline fun <reified T : Any> MMKV.decodeValue(key: String): T {
    Logger.log("T::class,${T::class},$key,${T::class.simpleName}")
    // Booleans, numbers and String read back false, 0 or an empty string when the key is missing.
    // Any other type is parsed by Gson from the stored string, which encodeJson writes.
    return when (T::class) {
        Boolean::class -> decodeBool(key, false) as T
        Int::class -> decodeInt(key, 0) as T
        Long::class -> decodeLong(key, 0L) as T
        Float::class -> decodeFloat(key, 0.0f) as T
        Double::class -> decodeDouble(key, 0.0) as T
        String::class -> decodeString(key, "") as T
        else -> Gson().fromJson(decodeString(key), T::class.java)
    }
}
