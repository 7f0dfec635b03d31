/*
 * Builds, once when the class loads, a table indexed by Channel ordinal whose entries give each
 * channel a fixed case number from 1 to 10, so a switch can branch on that number instead of on
 * the constant.
 */
package com.brisaria.church;

import com.brisaria.church.channel.Channel;

// Channel 枚举到 switch 分支序号的映射
final class ChannelSwitchMap {
    /**
     * The table is sized to the number of Channel constants, and a slot that is never assigned
     * stays 0, which matches no case.
     */
    static final int[] $SwitchMap$com$gtan$church$channel$Channel = new int[Channel.values().length];

    static {
        // Each assignment has its own try, so a constant missing at run time raises
        // NoSuchFieldError for that slot only and the other slots still fill.
        try {
            $SwitchMap$com$gtan$church$channel$Channel[Channel.外部链接.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gtan$church$channel$Channel[Channel.开嗓热声.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gtan$church$channel$Channel[Channel.免费视频.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gtan$church$channel$Channel[Channel.体验教程.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gtan$church$channel$Channel[Channel.会员教程.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gtan$church$channel$Channel[Channel.训练计划.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gtan$church$channel$Channel[Channel.演唱问答.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gtan$church$channel$Channel[Channel.乐理测试.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gtan$church$channel$Channel[Channel.个人中心.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$gtan$church$channel$Channel[Channel.官方推荐.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
    }
}
