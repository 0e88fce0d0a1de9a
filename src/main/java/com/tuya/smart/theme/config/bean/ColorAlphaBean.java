/*
 * Opacities are read per N type when a foreground colour is worked out; the chosen value times
 * 255, truncated, becomes the alpha of black or white. The fields are boxed Floats, so a level can
 * be left null, and ThemeForegroundColorTransformer.level then uses 1, fully opaque.
 */
package com.tuya.smart.theme.config.bean;

/**
 * The opacity (0 to 1) of foreground levels n1 (strongest) to n8.
 */
public class ColorAlphaBean {
    /**
     * Also used for N1 and for any type that is not N2 to N8. Example: 0.5 gives alpha 127 (127.5
     * truncated), so black becomes 0x7F000000. Values must stay within 0 to 1, since
     * ColorUtils.setAlphaComponent throws for an alpha outside 0 to 255.
     */
    private Float n1;
    private Float n2;
    private Float n3;
    private Float n4;
    private Float n5;
    private Float n6;
    private Float n7;
    private Float n8;

    public ColorAlphaBean() {
    }

    public ColorAlphaBean(Float n1, Float n2, Float n3, Float n4, Float n5, Float n6, Float n7, Float n8) {
        this.n1 = n1;
        this.n2 = n2;
        this.n3 = n3;
        this.n4 = n4;
        this.n5 = n5;
        this.n6 = n6;
        this.n7 = n7;
        this.n8 = n8;
    }

    public Float getN1() {
        return n1;
    }

    public void setN1(Float n1) {
        this.n1 = n1;
    }

    public Float getN2() {
        return n2;
    }

    public void setN2(Float n2) {
        this.n2 = n2;
    }

    public Float getN3() {
        return n3;
    }

    public void setN3(Float n3) {
        this.n3 = n3;
    }

    public Float getN4() {
        return n4;
    }

    public void setN4(Float n4) {
        this.n4 = n4;
    }

    public Float getN5() {
        return n5;
    }

    public void setN5(Float n5) {
        this.n5 = n5;
    }

    public Float getN6() {
        return n6;
    }

    public void setN6(Float n6) {
        this.n6 = n6;
    }

    public Float getN7() {
        return n7;
    }

    public void setN7(Float n7) {
        this.n7 = n7;
    }

    public Float getN8() {
        return n8;
    }

    public void setN8(Float n8) {
        this.n8 = n8;
    }
}
