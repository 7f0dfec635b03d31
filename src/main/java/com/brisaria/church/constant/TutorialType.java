/*
 * Tutorial categories for the home guide, each mapped by getValueOf to a string key.
 */
package com.brisaria.church.constant;

/**
 * 首页导引功能——相对应的教程类别枚举
 */
public enum TutorialType {
    歌者盟教程, 会员教程,免费教程;

    /**
     * A null argument throws from the switch, and the default branch repeats the starting value
     * tutorialVip, so only 歌者盟教程 and 免费教程 change the result.
     */
    public static String getValueOf(TutorialType tt) {
        String val = "tutorialVip";
        switch (tt) {
            case 歌者盟教程:
                val = "gezhemeng";
                break;
            case 会员教程:
                val = "tutorialVip";
                break;
            case 免费教程:
                val="freeTutorialCategory";
                break;
            default:
                val="tutorialVip";
        }
        return val;
    }
}
