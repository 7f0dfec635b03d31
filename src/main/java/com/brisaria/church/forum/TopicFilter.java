package com.brisaria.church.forum;

/**
 * 主题查询条件枚举
 */
public enum TopicFilter
{
    // 所有帖子
    all,
    // 我的提问
    studentOwn,
    // 参与讨论
    studentParticipate,
    // 有老师回复
    teacherReply,
    // 等待老师回复
    teacherNoReply,
    /**
     * Constant names are sent verbatim as filterType, so renaming one changes requests.
     */
    teacherOwnReply,
    // 热门帖子
    popularity,
    // 收藏帖子
    myCollection,
    // 关键字搜索
    keyword;
}
