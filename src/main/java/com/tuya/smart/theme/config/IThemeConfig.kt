/*
 * A theme is loaded before values are read, and each getter is keyed by a ThemeType. The colour
 * getters take B, M or N types, getDimen takes the corner types and getFont takes the font types.
 * The foreground overloads differ in how the background is given: as a packed ARGB int or as a
 * theme type to look up.
 */
package com.tuya.smart.theme.config

import com.tuya.smart.theme.config.bean.ThemeBean
import com.tuya.smart.theme.config.bean.ThemeConfigBean
import com.tuya.smart.theme.config.type.ThemeType

/**
 * The app's theme: loaded from a configuration, then asked for colours, corners and fonts of the
 * current (light or dark) theme.
 */
interface IThemeConfig {
    fun loadTheme(configJson: String?, useDefaultTheme: Boolean)

    fun setTheme(useDefaultTheme: Boolean)

    fun getThemeColor(type: ThemeType): Int

    fun getThemeColor(type: ThemeType, themeBean: ThemeBean): Int

    fun getThemeForegroundColor(foregroundThemeType: ThemeType, bgColor: Int): Int

    fun getThemeForegroundColor(foregroundThemeType: ThemeType, bgColor: Int, forceMRule: Boolean): Int

    fun getThemeForegroundColor(foregroundThemeType: ThemeType, backgroundThemeType: ThemeType): Int

    fun getThemeForegroundColor(foregroundThemeType: ThemeType, backgroundThemeType: ThemeType, themeBean: ThemeBean): Int

    fun getDimen(type: ThemeType): Int

    fun getFont(type: ThemeType): String

    fun getCurrentThemeBean(): ThemeBean

    fun getDarkThemeBean(): ThemeBean

    fun getLightThemeBean(): ThemeBean

    fun getThemeConfigBean(): ThemeConfigBean
}
