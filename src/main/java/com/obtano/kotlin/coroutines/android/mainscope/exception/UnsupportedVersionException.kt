/*
 * Reports a library version that is rejected, naming both version and library.
 */
package com.obtano.kotlin.coroutines.android.mainscope.exception

class UnsupportedVersionException(library:String, version: String) : Exception(
        "Unsupported version: ${version} of ${library}")
