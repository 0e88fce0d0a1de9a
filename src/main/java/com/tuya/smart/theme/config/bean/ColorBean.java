/*
 * ThemeColorTransformer.getColor turns these values into colours. Null or empty gives
 * Color.TRANSPARENT; anything else goes to Color.parseColor, which also accepts "#AARRGGBB" and
 * colour names and throws IllegalArgumentException for text it cannot read.
 */
package com.tuya.smart.theme.config.bean;

/**
 * Theme colours as "#RRGGBB": backgrounds b1 to b6 and marks (accents) m1 to m5; an empty value means none.
 */
public class ColorBean {
    /**
     * b1 is also the background an N type is set against when ThemeColorTransformer resolves it.
     * "#FFFFFF" has luminance 1, above 0.5, so levels turn black. An empty b1 becomes transparent,
     * which is made opaque black before the test, so levels turn white.
     */
    private String b1;
    private String b2;
    private String b3;
    private String b4;
    private String b5;
    private String b6;
    /**
     * A mark is kept only when its contrast with the background is at least 3. "#FFFF00" over
     * white scores about 1.07, so it is replaced by the N1 level colour unless forceMRule is set.
     */
    private String m1;
    private String m2;
    private String m3;
    private String m4;
    private String m5;

    public ColorBean() {
    }

    public ColorBean(String b1, String b2, String b3, String b4, String b5, String b6, String m1, String m2, String m3, String m4, String m5) {
        this.b1 = b1;
        this.b2 = b2;
        this.b3 = b3;
        this.b4 = b4;
        this.b5 = b5;
        this.b6 = b6;
        this.m1 = m1;
        this.m2 = m2;
        this.m3 = m3;
        this.m4 = m4;
        this.m5 = m5;
    }

    public String getB1() {
        return b1;
    }

    public void setB1(String b1) {
        this.b1 = b1;
    }

    public String getB2() {
        return b2;
    }

    public void setB2(String b2) {
        this.b2 = b2;
    }

    public String getB3() {
        return b3;
    }

    public void setB3(String b3) {
        this.b3 = b3;
    }

    public String getB4() {
        return b4;
    }

    public void setB4(String b4) {
        this.b4 = b4;
    }

    public String getB5() {
        return b5;
    }

    public void setB5(String b5) {
        this.b5 = b5;
    }

    public String getB6() {
        return b6;
    }

    public void setB6(String b6) {
        this.b6 = b6;
    }

    public String getM1() {
        return m1;
    }

    public void setM1(String m1) {
        this.m1 = m1;
    }

    public String getM2() {
        return m2;
    }

    public void setM2(String m2) {
        this.m2 = m2;
    }

    public String getM3() {
        return m3;
    }

    public void setM3(String m3) {
        this.m3 = m3;
    }

    public String getM4() {
        return m4;
    }

    public void setM4(String m4) {
        this.m4 = m4;
    }

    public String getM5() {
        return m5;
    }

    public void setM5(String m5) {
        this.m5 = m5;
    }
}
