/*
 * Holds a light and a dark theme and answers colour, foreground-colour, dimension and font lookups
 * against whichever of the two is selected. loadTheme is the entry point, and it runs in a fixed
 * order. It first rebuilds both themes from built-in templates. It then overlays any values from
 * the JSON config onto them. Finally it builds the combined config bean and records the selection
 * flag. Every lookup that takes no explicit ThemeBean reads the flag at call time, so a later
 * setTheme changes the results without reloading anything.
 */
package com.tuya.smart.theme.config

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.parser.Feature
import com.tuya.smart.theme.config.bean.ColorAlphaBean
import com.tuya.smart.theme.config.bean.ColorBean
import com.tuya.smart.theme.config.bean.CornerBean
import com.tuya.smart.theme.config.bean.FontBean
import com.tuya.smart.theme.config.bean.ThemeBean
import com.tuya.smart.theme.config.bean.ThemeConfigBean
import com.tuya.smart.theme.config.core.DimenTransformer
import com.tuya.smart.theme.config.core.FontTransformer
import com.tuya.smart.theme.config.core.ThemeColorTransformer
import com.tuya.smart.theme.config.core.ThemeForegroundColorTransformer
import com.tuya.smart.theme.config.type.CornerType
import com.tuya.smart.theme.config.type.ThemeType
import java.util.Locale

object ThemeConfig : IThemeConfig {

  /**
   * True selects lightThemeBean and false selects darkThemeBean in getCurrentThemeBean; loadTheme
   * and setTheme are the only writers.
   */
  private var globalUseDefaultTheme = true
  /**
   * This and the two beans below are first assigned inside loadTheme, so any getter that reaches
   * them before loadTheme has run throws UninitializedPropertyAccessException.
   */
  private lateinit var lightThemeBean: ThemeBean
  private lateinit var darkThemeBean: ThemeBean
  private lateinit var globalConfigBean: ThemeConfigBean

  /**
   * Order matters: createThemeConfigBean reads both beans that initThemeConfig has just assigned,
   * so swapping these two calls would hit uninitialised properties on the first load.
   */
  override fun loadTheme(configJson: String?, useDefaultTheme: Boolean) {
    this.globalUseDefaultTheme = useDefaultTheme
    this.initThemeConfig(configJson)
    this.createThemeConfigBean()
    this.setTheme(useDefaultTheme)
  }

  /**
   * 是否应用默认主题
   *
   * @param useDefaultTheme：true：默认设计主题，false：黑色主题，默认为true
   */
  override fun setTheme(useDefaultTheme: Boolean) {
    // Only the selector changes; neither bean is rebuilt, so switching back and forth is cheap and
    // keeps all loaded overrides.
    globalUseDefaultTheme = useDefaultTheme
  }

  /**
   * The bean is picked at the moment of the call, so the same type can give different colours
   * before and after setTheme.
   */
  override fun getThemeColor(type: ThemeType): Int {
    return ThemeColorTransformer.getColor(type, getCurrentThemeBean())
  }

  /**
   * Bypasses the light/dark selector, so a caller can resolve a colour against a specific bean,
   * such as getDarkThemeBean(), whatever the current mode.
   */
  override fun getThemeColor(type: ThemeType, themeBean: ThemeBean): Int {
    return ThemeColorTransformer.getColor(type, themeBean)
  }

  /**
   * Same as the three-argument overload with forceMRule set to false.
   */
  override fun getThemeForegroundColor(foregroundThemeType: ThemeType, bgColor: Int): Int {
    return getThemeForegroundColor(foregroundThemeType, bgColor, false)
  }

  override fun getThemeForegroundColor(foregroundThemeType: ThemeType, bgColor: Int, forceMRule: Boolean): Int {
    return ThemeForegroundColorTransformer.getColor(foregroundThemeType, bgColor, getCurrentThemeBean(), forceMRule)
  }

  override fun getThemeForegroundColor(foregroundThemeType: ThemeType, backgroundThemeType: ThemeType): Int {
    return ThemeForegroundColorTransformer.getColor(foregroundThemeType, backgroundThemeType, getCurrentThemeBean())
  }

  override fun getThemeForegroundColor(foregroundThemeType: ThemeType, backgroundThemeType: ThemeType, themeBean: ThemeBean): Int {
    return ThemeForegroundColorTransformer.getColor(foregroundThemeType, backgroundThemeType, themeBean)
  }

  override fun getDimen(type: ThemeType): Int {
    return DimenTransformer.getDimen(type, getCurrentThemeBean())
  }

  override fun getFont(type: ThemeType): String {
    return FontTransformer.getFont(type, getCurrentThemeBean())
  }

  override fun getCurrentThemeBean(): ThemeBean {
    return if (globalUseDefaultTheme) {
      lightThemeBean
    } else {
      darkThemeBean
    }
  }

  override fun getDarkThemeBean(): ThemeBean {
    return darkThemeBean
  }

  override fun getLightThemeBean(): ThemeBean {
    return lightThemeBean
  }

  override fun getThemeConfigBean(): ThemeConfigBean {
    return globalConfigBean
  }

  /**
   * Runs after replaceConfig for the dark theme. Any corner or font field left blank in blackTheme
   * is filled from the light bean, which already carries the top-level overrides, so dark mode
   * inherits them rather than keeping its template value. For example, if blackTheme.font.appFont
   * is "X" and appBoldFont is empty, the dark theme gets "X" and the light theme's bold font. A
   * null blackTheme leaves the dark bean untouched.
   */
  private fun configExtraForDarkTheme(blackTheme: ThemeBean?) {
    blackTheme?.let { temp ->
      temp.corner?.let { temCorner ->
        if (!temCorner.alertCornerType.isNullOrEmpty()) {
          darkThemeBean.corner.alertCornerType = blackTheme.corner.alertCornerType
        } else {
          darkThemeBean.corner.alertCornerType = lightThemeBean.corner.alertCornerType
        }

        if (!temCorner.cardCornerType.isNullOrEmpty()) {
          darkThemeBean.corner.cardCornerType = blackTheme.corner.cardCornerType
        } else {
          darkThemeBean.corner.cardCornerType = lightThemeBean.corner.cardCornerType
        }

        if (!temCorner.buttonCornerType.isNullOrEmpty()) {
          darkThemeBean.corner.buttonCornerType = blackTheme.corner.buttonCornerType
        } else {
          darkThemeBean.corner.buttonCornerType = lightThemeBean.corner.buttonCornerType
        }
      } ?: run {
        // When blackTheme has no corner section, the dark bean takes the light bean's CornerBean
        // object itself, so from then on both themes share one instance.
        darkThemeBean.corner = lightThemeBean.corner
      }

      temp.font?.let { temFont ->
        if (!temFont.appFont.isNullOrEmpty()) {
          darkThemeBean.font.appFont = blackTheme.font.appFont
        } else {
          darkThemeBean.font.appFont = lightThemeBean.font.appFont
        }

        if (!temFont.appBoldFont.isNullOrEmpty()) {
          darkThemeBean.font.appBoldFont = blackTheme.font.appBoldFont
        } else {
          darkThemeBean.font.appBoldFont = lightThemeBean.font.appBoldFont
        }
      } ?: run {
        // Same shared-object assignment as for corners, here for the FontBean.
        darkThemeBean.font = lightThemeBean.font
      }
    }
  }

  /**
   * The light bean's colours, alpha, corner and font become the top-level fields, and the whole
   * dark bean becomes blackTheme. This matches the JSON shape that initThemeConfig parses.
   */
  private fun createThemeConfigBean() {
    val themeConfigBean = ThemeConfigBean()
    themeConfigBean.colors = getLightThemeBean().colors
    themeConfigBean.colorAlpha = getLightThemeBean().colorAlpha
    themeConfigBean.corner = getLightThemeBean().corner
    themeConfigBean.font = getLightThemeBean().font
    themeConfigBean.blackTheme = getDarkThemeBean()
    globalConfigBean = themeConfigBean
  }

  /**
   * The templates are rebuilt on every call, so overrides from an earlier loadTheme never leak
   * into the next one. A null or empty config leaves both themes as pure templates.
   */
  private fun initThemeConfig(configJson: String?) {
    lightThemeBean = getInternalTemplateLightTheme()
    darkThemeBean = getInternalTemplateDarkTheme()
    if (!configJson.isNullOrEmpty()) {
      // Top-level keys of the config are read as a ThemeBean and become the light overrides.
      // Fastjson special-key detection is disabled for this parse.
      val lightConfig = JSON.parseObject(configJson, ThemeBean::class.java, Feature.DisableSpecialKeyDetect)
      replaceConfig(lightThemeBean, lightConfig)

      // The same JSON is parsed a second time as a ThemeConfigBean, only to reach its blackTheme
      // section.
      val configBean = JSON.parseObject(configJson, ThemeConfigBean::class.java, Feature.DisableSpecialKeyDetect)
      val darkConfig = configBean.blackTheme
      replaceConfig(darkThemeBean, darkConfig)

      configExtraForDarkTheme(configBean.blackTheme)
    }
  }

  /**
   * Merges field by field onto the template: a config string that is null or empty leaves the
   * template value in place. For example, colors {b1:"", m1:"#00FF00"} keeps b1 and replaces m1. A
   * null section, or a null configBean, changes nothing.
   */
  private fun replaceConfig(templateBean: ThemeBean, configBean: ThemeBean?) {
    if (configBean == null) {
      return
    }
    val colors = configBean.colors
    if (colors != null) {
      if (!colors.b1.isNullOrEmpty()) {
        templateBean.colors.b1 = colors.b1
      }
      if (!colors.b2.isNullOrEmpty()) {
        templateBean.colors.b2 = colors.b2
      }
      if (!colors.b3.isNullOrEmpty()) {
        templateBean.colors.b3 = colors.b3
      }
      if (!colors.b4.isNullOrEmpty()) {
        templateBean.colors.b4 = colors.b4
      }
      if (!colors.b5.isNullOrEmpty()) {
        templateBean.colors.b5 = colors.b5
      }
      if (!colors.m1.isNullOrEmpty()) {
        templateBean.colors.m1 = colors.m1
      }
      if (!colors.m2.isNullOrEmpty()) {
        templateBean.colors.m2 = colors.m2
      }
      if (!colors.m3.isNullOrEmpty()) {
        templateBean.colors.m3 = colors.m3
      }
      if (!colors.m4.isNullOrEmpty()) {
        templateBean.colors.m4 = colors.m4
      }
      if (!colors.m5.isNullOrEmpty()) {
        templateBean.colors.m5 = colors.m5
      }
    }
    val colorAlpha = configBean.colorAlpha
    if (colorAlpha != null) {
      // Alpha values are skipped only when null, so an explicit 0 in the config does override the
      // template.
      if (colorAlpha.n1 != null) {
        templateBean.colorAlpha.n1 = colorAlpha.n1
      }
      if (colorAlpha.n2 != null) {
        templateBean.colorAlpha.n2 = colorAlpha.n2
      }
      if (colorAlpha.n3 != null) {
        templateBean.colorAlpha.n3 = colorAlpha.n3
      }
      if (colorAlpha.n4 != null) {
        templateBean.colorAlpha.n4 = colorAlpha.n4
      }
      if (colorAlpha.n5 != null) {
        templateBean.colorAlpha.n5 = colorAlpha.n5
      }
      if (colorAlpha.n6 != null) {
        templateBean.colorAlpha.n6 = colorAlpha.n6
      }
      if (colorAlpha.n7 != null) {
        templateBean.colorAlpha.n7 = colorAlpha.n7
      }
      if (colorAlpha.n8 != null) {
        templateBean.colorAlpha.n8 = colorAlpha.n8
      }
    }

    val corner = configBean.corner
    if (corner != null) {
      if (!corner.alertCornerType.isNullOrEmpty()) {
        templateBean.corner.alertCornerType = corner.alertCornerType
      }
      if (!corner.cardCornerType.isNullOrEmpty()) {
        templateBean.corner.cardCornerType = corner.cardCornerType
      }
      if (!corner.buttonCornerType.isNullOrEmpty()) {
        templateBean.corner.buttonCornerType = corner.buttonCornerType
      }
    }

    val font = configBean.font
    if (font != null) {
      if (!font.appFont.isNullOrEmpty()) {
        templateBean.font.appFont = font.appFont
      }
      if (!font.appBoldFont.isNullOrEmpty()) {
        templateBean.font.appBoldFont = font.appBoldFont
      }
    }
  }

  /**
   * Returns a new instance on each call, which lets initThemeConfig mutate it freely. Each corner
   * type is the lowercase name of CornerType.ANGLE under the default locale.
   */
  fun getInternalTemplateLightTheme(): ThemeBean {
    return ThemeBean(
        ColorBean(
            "#F8F8F8",
            "#FFFFFF",
            "#FFFFFF",
            "#FFFFFF",
            "#FFFFFF",
            "",
            "#FF5A28",
            "#FF4444",
            "#00CC99",
            "#1989FA",
            "#FF5A28"
        ), FontBean("", ""),
        ColorAlphaBean(0.9f, 0.7f, 0.5f, 0.3f, 0.7f, 0.2f, 0.1f, 0.4f),
        CornerBean(
            CornerType.ANGLE.name.toLowerCase(Locale.getDefault()),
            CornerType.ANGLE.name.toLowerCase(Locale.getDefault()),
            CornerType.ANGLE.name.toLowerCase(Locale.getDefault())
        )
    )
  }

  /**
   * Differs from the light template only in the first five colour strings and in the first and
   * last alpha values: 1 instead of 0.9, and 0.7 instead of 0.4.
   */
  fun getInternalTemplateDarkTheme(): ThemeBean {
    return ThemeBean(
        ColorBean(
            "#000000",
            "#1A1A1A",
            "#1A1A1A",
            "#1A1A1A",
            "#1A1A1A",
            "",
            "#FF5A28",
            "#FF4444",
            "#00CC99",
            "#1989FA",
            "#FF5A28"
        ), FontBean("", ""),
        ColorAlphaBean(1f, 0.7f, 0.5f, 0.3f, 0.7f, 0.2f, 0.1f, 0.7f),
        CornerBean(
            CornerType.ANGLE.name.toLowerCase(Locale.getDefault()),
            CornerType.ANGLE.name.toLowerCase(Locale.getDefault()),
            CornerType.ANGLE.name.toLowerCase(Locale.getDefault())
        )
    )
  }

}
