/*
 * Static helpers for letter avatars: randomColor picks a background colour string and firstLetter
 * picks the character to draw. The singleton instance holds no state.
 */
package com.valvotra.conferencephone.view;

import java.util.ArrayList;
import java.util.List;

public class AvatarHelper {
    public static final AvatarHelper getInstance() {
        return AvatarHelper.InstanceHolder.INSTANCE;
    }

    public static String randomColor() {
        List<String> colors = new ArrayList<String>();
        colors.add("#303F9F");
        colors.add("#FF4081");
        colors.add("#f57f68");
        colors.add("#87d288");
        colors.add("#f8b552");
        colors.add("#990099");
        colors.add("#90a4ae");
        colors.add("#7baaf7");
        colors.add("#4dd0e1");
        colors.add("#4db6ac");
        colors.add("#aed581");
        colors.add("#fdd835");
        // Math.random() is in [0, 1), so the cast index runs from 0 to 11 across the twelve
        // colours, each equally likely.
        return colors.get((int) (Math.random() * colors.size()));
    }

    //获取字符串的第一个字符,字母则大写
    public static String firstLetter(String name) {
        // name must have at least one character, because charAt(0) throws on an empty string.
        if (Character.isLetter(name.charAt(0))) {
            return "" + Character.toUpperCase(name.charAt(0));
        } else {
            return "" + name.charAt(0);
        }
    }

    private AvatarHelper() {

    }

    private static class InstanceHolder {
        private static final AvatarHelper INSTANCE = new AvatarHelper();
    }
}
