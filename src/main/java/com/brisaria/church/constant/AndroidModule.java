/*
 * Ten module constants; each carries only its name and its declaration ordinal.
 */
package com.brisaria.church.constant;

/**
 *
 * Modules list.
 */
public enum  AndroidModule {

    开嗓热声,
    免费视频,
    会员教程,
    训练计划,
    我的红包,
    在线约课,
    课后作业,
    演唱问答,
    个人中心,
    外部链接;
}
