/*
 * The transformers read the four parts directly: colors for colours, colorAlpha for N levels,
 * corner for getDimen and font for getFont. A part must be set before its kind of value is asked
 * for, or the access raises NullPointerException. ThemeConfigBean reuses this type for the light
 * theme and for its dark blackTheme.
 */
package com.tuya.smart.theme.config.bean;

/**
 * One theme (light or dark): colours, fonts, foreground opacities and corners.
 */
public class ThemeBean {
    private ColorBean colors;
    private FontBean font;
    private ColorAlphaBean colorAlpha;
    private CornerBean corner;

    public ThemeBean() {
    }

    public ThemeBean(ColorBean colors, FontBean font, ColorAlphaBean colorAlpha, CornerBean corner) {
        this.colors = colors;
        this.font = font;
        this.colorAlpha = colorAlpha;
        this.corner = corner;
    }

    public ColorBean getColors() {
        return colors;
    }

    public void setColors(ColorBean colors) {
        this.colors = colors;
    }

    public FontBean getFont() {
        return font;
    }

    public void setFont(FontBean font) {
        this.font = font;
    }

    public ColorAlphaBean getColorAlpha() {
        return colorAlpha;
    }

    public void setColorAlpha(ColorAlphaBean colorAlpha) {
        this.colorAlpha = colorAlpha;
    }

    public CornerBean getCorner() {
        return corner;
    }

    public void setCorner(CornerBean corner) {
        this.corner = corner;
    }
}
