/*
 * Three tutorial kinds; getCategoryKey maps each to a fixed key string, and its default branch
 * also gives tutorialVip. A null type throws NullPointerException at the switch.
 */
package com.brisaria.base.constant;

public enum TutorialType {
    歌者盟教程,
    会员教程,
    免费教程;



    public static String getCategoryKey(TutorialType type) {
        String resoivedType;
        switch (type) {
            case 歌者盟教程:
                resoivedType = "gezhemeng";
                break;
            case 会员教程:
                resoivedType = "tutorialVip";
                break;
            case 免费教程:
                resoivedType = "freeTutorialCategory";
                break;
            default:
                resoivedType = "tutorialVip";
                break;
        }
        return resoivedType;
    }
}
