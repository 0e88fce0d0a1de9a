/*
 * Source-only IntDef that limits an Int to INIT (1), NORMAL (0) or FLAG (2).
 */
package com.valvotra.conferencephone.ui.record

import androidx.annotation.IntDef

@IntDef(FlagType.INIT, FlagType.NORMAL, FlagType.FLAG)
@Retention(AnnotationRetention.SOURCE)
annotation class FlagType {
    companion object {
        const val INIT = 1
        const val NORMAL = 0
        const val FLAG = 2
    }
}
