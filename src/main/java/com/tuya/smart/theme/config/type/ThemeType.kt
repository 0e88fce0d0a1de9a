package com.tuya.smart.theme.config.type

/**
 * What a theme value is asked for: a background colour (B1-B6), a mark colour (M1-M5), a
 * foreground level (N1-N8), a corner, or a font.
 */
enum class ThemeType {
    B1, B2, B3, B4, B5, B6,
    M1, M2, M3, M4, M5,
    N1, N2, N3, N4, N5, N6, N7, N8,
    ALERT_CORNER, CARD_CORNER, BUTTON_CORNER,
    APP_FONT, APP_BOLD_FONT
}
