/*
 * Names eleven app modules as constants, with int codes 0 to 9 for the first ten; getModuleName
 * turns a code into a constant's name.
 */
package com.brisaria.base.constant;

public enum AndroidModule {
    开嗓热声,
    唱功分享,
    体验教程,
    会员教程,
    活动投票,
    演唱问答,
    官方推荐,
    乐理测试,
    个人中心,
    训练计划,
    外部链接,;


    /**
     * Each code equals the ordinal of the constant at that position, from WARMUP = 0 for 开嗓热声 to
     * PLAYLIST = 9 for 训练计划; 外部链接 has ordinal 10 but no code constant.
     */
    public static final int WARMUP = 0;
    public static final int FREEVIDEO = 1;
    public static final int EXPERIENCE = 2;
    public static final int TUTORIAL = 3;
    public static final int VOTE = 4;
    public static final int QNA = 5;
    public static final int RECOMMENDATION = 6;
    public static final int TEST_QUESTION = 7;
    public static final int PERSON = 8;
    public static final int PLAYLIST = 9;

    /**
     * Codes outside 0 to 10, such as -1 or 11, fall through every case and return the empty string
     * instead of throwing; for example, 9 gives 训练计划 and 10 gives 外部链接, since no toString override
     * is declared.
     */
    public static String getModuleName(int module){
        String module_name = "";
        switch (module){
            case WARMUP:
                module_name = AndroidModule.开嗓热声.toString();
                break;
            case 1:
                module_name = AndroidModule.唱功分享.toString();
                break;
            case 2:
                module_name = AndroidModule.体验教程.toString();
                break;
            case 3:
                module_name = AndroidModule.会员教程.toString();
                break;
            case 4:
                module_name = AndroidModule.活动投票.toString();
                break;
            case 5:
                module_name = AndroidModule.演唱问答.toString();
                break;
            case 6:
                module_name = AndroidModule.官方推荐.toString();
                break;
            case 7:
                module_name = AndroidModule.乐理测试.toString();
                break;
            case 8:
                module_name = AndroidModule.个人中心.toString();
                break;
            case 9:
                module_name = AndroidModule.训练计划.toString();
                break;
            case 10:
                module_name = AndroidModule.外部链接.toString();
                break;
        }
        return module_name;
    }
}
