// Stand-in for the BQMM emoji SDK (com.ixdetec.bqmmsdk): splits a message into text and emoji.
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BQMMMessageHelper {
    private static final Pattern CODE = Pattern.compile("\\[([^\\[\\]]+)\\]");

    /**
     * Each "[code]" whose code is one of the given emoji becomes that Emoji; everything else stays
     * text, in order.
     */
    public static List<Object> parseMixedMsg(String text, List<Emoji> emojis) {
        List<Object> mixed = new ArrayList<>();
        Matcher matcher = CODE.matcher(text);
        int last = 0;
        while (matcher.find()) {
            Emoji emoji = null;
            for (Emoji e : emojis) {
                if (e.getEmoCode().equals(matcher.group(1))) {
                    emoji = e;
                    break;
                }
            }
            if (emoji == null) {
                continue;
            }
            if (matcher.start() > last) {
                mixed.add(text.substring(last, matcher.start()));
            }
            mixed.add(emoji);
            last = matcher.end();
        }
        if (last < text.length()) {
            mixed.add(text.substring(last));
        }
        return mixed;
    }
}
