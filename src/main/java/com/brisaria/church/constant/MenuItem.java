/*
 * Home guide entries, with int codes equal to the ordinals of the first nine entries; 外部链接 gets no
 * code.
 */
package com.brisaria.church.constant;

// 首页导引功能
public enum MenuItem {
    开嗓热声, 免费视频, 体验教程, 会员教程, 训练计划, 演唱问答, 官方推荐, 个人中心, 乐理测试, 外部链接;
    // 首页导引功能编号
    public static final int WARMUP=0,FREEVIDEO=1,EXPERIENCE=2,TUTORIAL=3,PLAYLIST=4,QNA=5,
            RECOMMENDATION=6,PERSON=7,TEST_QUESTION=8;
}
