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

  private var globalUseDefaultTheme = true
  private lateinit var lightThemeBean: ThemeBean
  private lateinit var darkThemeBean: ThemeBean
  private lateinit var globalConfigBean: ThemeConfigBean

  /**
   * Order matters: initThemeConfig assigns the lateinit theme fields that createThemeConfigBean
   * reads. Any getter used before the first loadTheme throws UninitializedPropertyAccessException.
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
    globalUseDefaultTheme = useDefaultTheme
  }

  override fun getThemeColor(type: ThemeType): Int {
    return ThemeColorTransformer.getColor(type, getCurrentThemeBean())
  }

  override fun getThemeColor(type: ThemeType, themeBean: ThemeBean): Int {
    return ThemeColorTransformer.getColor(type, themeBean)
  }

  override fun getThemeForegroundColor(foregroundThemeType: ThemeType, bgColor: Int): Int {
    // Defaults forceMRule to false.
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

  /**
   * true selects the light theme, false the dark one.
   */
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
   * A null blackTheme changes nothing here, so dark corner and font stay as the dark template and
   * replaceConfig left them.
   */
  private fun configExtraForDarkTheme(balckConfigBean: ThemeBean?) {
    balckConfigBean?.let { temp ->
      temp.corner?.let { temCorner ->
        if (!temCorner.alertCornerType.isNullOrEmpty()) {
          darkThemeBean.corner.alertCornerType = balckConfigBean.corner.alertCornerType
        } else {
          darkThemeBean.corner.alertCornerType = lightThemeBean.corner.alertCornerType
        }

        if (!temCorner.cardCornerType.isNullOrEmpty()) {
          darkThemeBean.corner.cardCornerType = balckConfigBean.corner.cardCornerType
        } else {
          darkThemeBean.corner.cardCornerType = lightThemeBean.corner.cardCornerType
        }

        if (!temCorner.buttonCornerType.isNullOrEmpty()) {
          darkThemeBean.corner.buttonCornerType = balckConfigBean.corner.buttonCornerType
        } else {
          darkThemeBean.corner.buttonCornerType = lightThemeBean.corner.buttonCornerType
        }
      } ?: run {
        // The dark theme now holds the same CornerBean instance as the light theme, so changing
        // one changes both. The same holds for font below.
        darkThemeBean.corner = lightThemeBean.corner
      }

      temp.font?.let { temFont ->
        if (!temFont.appFont.isNullOrEmpty()) {
          darkThemeBean.font.appFont = balckConfigBean.font.appFont
        } else {
          darkThemeBean.font.appFont = lightThemeBean.font.appFont
        }

        if (!temFont.appBoldFont.isNullOrEmpty()) {
          darkThemeBean.font.appBoldFont = balckConfigBean.font.appBoldFont
        } else {
          darkThemeBean.font.appBoldFont = lightThemeBean.font.appBoldFont
        }
      } ?: run {
        darkThemeBean.font = lightThemeBean.font
      }
    }
  }

  /**
   * Holds references to the light theme's beans and to the dark theme object, not copies, so later
   * changes to those beans show through globalConfigBean.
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
   * Each call starts again from fresh built-in templates, so overrides from an earlier load do not
   * carry over. A null or empty configJson leaves both themes at their templates.
   */
  private fun initThemeConfig(configJson: String?) {
    lightThemeBean = getInternalTemplateLightTheme()
    darkThemeBean = getInternalTemplateDarkTheme()
    if (!configJson.isNullOrEmpty()) {
      // The same JSON is read twice: top-level fields override the light theme, and its blackTheme
      // object overrides the dark theme. A malformed string throws from fastjson before any theme
      // is reassigned past the templates.
      val templateLightBean = JSON.parseObject(configJson, ThemeBean::class.java, Feature.DisableSpecialKeyDetect)
      replaceConfig(lightThemeBean, templateLightBean)

      val configBean = JSON.parseObject(configJson, ThemeConfigBean::class.java, Feature.DisableSpecialKeyDetect)
      val templateDarkBean = configBean.blackTheme
      replaceConfig(darkThemeBean, templateDarkBean)

      // Runs after the dark overrides, so blank dark corner and font values are refilled from the
      // already overridden light theme rather than the dark template. Dark colors and alphas keep
      // the dark template values.
      configExtraForDarkTheme(configBean.blackTheme)
    }
  }

  /**
   * Mutates templateBean in place. Strings replace a value only when non-empty, and alphas only
   * when non-null, so a partial config keeps the template for every omitted field. A null
   * configBean is a no-op.
   */
  private fun replaceConfig(templateBean: ThemeBean, configBean: ThemeBean?) {
    if (configBean == null) {
      return
    }
    val temColors = configBean.colors
    if (temColors != null) {
      if (!temColors.b1.isNullOrEmpty()) {
        templateBean.colors.b1 = temColors.b1
      }
      if (!temColors.b2.isNullOrEmpty()) {
        templateBean.colors.b2 = temColors.b2
      }
      if (!temColors.b3.isNullOrEmpty()) {
        templateBean.colors.b3 = temColors.b3
      }
      if (!temColors.b4.isNullOrEmpty()) {
        templateBean.colors.b4 = temColors.b4
      }
      if (!temColors.b5.isNullOrEmpty()) {
        templateBean.colors.b5 = temColors.b5
      }
      if (!temColors.m1.isNullOrEmpty()) {
        templateBean.colors.m1 = temColors.m1
      }
      if (!temColors.m2.isNullOrEmpty()) {
        templateBean.colors.m2 = temColors.m2
      }
      if (!temColors.m3.isNullOrEmpty()) {
        templateBean.colors.m3 = temColors.m3
      }
      if (!temColors.m4.isNullOrEmpty()) {
        templateBean.colors.m4 = temColors.m4
      }
      if (!temColors.m5.isNullOrEmpty()) {
        templateBean.colors.m5 = temColors.m5
      }
    }
    val colorAlpha = configBean.colorAlpha
    if (colorAlpha != null) {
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

    val temCorner = configBean.corner
    if (temCorner != null) {
      if (!temCorner.alertCornerType.isNullOrEmpty()) {
        templateBean.corner.alertCornerType = temCorner.alertCornerType
      }
      if (!temCorner.cardCornerType.isNullOrEmpty()) {
        templateBean.corner.cardCornerType = temCorner.cardCornerType
      }
      if (!temCorner.buttonCornerType.isNullOrEmpty()) {
        templateBean.corner.buttonCornerType = temCorner.buttonCornerType
      }
    }

    val temFont = configBean.font
    if (temFont != null) {
      if (!temFont.appFont.isNullOrEmpty()) {
        templateBean.font.appFont = temFont.appFont
      }
      if (!temFont.appBoldFont.isNullOrEmpty()) {
        templateBean.font.appBoldFont = temFont.appBoldFont
      }
    }
  }

  /**
   * Returns a new instance on every call, so replaceConfig can mutate it without touching later
   * templates. Compared with the dark template, only the first and last alphas differ (0.9 and 0.4
   * here, 1 and 0.7 there).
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
   * New instance per call. Corner types in both templates are the CornerType.ANGLE name lowercased
   * with the default locale.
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
