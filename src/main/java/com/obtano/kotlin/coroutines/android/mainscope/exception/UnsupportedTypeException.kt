/*
 * Builds a message naming the rejected class and the needed types, singular or plural.
 */
package com.obtano.kotlin.coroutines.android.mainscope.exception

class UnsupportedTypeException(type: Class<*>, vararg supportedTypes: String) : Exception("Unsupported type: ${type}. ${supportedTypes.joinToString()} ${if (supportedTypes.size == 1) "is" else "are"} needed.")
