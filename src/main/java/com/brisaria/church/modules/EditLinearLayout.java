/*
 * Builds a chat-style input bar with a text field, a send button and three toggles (voice, more
 * and an emoji keyboard), all bound to the BQMM manager. Each toggle click flips its own flag and
 * clears the other two. refreshInputState then redraws the icons, empties the add-view container,
 * hands it to the AddViewListener, and shows or hides the emoji keyboard. Touching the text field
 * calls resetInputState, which closes whichever panel was open. When BQMM reports a send, the
 * field's current text goes to the registered TextSendListener.
 */
package com.brisaria.church.modules;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaria.base.util.keyboard.KeyboardUtil;
import com.brisaria.church.R;
import com.brisaria.church.utils.LoginPrompt;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;

import java.util.List;

public class EditLinearLayout extends LinearLayout implements View.OnClickListener {

    ImageView moreButton;
    BQMMEditView editView;
    BQMMSendButton sendButton;
    TextSendListener textListener;
    Context context;
    private AddViewListener addViewListener;
    private ImageView voiceButton;
    private LinearLayout addViewContainer;
    /**
     * After any onClick or activateVoiceInput, at most one of voiceActive, moreActive and bqActive
     * is true; resetInputState clears all three.
     */
    private boolean voiceActive = false;
    private boolean moreActive = false;
    private BQMMKeyboard bqmmKeyboard;
    private BQMM bqmmManager;
    private ImageView bqButton;
    private boolean bqActive = false;

    public EditLinearLayout(Context context) {
        super(context);
        this.context = context;
        // Each constructor inflates the same layout and adds it as this LinearLayout's only child,
        // after super has set the view up.
        addView(createView());
    }

    public EditLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addView(createView());
    }

    public EditLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        addView(createView());
    }

    @Override
    public void onClick(View v) {
        // Every toggle first checks a_2.a(context). A result of 0 shows the login prompt and
        // leaves all three flags unchanged.
        switch (v.getId()) {
            case R.id.forum_modify_edit_voice:
                if (com.bumptech.glide.g_2.b.a_2.a(context) == 0L) {
                    promptLogin();
                    break;
                }
                // Clicking the active toggle again turns it off. For example, voice followed by
                // voice leaves all flags false, and refreshInputState then closes every panel.
                voiceActive = !voiceActive;
                moreActive = false;
                bqActive = false;
                refreshInputState();
                break;

            case R.id.bqm_keyboard_switch:
                if (com.bumptech.glide.g_2.b.a_2.a(context) == 0L) {
                    promptLogin();
                    break;
                }
                bqActive = !bqActive;
                voiceActive = false;
                moreActive = false;
                refreshInputState();
                break;
            case R.id.forum_modify_edit_more:
                if (com.bumptech.glide.g_2.b.a_2.a(context) == 0L) {
                    promptLogin();
                    break;
                }
                moreActive = !moreActive;
                voiceActive = false;
                bqActive = false;
                refreshInputState();
                break;
        }
    }

    private void refreshInputState() {
        // The soft keyboard is hidden on every toggle, including when one is switched off, so it
        // never overlaps a panel that is opening.
        KeyboardUtil.with(context).hide(editView);
        // The container is emptied before the listener is called, so switching from voice to more
        // does not leave the voice panel's views behind.
        if (addViewContainer.getChildCount() != 0) addViewContainer.removeAllViews();

        voiceButton.setImageResource(voiceActive ? R.drawable.input_voice_active : R.drawable.input_voice);
        moreButton.setImageResource(moreActive ? R.drawable.input_more_active : R.drawable.input_more);
        // addViewListener is used without a null check, so setAddViewListener must be called
        // before voice or more can become active.
        if (voiceActive) {
            addViewListener.onAddViewOpened(addViewContainer);
        }
        if (moreActive) {
            // The more toggle delivers the emptied container through onAddViewClosed, and voice
            // uses onAddViewOpened, so each callback corresponds to one toggle.
            addViewListener.onAddViewClosed(addViewContainer);
        }
        bqButton.setImageResource(bqActive ? R.drawable.input_bq_active : R.drawable.input_bq);
        // The emoji keyboard is shown or hidden on every refresh, so turning on voice or more also
        // closes it.
        if (bqActive) {
            bqmmKeyboard.showKeyboard();
        } else {
            bqmmKeyboard.hideKeyboard();
        }
    }

    private View createView() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.edit_linear_layout, null);

        voiceButton = (ImageView) inflate.findViewById(R.id.forum_modify_edit_voice);
        voiceButton.setOnClickListener(this);

        editView = (BQMMEditView) inflate.findViewById(R.id.forum_modify_edit_text);

        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only when the text holds a non-whitespace character. For
                // example, "  " trims to empty and disables it, while " a " enables it.
                if (s.toString().trim() != null && !s.toString().trim().equals("")) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The handler returns false after resetting so the touch is not consumed and the
                // field can still take focus and raise the soft keyboard.
                if (v.getId() == R.id.forum_modify_edit_text) {
                    resetInputState();
                }
                return false;
            }
        });

        moreButton = (ImageView) inflate.findViewById(R.id.forum_modify_edit_more);
        moreButton.setOnClickListener(this);

        sendButton = (BQMMSendButton) inflate.findViewById(R.id.forum_modify_add_question_button);
        // onClick has no case for this button's id, so its clicks fall through that switch without
        // effect.
        sendButton.setOnClickListener(this);

        addViewContainer = (LinearLayout) inflate.findViewById(R.id.forum_modify_edit_add_view);

        bqmmManager = BQMM.getInstance();
        bqmmKeyboard = (BQMMKeyboard) inflate.findViewById(R.id.bqmm_keyboard);
        bqmmManager.setEditView(editView);
        bqmmManager.setKeyboard(bqmmKeyboard);
        bqmmManager.setSendButton(sendButton);
        bqmmManager.setBQMMEditType(true);
        bqmmManager.setIsManualClearBQMMEditView(true);
        // The manager receives this layout's edit view, keyboard and send button before load is
        // called.
        bqmmManager.load();
        bqmmManager.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
            @Override
            public void onSendFace(Emoji face) {
            }

            @Override
            public void onSendMixedMessage(List<Object> emojis, boolean isMixedMessage) {
                // The text is read from the edit field rather than from the emojis argument, and
                // it is not cleared here. onSendFace is empty, so only this callback reaches
                // TextSendListener.
                if (textListener != null) {
                    textListener.onTextSent(editView.getText().toString());
                }
            }
        });

        bqButton = (ImageView) inflate.findViewById(R.id.bqm_keyboard_switch);
        bqButton.setOnClickListener(this);

        return inflate;
    }

    /**
     * Unlike refreshInputState, this method leaves the soft keyboard alone, so a tap on the field
     * can still open it. It redraws only the icons whose flag was set and hides the emoji keyboard
     * only if it was open.
     */
    final void resetInputState() {
        if (voiceActive) {
            voiceActive = false;
            voiceButton.setImageResource(R.drawable.input_voice);
        }
        if (moreActive) {
            moreActive = false;
            moreButton.setImageResource(R.drawable.input_more);
        }
        if (bqActive) {
            bqActive = false;
            bqButton.setImageResource(R.drawable.input_bq);
            bqmmKeyboard.hideKeyboard();
        }
        if (addViewContainer.getChildCount() != 0) addViewContainer.removeAllViews();
    }

    final void promptLogin() {
        LoginPrompt.show(context);
    }

    public final void setTextListener(TextSendListener textListener) {
        this.textListener = textListener;
    }

    public final void setAddViewListener(AddViewListener addViewListener) {
        this.addViewListener = addViewListener;
    }

    public final void activateVoiceInput() {
        voiceActive = true;
        // Forces voice on whatever its current state, unlike the toggle in onClick, and skips the
        // a_2.a check.
        moreActive = bqActive = false;
        refreshInputState();
    }

    public final void setHint(String hint) {
        // The hint is parsed as HTML, so markup in the hint string is interpreted rather than
        // shown, and both parts render in a smaller font.
        editView.setHint(Html.fromHtml("<small>" + hint + "</small>&nbsp<small>(单次输入限250字)</small>"));
    }

    public final boolean isInputEmpty() {
        // Whitespace-only text counts as empty, which matches the rule the text watcher uses to
        // enable send.
        return editView.getText().toString().trim().isEmpty();
    }

    public final void sendMessage() {
        // Closes the soft keyboard and any open panel. It neither sends nor clears the text.
        KeyboardUtil.with(context).hide(editView);
        resetInputState();
    }

    public final void clearText() {
        editView.setText("");
    }

    public final void enableSend() {
        // This holds only until the next text change, when the watcher recomputes the enabled
        // state.
        sendButton.setEnabled(true);
    }

    public final void destroyBqmm() {
        bqmmManager.destory();
    }

    public interface TextSendListener {
        void onTextSent(String textMessage);
    }

    public interface AddViewListener {
        void onAddViewOpened(LinearLayout linearLayout);

        void onAddViewClosed(LinearLayout linearLayout);
    }
}
