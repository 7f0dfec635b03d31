// Stand-in for the BQMM emoji SDK (com.ixdetec.bqmmsdk): answer of an emoji look-up by codes.
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

public interface IFetchEmojisByCodeListCallback {
    void onSuccess(List<Emoji> emojis);

    void onError(Throwable t);
}
