/*
 * Source-retained annotation grouping the int constants 0 through 4; only the constants, inlined
 * at compile time, reach runtime.
 */
package com.valvotra.conferencephone.ui.minutes

@Retention(AnnotationRetention.SOURCE)
annotation class FlagAddNumber {
    companion object {
        const val FLAG_ADD_ZERO = 0
        const val FLAG_ADD_ONE = 1
        const val FLAG_ADD_TWO = 2
        const val FLAG_ADD_THREE = 3
        const val FLAG_ADD_FOUR = 4
    }
}
