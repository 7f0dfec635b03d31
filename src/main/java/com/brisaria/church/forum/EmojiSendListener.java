package com.brisaria.church.forum;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.IBqmmSendMessageListener;

import java.util.List;

/**
 * Callback after emoji is sent
 */
final class EmojiSendListener implements IBqmmSendMessageListener {
    private ForumModifyFragment owner;

    EmojiSendListener(ForumModifyFragment owner) {
        this.owner = owner;
    }

    /**
     * Sends the chosen face as its code and text
     */
    @Override
    public final void onSendFace(Emoji face) {
        // The face format is [code]&text$. For example, code 12 and text smile give [12]&smile$.
        String emoString = "[" + face.getEmoCode() + "]&" + face.getEmoText() + "$";
        ForumModifyFragment.sendText(owner, owner.sendButton, emoString);
    }

    /**
     * Sends the current input text for a mixed message
     */
    @Override
    public final void onSendMixedMessage(List<Object> mix, boolean mixTextFlag) {
        // The mixed message is sent as the input box text. The mix list is not read.
        String text = owner.editView.getText().toString();
        ForumModifyFragment.sendText(owner, owner.sendButton, text);
    }

}
