// Stand-in for the BQMM emoji SDK (com.ixdetec.bqmmsdk): what the send button and the big-emoji keys report.
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

public interface IBqmmSendMessageListener {
    /** A big emoji was tapped on the keyboard. */
    void onSendFace(Emoji face);

    /** The send button was pressed; the edit view's text as text pieces and emoji. */
    void onSendMixedMessage(List<Object> mix, boolean mixTextFlag);
}
