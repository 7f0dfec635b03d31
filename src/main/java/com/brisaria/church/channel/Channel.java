package com.brisaria.church.channel;

/**
 * Where a carousel slide of the index leads: a section of the main screen, or an external link.
 */
public enum Channel {
    外部链接, 开嗓热声, 免费视频, 体验教程, 会员教程, 训练计划, 演唱问答, 乐理测试, 个人中心, 官方推荐
}
