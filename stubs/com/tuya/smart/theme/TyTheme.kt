/*
 * Stand-in for the Tuya theme kit (not served here): theme colours by background and level, read
 * from the project's own ThemeConfig (its built-in light theme unless a theme was loaded).
 */
package com.tuya.smart.theme

import com.tuya.smart.theme.config.ThemeConfig
import com.tuya.smart.theme.config.type.ThemeType

object TyTheme {

    /** Foreground levels over the B2 (toolbar) background. */
    fun B2(): Levels = Levels(ThemeType.B2)

    class Levels(private val background: ThemeType) {
        val N1: Int get() = level(ThemeType.N1)
        val N2: Int get() = level(ThemeType.N2)

        private fun level(type: ThemeType): Int {
            try {
                ThemeConfig.getCurrentThemeBean()
            } catch (e: UninitializedPropertyAccessException) {
                ThemeConfig.loadTheme(null, true)
            }
            return ThemeConfig.getThemeForegroundColor(type, background)
        }
    }
}
